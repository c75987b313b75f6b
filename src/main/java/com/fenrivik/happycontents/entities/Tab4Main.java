/*
 * Holds the state of one main tab. That state is its label, the normal and selected icon resource
 * ids, whether it is selected, and the HappyContentsView attached to it through setmView.
 */
package com.fenrivik.happycontents.entities;

import com.fenrivik.happycontents.HappyContentsView;

public class Tab4Main {

	private String name;
	private int iconNormal;
	private int iconSelected;
	private boolean selected;
	/**
	 * Null until setmView is called, because neither constructor sets it.
	 */
	private HappyContentsView mView;

	public Tab4Main(String name, int iconNormal, int iconSelected,
			boolean selected) {
		this.name = name;
		this.iconNormal = iconNormal;
		this.iconSelected = iconSelected;
		this.selected = selected;
	}

	/**
	 * Leaves both icon ids at 0, for tabs created without icons.
	 */
	public Tab4Main(String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIconSelected() {
		return iconSelected;
	}

	public void setIconSelected(int iconSelected) {
		this.iconSelected = iconSelected;
	}

	public int getIconNormal() {
		return iconNormal;
	}

	public void setIconNormal(int iconNormal) {
		this.iconNormal = iconNormal;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public HappyContentsView getmView() {
		return mView;
	}

	public void setmView(HappyContentsView mView) {
		this.mView = mView;
	}
}
