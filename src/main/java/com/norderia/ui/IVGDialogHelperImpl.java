package com.norderia.ui;

/**
 * 回调 native;
 * 
 *
 */
public class IVGDialogHelperImpl {
	
	/** Native callback for the dialog's "Cancel" button. */
    public static final native void onCancel();
    
	/** Native callback for the dialog's "ok" button. */
    public static final native void onOk();
    
}
