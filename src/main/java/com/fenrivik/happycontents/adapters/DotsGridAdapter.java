/*
 * Backs a grid of page dots. The count is fixed when the adapter is built, and setSelectPosition
 * redraws the grid so only the dot at that position uses the selected image.
 */
package com.fenrivik.happycontents.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrivik.happycamera.R;

/**
 * One dot per ad page; the dot of the page shown is drawn selected.
 */
public class DotsGridAdapter extends BaseAdapter {

	private int mCount;
	private int selectPosition = 0;
	private LayoutInflater mLayoutInflater;

	public DotsGridAdapter(Activity activity, int count) {
		mCount = count;
		mLayoutInflater = activity.getLayoutInflater();
	}

	public void setSelectPosition(int position) {
		selectPosition = position;
		// Redraws every dot; a position outside 0 to count-1 leaves all dots unselected.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = mLayoutInflater.inflate(R.layout.item_dot, null);
		ImageView dot = (ImageView) view.findViewById(R.id.item_dot);
		// Set on every call, so a recycled view never keeps a stale selected image.
		dot.setImageResource(position == selectPosition ? R.drawable.dot_selected : R.drawable.dot);
		return view;
	}
}
