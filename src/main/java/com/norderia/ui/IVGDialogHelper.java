/*
 * Manages one alert-type and one webview-type IVGDialog, both tied to a single activity. Each init
 * method creates its dialog. initDialog then styles the dialog, and the show methods post display
 * work to the activity's UI thread. Any exception thrown while showing is printed and swallowed.
 * release dismisses both dialogs and clears every reference.
 */
package com.norderia.ui;

import android.app.Activity;

/**
 * Simple Dialog utility routines
 * 
 *
 */
public class IVGDialogHelper {
	public static final String TAG = "IVGDialogHelper";
	private Activity activity = null;
	private IVGDialog alertDialog = null;
	private IVGDialog webviewDialog = null;
	
	/**
	 * Binds the helper to the activity and creates a new alert dialog. Both init methods write the
	 * same activity field, so the last one called decides where both show methods post their work.
	 */
	public void initAlertDialog(Activity a){
		activity = a;
		alertDialog = new IVGDialog(a);
		alertDialog.setDialogType(IVGDialog.IVGDialogType.ALERT);
	}
	
	public void initWebViewDialog(Activity a){
		activity = a;
		webviewDialog = new IVGDialog(a);
		webviewDialog.setDialogType(IVGDialog.IVGDialogType.WEBVIEW);
	}
	
	public Activity getActivity(){
		return activity;
	}
	
	/**
	 * After this, both show methods return early because activity is null.
	 */
	public void release(){
		if(alertDialog != null && alertDialog.isShowing()){
			alertDialog.dismiss();
		}
		alertDialog = null;
	    if(webviewDialog != null && webviewDialog.isShowing()){
	    	webviewDialog.dismiss();
		}
	    webviewDialog = null;
	    activity = null;
	}
	
	public void showWebViewDialog(final String url){
		if(activity == null)
		 return;
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
			    try{
			    	if(!webviewDialog.isShowing()){
						webviewDialog.show(url);
					}
			    }catch(Exception e){
			    	e.printStackTrace();
			    }
			}
			
		});
	}
	
	
	/**
	 * 初始化 dialog
	 * @param type 2 - webview dialog; anything else - normal dialog
	 */
	public void initDialog(final String bg,
			int type,
	final int width,
	final int height,
	final int buttonNum,
	String button1Text,
	String button2Text,
	final String normalBtn,
	final String pressedBtn,
	final String focusedBtn,
	final String unableBtn){
		// Settings are applied only while the dialog is hidden, so a call made during display has
		// no effect. Width and height are applied only to the webview dialog (type 2).
		switch(type){
		case 2:
			if(!webviewDialog.isShowing()){
				webviewDialog.setBitmaps(bg, normalBtn, pressedBtn, focusedBtn, unableBtn);
				webviewDialog.setButtonNum(buttonNum, button1Text, button2Text);
				webviewDialog.setSize(width, height);
			}
			
			break;
		default:
			if(!alertDialog.isShowing()){
				alertDialog.setBitmaps(bg, normalBtn, pressedBtn, focusedBtn, unableBtn);
				alertDialog.setButtonNum(buttonNum, button1Text, button2Text);
			}
			
			break;
		}
	}
	
	
	public void showNormalDialog(final String title, final String content){
		if(activity == null || alertDialog == null)
		 return;
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
			    try{
			    	if(!alertDialog.isShowing()){
						alertDialog.show(content);
					}
			    	
			    }catch(Exception e){
			    	e.printStackTrace();
			    }
				
			}
			
		});
	}
	
	
}
