/*
 * Shows a centred dialog that holds either a scrolling text message or a web page, with zero, one
 * or two buttons. Callers set the type, size, button count, labels and asset bitmaps, then call
 * show(String), which opens the dialog and runs init to build or update the views. Views are
 * created lazily, kept across shows and refreshed each time, and switching type drops the views of
 * the other kind. The buttons and the web view's own close report to IVGDialogHelperImpl.onCancel
 * or onOk before dismissing.
 */
package com.norderia.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norderia.ui.IVGWebview.IDissmiss;

import java.io.IOException;
import java.io.InputStream;

public class IVGDialog extends Dialog {

	private float textSize = 28;
	/**
	 * IDs 100 and 101 let RelativeLayout rules place the buttons and content against the
	 * background image and above the cancel button.
	 */
	private int BTN_CANCEL_ID = 100;
	private int IMG_BACKGROUND_ID = BTN_CANCEL_ID + 1;

	private RelativeLayout mContent = null;
	private Context mContext = null;
	private IVGDialogType mDialogType = IVGDialogType.ALERT;
	private Bitmap mBackground = null;
	private Bitmap mBtnNormal = null;
	private Bitmap mBtnPressed = null;
	private Bitmap mBtnFocused = null;
	private Bitmap mBtnUnable = null;
	/**
	 * 0 means no buttons and a dialog that closes on an outside touch, 1 a centred cancel button,
	 * and 2 or more a cancel and an ok button.
	 */
	private int mNumOfBtns = 2;
	private String mBtnText1 = "";
	private String mBtnText2 = "";
	private String mUrl = "";
	/**
	 * Zero means no override; init then uses the background bitmap's size or the game window size.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	private ImageView imgBackground = null;
	private TextView tvMessage = null;
	private ScrollView mScrollView = null;
	private Button btnSure = null;
	private Button btnCancel = null;
	private IVGWebview ivgWebview = null;

	enum IVGDialogType {
		WEBVIEW, ALERT
	}

	/**
	 * Set by onCreate, which Dialog runs inside the first show(); init returns early until then,
	 * so requestWindowFeature in onCreate comes before addContentView in init.
	 */
	private boolean mHasCreate = false;

