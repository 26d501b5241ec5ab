/*
 * Native methods that return the OpenGL scale factors and the cocos2d-x window size.
 */
package com.norderia.ui;

public class IVGWebViewHelperImpl {
	
	public static final native float getOpenGLScaleX();
	public static final native float getOpenGLScaleY();
	
	public static final native float getCocos2dxWinSizeWidth();
	public static final native float getCocos2dxWinSizeHeight();
	

}
