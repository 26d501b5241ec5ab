/*
 * Builds a webview with no title bar or toolbar, nested as mContent → webViewContainer → WebView,
 * with a thin progress bar inside the WebView. The constructor only stores options, and init
 * builds the views. An optional spinner dialog is shown when a page starts and dismissed when it
 * finishes. Load errors and key events on the spinner report to the IDissmiss callback. release
 * tears down the WebView and empties both layouts.
 */
package com.norderia.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * a simple webview only show a page with out any Widgets,such TitleBar,Toolbar;
 * 
 * Put in activity' UI Thread to run;
 * 
 */
public class IVGWebview {

	private static final String TAG = "WebviewDialog";
	/**
	 * Shared by all instances. It is set on the WebView, but webViewParams replaces it when the
	 * WebView is added to the container.
	 */
	private static FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	
	/**
	 * Pixel margins filled by parseDimens. They are static, so values read for one instance remain
	 * for later ones.
	 */
	private static int left_margin = 0;
	private static int top_margin = 0;
	private static int right_margin = 0;
	private static int bottom_margin = 0; 
	private String mUrl = "";
	private ProgressDialog mSpinner = null;
	private WebView mWebView = null;
	private RelativeLayout webViewContainer = null;
	private RelativeLayout mContent = null;
	private Context mContext = null;
	private IDissmiss mDismiss = null;
	private boolean mHasDefaultMargin = true;
	private boolean mNeedLoading = true;
	
	private ProgressBar mProgressbar = null;
	
	public IVGWebview(Context context, String url, boolean hasDefaultMargin, boolean needLoading, IDissmiss dismiss) {
		mUrl = url;
		mContext = context;
		mDismiss = dismiss;
		mHasDefaultMargin = hasDefaultMargin;
		mNeedLoading = needLoading;
	}
	
