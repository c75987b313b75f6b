/*
 * Lists text items, binding each item's title and content into a row from item_text_list; a null
 * list gives zero rows.
 */
package com.fenrivik.happycontents.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.entities.HappyTextInfo;

import java.util.ArrayList;

public class ListAdapter4TabText extends BaseAdapter {

	private Activity mActivity;

	private ArrayList<HappyTextInfo> mTextInfos;

	private LayoutInflater mLayoutInflater;

	public ListAdapter4TabText(Activity activity,
			ArrayList<HappyTextInfo> textInfos) {
		mActivity = activity;
		mTextInfos = textInfos;
		mLayoutInflater = mActivity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return mTextInfos == null ? 0 : mTextInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the HappyTextInfo, as the other adapters here do.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HappyTextInfo textInfo = mTextInfos.get(position);

		// Any recycled row is reused as it is, because both text fields are overwritten below.
		if (view == null)
			view = mLayoutInflater.inflate(R.layout.item_text_list, null);

		TextView textView4Title = (TextView) view
				.findViewById(R.id.item_text_title);
		textView4Title.setText(textInfo.getTitle());

		TextView textView4Content = (TextView) view
				.findViewById(R.id.item_text_content);
		textView4Content.setText(textInfo.getContent());

		return view;
	}

}
