/*
 * Renders the video tabs as grid cells showing the tab name, with a bottom bar under the selected
 * tab. Selection switches the same way as in the main tab grid: clear the old tab's flag and hide
 * its content view, flag the new tab and show its view, then redraw. The first tab is taken as
 * current at construction.
 */
package com.fenrivik.happycontents.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsView;
import com.fenrivik.happycontents.entities.Tab4Main;

import java.util.ArrayList;

public class GridAdapter4VideoTab extends BaseAdapter {

	private Activity mActivity;

	private ArrayList<Tab4Main> mTab4Mains;

	private LayoutInflater mLayoutInflater;

	Tab4Main mTab4Main;

	public GridAdapter4VideoTab(Activity activity,
			ArrayList<Tab4Main> tab4Mains) {
		mActivity = activity;
		mTab4Mains = tab4Mains;
		if (mTab4Mains != null && mTab4Mains.size() > 0) {
			mTab4Main = mTab4Mains.get(0);
		}
		mLayoutInflater = mActivity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return mTab4Mains == null ? 0 : mTab4Mains.size();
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
		Tab4Main tab4Main = mTab4Mains.get(position);

		// A new cell is inflated on every call and the recycled view is ignored, so no visibility
		// left from an earlier binding carries over.
		view = mLayoutInflater.inflate(R.layout.item_tab_video, null);

		TextView textView4Name = (TextView) view
				.findViewById(R.id.item_tab_video_name);
		textView4Name.setText(tab4Main.getName());

		View bottom = view.findViewById(R.id.item_tab_video_bottom);
		View right = view.findViewById(R.id.item_tab_video_right);
		
		// Only the cell at position 2 has its right-hand divider hidden.
		if(position==2){
			right.setVisibility(View.GONE);
		}
		
		if (tab4Main.isSelected()) {
			bottom.setVisibility(View.VISIBLE);
		} else {
			bottom.setVisibility(View.GONE);
		}
		
		return view;
	}

	public void setSelectTab4Main(Tab4Main tab4Main) {
		// Reselecting the current tab is a no-op; otherwise the old tab is cleared before the new
		// one is flagged.
		if (!tab4Main.isSelected()) {
			if (mTab4Main != null && mTab4Main.isSelected()) {
				mTab4Main.setSelected(false);
				HappyContentsView view = mTab4Main.getmView();
				if (view != null) {
					view.setViewState(View.GONE);
				}
			}
			tab4Main.setSelected(true);
			HappyContentsView view = tab4Main.getmView();
			if (view != null) {
				view.setViewState(View.VISIBLE);
			}
			mTab4Main = tab4Main;
			this.notifyDataSetChanged();

		}
	}
}