	/**
	 * Must run before getWebViewContainer, which returns null until then. When needLoading is set,
	 * any key event on the spinner calls onBack, and the key is not consumed.
	 */
	public void init(int width, int height, int x, int y){
		if(mNeedLoading){
			mSpinner = new ProgressDialog(mContext);
			mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mSpinner.setMessage("Loading...");
			mSpinner.setOnKeyListener(new OnKeyListener() {
		        @Override
		        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		          onBack();
		          return false;
		        }
		    });
		}
		mContent = new RelativeLayout(mContext);
		setUpWebView(width, height, x, y);
	}
	/**
	 * Stops and destroys the WebView, then reports to the callback. Exceptions during teardown are
	 * ignored so the callback still runs.
	 */
	protected void onBack() {
		try{
			if(mSpinner!= null ){
				mSpinner.dismiss();
			}
			if(mWebView != null){
				mWebView.stopLoading();
				mWebView.destroy();
			}
		}catch(Exception e){
		}
	    dismiss();
	}
	
	/**
	 * The progress bar is 3 pixels high and is added as a child of the WebView itself.
	 */
	private void setUpWebView(int width, int height, int x, int y) {
		webViewContainer = new RelativeLayout(mContext);
		mWebView = new WebView(mContext);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new IVGWebViewClient());
		// With an empty URL nothing loads until showUrl or loadUrl is called.
		if(!"".equals(mUrl))
			mWebView.loadUrl(mUrl);
		mWebView.setLayoutParams(FILL);
		mWebView.setWebChromeClient(new IVGWebChromeClient());
		// set cache mode;
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Caching is disabled and the existing cache, including disk files, is cleared, so every
		// load fetches from the network.
		mWebView.clearCache(true);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		// progress bar
		mProgressbar = new ProgressBar(mContext, null,android.R.attr.progressBarStyleHorizontal);

		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 3); 
		mProgressbar.setLayoutParams(progressParams); mWebView.addView(mProgressbar);

		
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		// With default margins, the WebView sits 10 pixels above the bottom of its container.
		if(mHasDefaultMargin)
			webViewParams.bottomMargin = 10;
		mContent.setBackgroundColor(Color.TRANSPARENT);
		webViewContainer.addView(mWebView, webViewParams);
		webViewContainer.setGravity(Gravity.CENTER);
		
		// The container is width by height pixels. Its margins come from parseDimens when that
		// returns true, otherwise from the dimension resources.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		
		if(mHasDefaultMargin){
			if(parseDimens()){
				params.leftMargin = left_margin;
				params.topMargin = top_margin;
				params.rightMargin = right_margin;
				params.bottomMargin = bottom_margin;
			}else{
				Resources rs = mContext.getResources();
				params.leftMargin = rs.getDimensionPixelSize(R.dimen.dialog_left_margin);
				params.rightMargin = rs.getDimensionPixelSize(R.dimen.dialog_right_margin);
				params.topMargin = rs.getDimensionPixelSize(R.dimen.dialog_top_margin);
				params.bottomMargin = rs.getDimensionPixelSize(R.dimen.dialog_bottom_margin);
			}
		}
		
		// A value of -1 keeps the default left or top margin. Any other value is an absolute pixel
		// offset; for example, x = 220 sets leftMargin to 220.
		if(x != -1)
			params.leftMargin = x;
		if(y != -1)
			params.topMargin = y;
		mContent.addView(webViewContainer, params);
	}

	/**
	 * Reads dimen tags from the asset values/dimens.xml and converts each matching integer from dp
	 * to pixels by the display density; for example, 20 at density 1.5 gives 30. Returns false if
	 * the asset cannot be opened. Once input is set it returns true even if a parse error ends the
	 * loop, and margins not yet read keep their earlier values.
	 */
	private boolean parseDimens() {
		boolean ok = false;
		Resources resources = mContext.getResources();
		AssetManager am = mContext.getAssets();
		DisplayMetrics dm = resources.getDisplayMetrics();
		float scale = dm.density; 
		InputStream in = null;
		try {
			in = am.open("values/dimens.xml");
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(in, "utf-8");
				int eventType = parser.getEventType();
				ok = true;
				while(eventType !=  XmlPullParser.END_DOCUMENT ){
					switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if(parser.getName().equals("dimen")){
							String attrName = parser.getAttributeValue(null, "name"); 
							if("dialog_left_margin".equals(attrName)){
								// nextText moves the parser to the element's end tag, so the next
								// call to next() continues after this element.
								String text = parser.nextText();
								left_margin = (int) (Integer.parseInt(text)*scale);
							}else if("dialog_top_margin".equals(attrName)){
								String text = parser.nextText();
								top_margin = (int) (Integer.parseInt(text)*scale);
							}else if("dialog_right_margin".equals(attrName)){
								String text = parser.nextText();
								right_margin = (int) (Integer.parseInt(text)*scale);
							}else if("dialog_bottom_margin".equals(attrName)){
								String text = parser.nextText();
								bottom_margin = (int) (Integer.parseInt(text)*scale);
							}
						}
						break;
					}
					eventType = parser.next();
				}
				
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ok;
	}
	
	/**
	 * must run in uiThread
	 * @param url
	 */
	public void loadUrl(String url){
		// Unlike showUrl, this also makes the WebView visible, and it does not record the URL.
		if(mWebView != null && mContent != null){
			mWebView.loadUrl(url);
			mWebView.setVisibility(View.VISIBLE);
		}
		
	}
	
	public RelativeLayout getWebViewContainer(){
		return mContent;
	}
	
	public WebView getWebview(){
		return mWebView;
	}
	
	/**
	 * must be run in uiThread
	 * @param url
	 */
	public void showUrl(String url){
		// Records the URL and loads it. After release, when the WebView is null, it does nothing.
		if(mWebView != null){
			mUrl = url;
			mWebView.loadUrl(url);
		}
		
	}
	
	public void setWVVisible(boolean b ){
		if(b){
			mContent.setVisibility(View.VISIBLE);
		}else{
			mContent.setVisibility(View.GONE);
		}
	}
	/**
	 * 停止所有动作...等待回收
	 */
	public void release(){
		// The IDissmiss callback is not called here. mContent stays attached to whatever view
		// holds it and is only emptied.
		if(mSpinner != null)
			mSpinner.dismiss();
		mSpinner = null;
		if(mWebView != null){
			mWebView.clearHistory();
			mWebView.stopLoading();
			mWebView.destroy();	
		}
			
		mWebView = null;
		webViewContainer.removeAllViews();
		mContent.removeAllViews();
		
	}
	private class IVGWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "Redirect URL: " + url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A load error only notifies the callback; the WebView stays in place.
			IVGWebview.this.dismiss();
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(TAG, "onPageStarted URL: " + url);
			super.onPageStarted(view, url, favicon);
			if(mSpinner != null)
				mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(TAG, "onPageFinished URL: " + url);
			super.onPageFinished(view, url);
			if(mSpinner != null && mSpinner.isShowing()){
				mSpinner.dismiss();
			}
			
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Every certificate error cancels the request, so such pages never load.
			handler.cancel();
		}
	}
	
	 public class IVGWebChromeClient extends WebChromeClient{  
		  
	      
	        @Override  
	        public void onProgressChanged(WebView view, int newProgress) {  
	        	// The bar hides at 100 percent and reappears as soon as a new load reports lower
	        	// progress.
	        	if(newProgress == 100) {
					mProgressbar.setVisibility(View.GONE);
				} else{
					if(mProgressbar.getVisibility() == View.GONE)
						mProgressbar.setVisibility(View.VISIBLE);
					mProgressbar.setProgress(newProgress);
				}
	        	super.onProgressChanged(view, newProgress);  
	        }  
	        
	    }

	/**
	 * Does nothing when no callback was given, which is the case in IVGWebViewHelper because it
	 * passes null.
	 */
	void dismiss(){
		if(mDismiss != null)
			mDismiss.dismiss();
	}
	
	public  interface IDissmiss{
		
		void dismiss();
	}
	
}
