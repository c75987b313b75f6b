/*
 * Holds one shared, mutable user object that pages read for the current name and icon.
 */
package com.fenrivik.happycontents.entities;

/**
 * The signed-in user. Until login answers it is the anonymous user with the local default icon
 * name.
 */
public class HappyUserInfo {

	/**
	 * The setters change this object in place, so every holder of the reference sees the update.
	 */
	public static HappyUserInfo user = new HappyUserInfo("匿名用户", "user_0.png");

	private String name;
	private String iconUrl;

	public HappyUserInfo(String name, String iconUrl) {
		this.name = name;
		this.iconUrl = iconUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
