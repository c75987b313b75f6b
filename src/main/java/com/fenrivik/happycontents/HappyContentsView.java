/*
 * Base for the pages stacked in the main activity. A subclass builds its view in createView and
 * frees it in releaseResource. The pause, resume and network hooks do nothing unless a subclass
 * overrides them.
 */
package com.fenrivik.happycontents;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One page or part of a page. The view is created once, on the first getView; a tap on it goes
 * to initViewAction, so taps never reach a page stacked under it.
 */
public abstract class HappyContentsView {
	protected Activity mActivity;
	protected LayoutInflater mLayoutInflater;
	private View mView;

	public HappyContentsView(Activity activity) {
		mActivity = activity;
		mLayoutInflater = activity.getLayoutInflater();
	}

	public abstract View createView();

	public abstract void releaseResource();

	public View getView() {
		// createView runs at most once per instance, and every later call returns that same view.
		if (mView == null) {
			mView = createView();
			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initViewAction();
				}
			});
		}
		return mView;
	}

	public void setViewState(int state) {
		// Goes through getView, so the view is built here if nothing has asked for it yet.
		getView().setVisibility(state);
	}

	public void initViewAction() {
	}

	public void viewPause() {
	}

	public void viewResume() {
	}

	public void noNetworkAction() {
	}

	public void hasNetWorkAction() {
	}
}
