/*
 * Watches vertical drags on a list and reports the direction of each step to a listener. Every
 * event still goes to the list, so it scrolls as usual.
 */
package com.fenrivik.happycontents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that tells its listener which way a drag moves it: up hides the bottom tab bar, down
 * shows it.
 */
public class ScrollListView extends ListView {

	public interface ListScrollListener {
		void showBottomTab();

		void hideBottomTab();
	}

	private ListScrollListener mListScrollListener;
	private float lastY;

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmListScrollListener(ListScrollListener listScrollListener) {
		mListScrollListener = listScrollListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Each move is compared with the last move, not with the touch-down, so the direction
			// can change within one drag. For example, Y going from 300 to 280 means the finger
			// moved up, and the bar hides. With no listener nothing is reported, but lastY still
			// follows the finger.
			if (mListScrollListener != null && ev.getY() != lastY) {
				if (ev.getY() < lastY) {
					mListScrollListener.hideBottomTab();
				} else {
					mListScrollListener.showBottomTab();
				}
			}
			lastY = ev.getY();
			break;
		}
		return super.onTouchEvent(ev);
	}
}
