/*
 * Process-wide singleton that holds one dialog helper and one webview helper. Its static methods
 * forward to those helpers and return silently if the matching init method has not yet created
 * them. Class loading calls nativeInit, and onDestory releases both helpers when the activity goes
 * away.
 */
package com.norderia.ui;

import android.app.Activity;

/**
 * 统一管理 Webview 和 alert dialog;
 * 
 */
public class IVGUIHelper {
	
	public static final String TAG = "IVGUIHelper";
	private static IVGUIHelper ivgUIHelper = null;
	private IVGDialogHelper ivgDialogHelper = null;
	private IVGWebViewHelper ivgWebViewHelper = null;
	
	static{
        // Runs once when the class loads. If nativeInit returns false, class initialisation fails
        // with a RuntimeException and no method of this class can be used.
        if ( ! nativeInit() ) {
            throw new RuntimeException("IVGUIHelper");
        }
    }
	/**
	 * Singleton implement
	 * */
	IVGUIHelper(){
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static IVGUIHelper sharedIVGUIHelper(){
		if(ivgUIHelper == null)
			ivgUIHelper = new IVGUIHelper();
		return ivgUIHelper;
	}
	
	/**
	 * Both dialog init methods share one IVGDialogHelper and create it on first use, so the alert
	 * dialog and the webview dialog live in the same helper.
	 */
	public void initAlertDialogHelper(Activity a){
		if(ivgDialogHelper == null)
			ivgDialogHelper = new IVGDialogHelper();
		ivgDialogHelper.initAlertDialog(a);
	}
	
	public void initWebViewDialogHelper(Activity a){
		if(ivgDialogHelper == null)
			ivgDialogHelper = new IVGDialogHelper();
		ivgDialogHelper.initWebViewDialog(a);
	}
	
	public void initWebViewHelper(Activity a){
		ivgWebViewHelper = new IVGWebViewHelper();
		ivgWebViewHelper.init(a);
	}
	
	public IVGDialogHelper getIVGDialogHelper(){
		return this.ivgDialogHelper;
	}
	public IVGWebViewHelper getIVGWebViewHelper(){
		return this.ivgWebViewHelper;
	}
	/**
	 * 在activity destroy 时调用
	 */
	public void onDestory(){
		// The helpers are released but kept as fields. Later show and release calls still reach
		// them and return early there, because their activity is now null.
		if(ivgDialogHelper != null)
			ivgDialogHelper.release();
		
		if(ivgWebViewHelper != null)
			ivgWebViewHelper.release();
	}
	
	public static void showWebViewDialog(final String url){
		// Fetches the singleton each time and does nothing if the dialog helper does not exist
		// yet.
		if(sharedIVGUIHelper().getIVGDialogHelper() == null)
			return;	
		sharedIVGUIHelper().getIVGDialogHelper().showWebViewDialog(url);
	}
	
	public static void initDialog (final String bg,
			int type,
	final int width,
	final int height,
	final int buttonNum,
	String button1Text,
	String button2Text,
	final String normalBtn,
	final String pressedBtn,
	final String focusedBtn,
	final String unableBtn
	){
		if(sharedIVGUIHelper().getIVGDialogHelper() == null)
			return;	
		sharedIVGUIHelper().getIVGDialogHelper().initDialog(bg, type, width, height, buttonNum, button1Text, button2Text, normalBtn, pressedBtn, focusedBtn, unableBtn);
	}
	
	public static void showNormalDialog(final String title, final String content
	){
		if(sharedIVGUIHelper().getIVGDialogHelper() == null)
			return;	
		sharedIVGUIHelper().getIVGDialogHelper().showNormalDialog(title, content);
	}
	
	//=====WEBVIEW=======
	public static void initWebView(int xOrg, int yOrg, int widthOrg, int heightOrg)
	{
		if(sharedIVGUIHelper().getIVGWebViewHelper() == null)
			return;		
		sharedIVGUIHelper().getIVGWebViewHelper().initWebView(xOrg,yOrg,widthOrg,heightOrg);
	}
	
	public static void releaseWebView()
	{
		if(sharedIVGUIHelper().getIVGWebViewHelper() == null)
			return;
		sharedIVGUIHelper().getIVGWebViewHelper().releaseWebView();
	}
	
	public static void showWebView(String url)
	{
		if(sharedIVGUIHelper().getIVGWebViewHelper() == null)
			return;
		sharedIVGUIHelper().getIVGWebViewHelper().showWebView(url);
	}


    private static final native boolean nativeInit();
		
}