	public IVGDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		mHasCreate = true;
	}

	public void setDialogType(IVGDialogType dialogType) {
		mDialogType = dialogType;
	}

	/**
	 * Scales design-size values by the OpenGL scale factors, e.g. 400 x 300 with scales 1.5 and
	 * 1.2 gives 600 x 360; the cast drops fractions.
	 */
	public void setSize(int width, int height) {
		float sx = IVGWebViewHelperImpl.getOpenGLScaleX();
		float sy = IVGWebViewHelperImpl.getOpenGLScaleY();
		mWidth = (int) (width * sx);
		mHeight = (int) (height * sy);
	}

	public void show(String string) {
		// Shown first so that onCreate has run and init can build the views.
		show();

		if (IVGDialogType.ALERT == mDialogType) {
			// init must come first here, since it creates the text view that setMessage writes
			// into.
			this.init();
			setMessage(string);

		} else if (IVGDialogType.WEBVIEW == mDialogType) {
			// The URL is stored before init, which loads mUrl into the web view.
			setUrl(string);
			this.init();
		}

	}

	public void setButtonNum(int num, String text1, String text2) {
		mNumOfBtns = num;
		mBtnText1 = text1;
		mBtnText2 = text2;
	}

	public void setBitmaps(String bgName, String normalName, String pressedName, String focusedName, String unableName) {
		// Old bitmaps are recycled before new ones replace them; the next init swaps them out of
		// the background and the buttons.
		if (null != mBackground && ((!mBackground.isRecycled()))) {
			mBackground.recycle();
			mBackground = null;
		}
		if (null != mBtnNormal && ((!mBtnNormal.isRecycled()))) {
			mBtnNormal.recycle();
			mBtnNormal = null;
		}
		if (null != mBtnPressed && ((!mBtnPressed.isRecycled()))) {
			mBtnPressed.recycle();
			mBtnPressed = null;
		}
		if (null != mBtnFocused && ((!mBtnFocused.isRecycled()))) {
			mBtnFocused.recycle();
			mBtnFocused = null;
		}
		if (null != mBtnUnable && ((!mBtnUnable.isRecycled()))) {
			mBtnUnable.recycle();
			mBtnUnable = null;
		}

		// An empty name leaves that bitmap null, and if one asset fails to open, the ones after it
		// stay null too.
		try {

			if (!"".equals(bgName)) {
				mBackground = decodeAsset(bgName);
			}

			if (!"".equals(normalName)) {
				mBtnNormal = decodeAsset(normalName);
			}

			if (!"".equals(pressedName)) {
				mBtnPressed = decodeAsset(pressedName);
			}

			if (!"".equals(focusedName)) {
				mBtnFocused = decodeAsset(focusedName);
			}

			if (!"".equals(unableName)) {
				mBtnUnable = decodeAsset(unableName);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private Bitmap decodeAsset(String name) throws IOException {
		InputStream is = mContext.getAssets().open(name);
		try {
			// Closes the asset stream even if decoding fails; a stream BitmapFactory cannot decode
			// yields null.
			return BitmapFactory.decodeStream(is);
		} finally {
			is.close();
		}
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setMessage(String msg) {
		// Before the first ALERT init there is no text view, so the message is dropped.
		if (tvMessage != null) {
			tvMessage.setText(msg);
		}
	}

	private void setBtnClickEffect(Button btn) {
		try {
			StateListDrawable selector = newSelector(mContext);
			if (selector != null) {
				btn.setBackgroundDrawable(selector);
			} else {
				// the plain button again, not the recycled pictures of an earlier show
				btn.setBackgroundResource(android.R.drawable.btn_default);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void init() {

		if (!mHasCreate) {
			return;
		}

		if (0 == mNumOfBtns) {
			this.setCanceledOnTouchOutside(true);
		} else {
			this.setCanceledOnTouchOutside(false);
		}

		// Size precedence is the game window size, then the background bitmap's size, then a
		// non-zero setSize value, which also resizes the dialog window.
		int width = (int) IVGWebViewHelperImpl.getCocos2dxWinSizeWidth();
		int height = (int) IVGWebViewHelperImpl.getCocos2dxWinSizeHeight();

		if (mBackground != null) {
			width = mBackground.getWidth();
			height = mBackground.getHeight();
		}

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams wlp = dialogWindow.getAttributes();

		dialogWindow.setGravity(Gravity.CENTER);
		if (mWidth != 0) {
			width = mWidth;
			wlp.width = width;
		}
		if (mHeight != 0) {
			height = mHeight;
			wlp.height = height;
		}
		dialogWindow.setAttributes(wlp);

		// Views are built once and reused by later shows; only their text, pictures and layout
		// params are refreshed.
		if (null == mContent) {
			mContent = new RelativeLayout(this.getContext());

			RelativeLayout.LayoutParams mContentlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			this.addContentView(mContent, mContentlp);
		}

		if (null == imgBackground) {
			imgBackground = new ImageView(this.getContext());
			imgBackground.setId(IMG_BACKGROUND_ID);
			imgBackground.setScaleType(ScaleType.FIT_XY);

			// The background keeps the size from its first creation; later size changes only
			// affect the buttons and the content.
			RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(width, height);
			mContent.addView(imgBackground, imgLp);
		}

		// null clears the picture of an earlier show, which setBitmaps has recycled
		imgBackground.setImageBitmap(mBackground);

		// With no buttons, both are removed and nulled, so a later show with buttons builds them
		// again.
		if (0 == mNumOfBtns) {
			if (null != btnCancel) {
				mContent.removeView(btnCancel);
				btnCancel = null;
			}
			if (null != btnSure) {
				mContent.removeView(btnSure);
				btnSure = null;
			}

		} else {

			if (null == btnCancel) {
				btnCancel = new Button(this.getContext());
				btnCancel.setTextColor(Color.WHITE);
				btnCancel.setId(BTN_CANCEL_ID);
				btnCancel.setTextSize(18);
				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						IVGDialogHelperImpl.onCancel();
						IVGDialog.this.dismiss();
					}
				});

				mContent.addView(btnCancel);
			}

			setBtnClickEffect(btnCancel);

			btnCancel.setText(mBtnText1);

			// Cancel takes a third of the width beside an ok button, or half of it when alone,
			// e.g. width 600 gives 200 or 300.
			int w = width / 3;
			if (mNumOfBtns <= 1) {
				w = width / 2;
			}

			RelativeLayout.LayoutParams btnCancelLp = new RelativeLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
			btnCancelLp.addRule(RelativeLayout.ALIGN_BOTTOM, IMG_BACKGROUND_ID);

			if (mNumOfBtns > 1) {

				btnCancelLp.addRule(RelativeLayout.ALIGN_LEFT, IMG_BACKGROUND_ID);
				btnCancelLp.leftMargin = 20;
			} else {
				btnCancelLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			btnCancelLp.bottomMargin = 20;
			btnCancel.setLayoutParams(btnCancelLp);

			if (mNumOfBtns > 1) {

				if (null == btnSure) {
					btnSure = new Button(this.getContext());
					btnSure.setTextSize(18);
					btnSure.setTextColor(Color.WHITE);
					btnSure.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Reports the choice before closing, like the cancel button and the
							// web view's own close.
							IVGDialogHelperImpl.onOk();
							IVGDialog.this.dismiss();
						}
					});

					mContent.addView(btnSure);
				}

				setBtnClickEffect(btnSure);

				btnSure.setText(mBtnText2);

				RelativeLayout.LayoutParams btnSureLp = new RelativeLayout.LayoutParams(width / 3,
						LayoutParams.WRAP_CONTENT);
				btnSureLp.addRule(RelativeLayout.ALIGN_BOTTOM, IMG_BACKGROUND_ID);
				btnSureLp.addRule(RelativeLayout.ALIGN_RIGHT, IMG_BACKGROUND_ID);
				btnSureLp.bottomMargin = 20;
				btnSureLp.rightMargin = 20;
				btnSure.setLayoutParams(btnSureLp);
			} else {
				if (null != btnSure) {
					mContent.removeView(btnSure);
					btnSure = null;
				}
			}
		}

		// Switching to ALERT releases any web view, and switching to WEBVIEW removes the text and
		// scroll views.
		if (IVGDialogType.ALERT == mDialogType) {
			if (null != ivgWebview && null != ivgWebview.getWebViewContainer()) {
				ivgWebview.release();
			}
			ivgWebview = null;

			if (null == tvMessage) {
				tvMessage = new TextView(this.getContext());
				tvMessage.setTextSize(textSize);
				tvMessage.setTextColor(Color.WHITE);
				tvMessage.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

				LayoutParams tvLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);

				mScrollView = new ScrollView(this.getContext());
				mScrollView.setVerticalScrollBarEnabled(false);
				mScrollView.setHorizontalScrollBarEnabled(false);

				mScrollView.setFillViewport(true);
				mScrollView.addView(tvMessage, tvLp);
				mContent.addView(mScrollView);
			}

			// Sized like the content area with 10-pixel margins and kept above the cancel button
			// when there are buttons.
			RelativeLayout.LayoutParams svLp = new RelativeLayout.LayoutParams(width, height);
			svLp.setMargins(10, 10, 10, 10);
			if (mNumOfBtns != 0) {
				svLp.addRule(RelativeLayout.ABOVE, BTN_CANCEL_ID);
			}

			mScrollView.setLayoutParams(svLp);
		} else if (IVGDialogType.WEBVIEW == mDialogType) {
			if (null != mScrollView) {
				if (null != tvMessage) {
					tvMessage.destroyDrawingCache();
					mScrollView.removeView(tvMessage);
				}
				mScrollView.destroyDrawingCache();
				mContent.removeView(mScrollView);
			}
			tvMessage = null;
			mScrollView = null;

			if (null == ivgWebview) {
				IDissmiss dismiss = new IDissmiss() {

					@Override
					public void dismiss() {
						IVGDialogHelperImpl.onCancel();
						IVGDialog.this.dismiss();
					}
				};
				// The web view is built once, with the mUrl of the first WEBVIEW show; later shows
				// only reload it.
				ivgWebview = new IVGWebview(this.getContext(), mUrl, true, true, dismiss);
				ivgWebview.init(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, -1, -1);

				RelativeLayout webviewLayout = ivgWebview.getWebViewContainer();
				if (null != webviewLayout) {
					RelativeLayout rl = new RelativeLayout(this.getContext());

					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
					lp.setMargins(10, 10, 10, 10);
					if (mNumOfBtns != 0) {
						lp.addRule(RelativeLayout.ABOVE, BTN_CANCEL_ID);
					}
					rl.addView(webviewLayout);
					mContent.addView(rl, lp);
				} else {
					// If the web view gives no container, nothing is added or loaded on this show.
					return;
				}
			}

			WebView wv = ivgWebview.getWebview();
			if (null != wv) {
				// Runs on every WEBVIEW show, so a new URL replaces the page already shown.
				wv.loadUrl(mUrl);
			}
		}
	}

	/**
	 * Returns null unless all four state bitmaps are loaded, and setBtnClickEffect then falls back
	 * to the platform button.
	 */
	private StateListDrawable newSelector(Context context) throws IOException {

		StateListDrawable bg = null;
		if (null != mBtnNormal && null != mBtnPressed && null != mBtnFocused && null != mBtnUnable) {
			bg = new StateListDrawable();
			Drawable normal = new BitmapDrawable(context.getResources(), mBtnNormal);
			Drawable pressed = new BitmapDrawable(context.getResources(), mBtnPressed);
			Drawable focused = new BitmapDrawable(context.getResources(), mBtnFocused);
			Drawable unable = new BitmapDrawable(context.getResources(), mBtnUnable);

			// The first matching entry wins, so pressed comes before the plain enabled entry; an
			// enabled button never reaches the unable picture, and the empty set is the final
			// fallback.
			bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
			bg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focused);
			bg.addState(new int[] { android.R.attr.state_enabled }, normal);
			bg.addState(new int[] { android.R.attr.state_focused }, focused);
			bg.addState(new int[] { android.R.attr.state_window_focused }, unable);
			bg.addState(new int[] {}, normal);
		}
		return bg;
	}
}
