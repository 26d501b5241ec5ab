/*
 * Places a single IVGWebview over the activity's content view, at a rectangle given in cocos2d-x
 * coordinates. initWebView converts that rectangle to pixels and stores it. The first showWebView
 * builds the webview from the stored rectangle, and later calls only load new URLs. releaseWebView
 * removes the webview, so the next showWebView builds a new one. All view work is posted to the UI
 * thread of the activity passed to init.
 */
package com.norderia.ui;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 专门负责Webview展示与释放
 * 主要是创建并保持一个 IVGWebview 实例
 */
public class IVGWebViewHelper {
	private Activity activity = null;
	private IVGWebview ivgWebview = null;
	
	/**
	 * Pixel rectangle from the last initWebView call, read only when showWebView creates the
	 * webview. It stays zero until initWebView runs.
	 */
	private int mX = 0;
	private int mY = 0;
	private int mWidth = 0;
	private int mHeight = 0;
	
	class Point {
		  public float x;
		  public float y;
		  public Point( float x, float y ) { 
		    this.x = x; 
		    this.y = y; 
		  }
	  };
	  


	public void init(Activity a){
		activity = a;
		
	}
	
	public Activity getActivity(){
		return activity;
	}
	public void release(){
		if(ivgWebview != null)
			ivgWebview.release();
	    ivgWebview = null;
	    activity = null;
	}
	
	
	/**
	 * Converts the cocos2d-x position and size into Android pixels and stores them;
	 * the webview itself is created in showWebView().
	 */
	public void initWebView(int xOrg, int yOrg, int widthOrg, int heightOrg)
	{
		// Width and height are only scaled, while the origin also receives the offset added by
		// glPointToAndroidPoint.
		float scaleX = IVGWebViewHelperImpl.getOpenGLScaleX();
		float scaleY = IVGWebViewHelperImpl.getOpenGLScaleY();
		Point point = glPointToAndroidPoint(xOrg, yOrg);
		mX = (int) point.x;
		mY = (int) point.y;
		mWidth = (int) (widthOrg*scaleX);
		mHeight = (int) (heightOrg*scaleY);
	}
	
	public void releaseWebView()
	{
		if(activity != null && ivgWebview != null){
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					ViewGroup group = getRootView(activity);
					// an earlier posted release may already have run
					if(group!= null && ivgWebview != null){
						RelativeLayout rl = ivgWebview.getWebViewContainer();
						if(rl!=null){
							// the container was added to the root view inside a wrapper layout
							ViewParent parent = rl.getParent();
							ivgWebview.release();
							// Removing the wrapper detaches the container along with it. A
							// container without a View parent is removed directly.
							group.removeView(parent instanceof View ? (View) parent : rl);
							ivgWebview = null;
						}
					}
				}
			});
		}
		
	}
	
	public void showWebView(final String url){
		if(activity == null)
			return;
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if("".equals(url))
					return;
				ViewGroup group = getRootView(activity);
				if(group != null){
					// The first non-empty URL builds the webview and wraps its container in a
					// full-size RelativeLayout added to the content view. The container's margins
					// then position it inside that wrapper.
					if(ivgWebview == null){
						ivgWebview = new IVGWebview(activity, url, false, false,null);
						ivgWebview.init(mWidth, mHeight, mX, mY);
						RelativeLayout rl = ivgWebview.getWebViewContainer();
						if(rl != null){
							RelativeLayout rl2 = new RelativeLayout(activity);
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
							rl2.addView(rl);
							group.addView(rl2, lp);
						}
					}else{
						ivgWebview.showUrl(url);
					}
				}
			}
			
		});
	}
	
	/**
	 * The activity's content view, on which the webview is placed.
	 * @return
	 */
	private static ViewGroup getRootView(Activity context)
	{ 
	    return context.findViewById(android.R.id.content);
	}
	
	  /**
	   * Scales the point, then adds half the gap between the screen and the scaled cocos2d-x
	   * window; the y axis is not flipped. Example: scale 2, a 480-wide window and a 1000-pixel
	   * screen give dx = |1000 − 960| / 2 = 20, so glX 100 becomes 100 × 2 + 20 = 220.
	   */
	  Point glPointToAndroidPoint( float glX, float glY )
	  {
	    // convert to an android point
	    DisplayMetrics dm = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    float androidW = dm.widthPixels;
	    float androidH = dm.heightPixels;
	    
	    Point androidPoint = new Point(glX,glY);
	    
	    float scaleX = IVGWebViewHelperImpl.getOpenGLScaleX();
		float scaleY = IVGWebViewHelperImpl.getOpenGLScaleY();
		float cocos2dxWidth = IVGWebViewHelperImpl.getCocos2dxWinSizeWidth();
		float cocos2dxHeight = IVGWebViewHelperImpl.getCocos2dxWinSizeHeight();
		// offset between the screen and the scaled cocos2d-x window
		float dx = Math.abs( androidW - cocos2dxWidth*scaleX )/2.0F;
		float dy = Math.abs( androidH - cocos2dxHeight*scaleY )/2.0F;
	    
		androidPoint.x *= scaleX;
		androidPoint.y *= scaleY;
		androidPoint.x += dx;
		androidPoint.y += dy;
	    return androidPoint;
	  }
}
