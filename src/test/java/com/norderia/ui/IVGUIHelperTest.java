/*
 * Checks IVGUIHelper's dialogs and embedded web view under Robolectric. The game asks through
 * static calls, the work runs once the main looper is idled, and the result is found by walking
 * the view tree with views. initDialog sets the next dialog's kind, size, button count, texts and
 * pictures, and showNormalDialog or showWebViewDialog then shows it. Clicks, load errors and back
 * presses must reach the game as onOk or onCancel. The embedded web view must be placed by the
 * game's scale and be releasable from another thread.
 */
package com.norderia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnedor.threekingdomstactics.uc.GameCase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class IVGUIHelperTest extends GameCase {

	@Test
	public void alertShowsTheMessageWithItsButtonsAndEachButtonTellsTheGame() {
		// The fifth argument is the button count: 0 gives no button, 1 gives one button, and 2
		// gives a pair.
		IVGUIHelper.initDialog("", 1, 0, 0, 0, "", "", "", "", "", "");
		Dialog dialog = showAlert("Loading done");
		assertTrue(views(dialog.getWindow().getDecorView(), Button.class).isEmpty());
		dialog.dismiss();

		IVGUIHelper.initDialog("", 1, 0, 0, 1, "Close", "", "", "", "", "");
		dialog = showAlert("You win");
		List<Button> buttons = views(dialog.getWindow().getDecorView(), Button.class);
		assertEquals(1, buttons.size());
		assertEquals("Close", buttons.get(0).getText().toString());
		buttons.get(0).performClick();
		// seen returns the game's output so far; the click must both tell the game and close the
		// dialog.
		assertTrue(seen().endsWith("game: onCancel()\n"));
		assertFalse(dialog.isShowing());

		IVGUIHelper.initDialog("", 1, 0, 0, 2, "No", "Yes", "", "", "", "");
		dialog = showAlert("Play again?");
		buttons = views(dialog.getWindow().getDecorView(), Button.class);
		assertEquals("No", buttons.get(0).getText().toString());
		assertEquals("Yes", buttons.get(1).getText().toString());
		// With two buttons, the second one in view order ("Yes") must send onOk.
		buttons.get(1).performClick();
		assertTrue(seen().endsWith("game: onOk()\n"));
	}

	@Test
	public void webViewDialogLoadsTheUrlAndAnErrorOrCancelTellsTheGame() {
		// Kind 2 asks for the web-view dialog, here 400 by 300.
		IVGUIHelper.initDialog("", 2, 400, 300, 0, "", "", "", "", "", "");
		IVGUIHelper.showWebViewDialog("http://www.example.com/notice");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView web = views(dialog.getWindow().getDecorView(), WebView.class).get(0);
		assertEquals("http://www.example.com/notice", shadowOf(web).getLastLoadedUrl());

		// A load error must close the dialog and send onCancel.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://www.example.com/notice");
		assertTrue(seen().endsWith("game: onCancel()\n"));
		assertFalse(dialog.isShowing());

		IVGUIHelper.showWebViewDialog("http://www.example.com/notice");
		shadowOf(Looper.getMainLooper()).idle();
		// Page start must bring up a further dialog; pressing back on it must cancel it and the
		// web dialog together.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.example.com/notice", null);
		Dialog spinner = ShadowDialog.getLatestDialog();
		spinner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Splitting on the marker and subtracting one counts occurrences, so two onCancel must now
		// be in the output.
		assertEquals(2, seen().split("game: onCancel\\(\\)").length - 1);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void embeddedWebViewShowsAtTheScaledPlaceLoadsInTheSameViewAndIsReleased() throws InterruptedException {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		int children = content.getChildCount();
		IVGUIHelper.initWebView(100, 60, 200, 100);
		// An empty URL must add no view to the content.
		IVGUIHelper.showWebView("");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(children, content.getChildCount());

		IVGUIHelper.showWebView("http://www.example.com/a");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(children + 1, content.getChildCount());
		WebView web = views(content, WebView.class).get(0);
		assertEquals("http://www.example.com/a", shadowOf(web).getLastLoadedUrl());
		// the stand-in game's scale is 0.5 and its window 480 x 320, centred on the screen
		DisplayMetrics screen = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(screen);
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) ((View) web.getParent()).getLayoutParams();
		// initWebView(100, 60, 200, 100) at scale 0.5 gives width 100, height 50 and offsets 50
		// and 30. Each margin adds half the screen's spare space around the 240 × 160 scaled
		// window.
		assertEquals(100, place.width);
		assertEquals(50, place.height);
		assertEquals((int) (50 + Math.abs(screen.widthPixels - 240) / 2f), place.leftMargin);
		assertEquals((int) (30 + Math.abs(screen.heightPixels - 160) / 2f), place.topMargin);

		IVGUIHelper.showWebView("http://www.example.com/b");
		shadowOf(Looper.getMainLooper()).idle();
		// A second showWebView must reuse the same WebView and only load the new URL.
		assertSame(web, views(content, WebView.class).get(0));
		assertEquals("http://www.example.com/b", shadowOf(web).getLastLoadedUrl());

		// the game may ask twice from its own thread before the UI thread runs the first
		Thread game = new Thread(new Runnable() {
			@Override
			public void run() {
				IVGUIHelper.releaseWebView();
				IVGUIHelper.releaseWebView();
			}
		});
		game.start();
		game.join();
		shadowOf(Looper.getMainLooper()).idle();
		// Once both releases run, exactly the one added view must be gone, and a second release
		// must not remove anything else.
		assertEquals(children, content.getChildCount());
	}

	@Test
	public void alertShownAgainWithoutItsPicturesDrawsNoRecycledBitmap() {
		String bg = "dialog_bg.png";
		// The same picture serves as the background and for every button state.
		IVGUIHelper.initDialog(bg, 1, 0, 0, 1, "Close", "", bg, bg, bg, bg);
		Dialog dialog = showAlert("With pictures");
		ImageView background = views(dialog.getWindow().getDecorView(), ImageView.class).get(0);
		// dialog_bg.png must decode 60 pixels wide.
		assertEquals(60, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
		dialog.dismiss();

		// the pictures of the first show are recycled: nothing may still draw them
		IVGUIHelper.initDialog("", 1, 0, 0, 1, "Close", "", "", "", "", "");
		dialog = showAlert("Without pictures");
		List<Drawable> drawn = new ArrayList<Drawable>();
		for (ImageView image : views(dialog.getWindow().getDecorView(), ImageView.class)) {
			drawn.add(image.getDrawable());
		}
		for (Button button : views(dialog.getWindow().getDecorView(), Button.class)) {
			// getCurrent gives the drawable that matches the button's present state, which is the
			// one that would be drawn.
			drawn.add(button.getBackground().getCurrent());
		}
		for (Drawable drawable : drawn) {
			Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
			// A BitmapDrawable still holding a bitmap recycled with the first dialog fails this
			// check.
			assertFalse(bitmap != null && bitmap.isRecycled());
		}
	}

	/**
	 * Shows a title and message dialog and runs the queued UI work. It then requires the latest
	 * dialog to be showing with the message among its texts.
	 */
	private Dialog showAlert(String message) {
		IVGUIHelper.showNormalDialog("title", message);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		List<String> texts = new ArrayList<String>();
		for (TextView text : views(dialog.getWindow().getDecorView(), TextView.class)) {
			texts.add(text.getText().toString());
		}
		assertTrue(texts.contains(message));
		return dialog;
	}

	/**
	 * Collects the view itself first, then its descendants depth-first in child order; that order
	 * is why buttons.get(0) is the first button.
	 */
	private static <T extends View> List<T> views(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}
}
