/*
 * Renders the main tabs as grid cells and switches which tab is selected. The constructor takes
 * the first tab as the current one. getView paints each cell from that tab's own selected flag:
 * red text on the selected background, or white text on the normal one. setSelectTab4Main clears
 * the previous tab's flag and hides its content view, then flags the new tab, shows its view and
 * refreshes the grid so every cell redraws.
 */
package com.fenrivik.happycontents.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsView;
import com.fenrivik.happycontents.constants.ColorConstant;
import com.fenrivik.happycontents.entities.Tab4Main;

import java.util.ArrayList;

public class GridAdapter4MainTab extends BaseAdapter {

	private Activity mActivity;

	private ArrayList<Tab4Main> mTab4Mains;

	private LayoutInflater mLayoutInflater;
	
	/**
	 * The tab last made current, starting as the first tab; it stays null when the list is null or
	 * empty.
	 */
	Tab4Main mTab4Main;

	public GridAdapter4MainTab(Activity activity, ArrayList<Tab4Main> tab4Mains) {
		mActivity = activity;
		mTab4Mains = tab4Mains;
		if(mTab4Mains!=null&&mTab4Mains.size()>0){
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
		// Recycled cells are reused as they are, so both branches below must set the colour, icon
		// and background every time.
		if (view == null)
			view = mLayoutInflater.inflate(R.layout.item_tab_main, null);
		TextView textView4Name = (TextView) view
				.findViewById(R.id.item_tab_main_name);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.item_tab_main_icon);
		textView4Name.setText(tab4Main.getName());
		if (tab4Main.isSelected()) {
			textView4Name.setTextColor(Color.RED);
			imageView.setImageResource(tab4Main.getIconSelected());
			view.setBackgroundColor(ColorConstant.ColorTabSelected);
		} else {
			textView4Name.setTextColor(Color.WHITE);
			imageView.setImageResource(tab4Main.getIconNormal());
			view.setBackgroundColor(ColorConstant.ColorTabNormal);
		}
		return view;
	}

	public void setSelectTab4Main(Tab4Main tab4Main) {
		// Picking the tab that is already selected does nothing: no view state changes and no
		// redraw.
		if(!tab4Main.isSelected()){
			// The previous tab is only unselected and hidden if it is still flagged selected.
			if(mTab4Main!=null&&mTab4Main.isSelected()){
				mTab4Main.setSelected(false);
				HappyContentsView view = mTab4Main.getmView();
				if(view!=null){
					view.setViewState(View.GONE);
				}
			}
			tab4Main.setSelected(true);
			HappyContentsView view = tab4Main.getmView();
			if(view!=null){
				view.setViewState(View.VISIBLE);
			}
			mTab4Main = tab4Main;
			this.notifyDataSetChanged();

		}
	}
}
