/*
 * Reads the display metrics once, in onCreate, into static fields that any page can read. It also
 * lets subclasses close the on-screen keyboard. Because the fields are static, the last activity
 * created sets them for the whole process.
 */
package com.fenrivik.happycontents;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

/**
 * Keeps the screen size and the status bar height for the pages' layout sums.
 */
public class HappyContentsParentActivity extends Activity {
	public static int screenWidth;
	public static int screenHeight;
	public static int stateHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame lies below the status bar, so its offset is taken as the
		// bar's height.
		stateHeight = frame.top;
	}

	public void hideSoftInput() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
