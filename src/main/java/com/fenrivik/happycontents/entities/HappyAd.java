/*
 * Holds one advertisement or app entry and turns a JSON response into a list of them. Both static
 * parsers read the array under the HttpConstant.Data key of the top-level object and build one
 * instance per element, in array order. parseApps also fills name and description, which parseAds
 * leaves null. A missing key in any element throws JSONException, so no partial list is ever
 * returned.
 */
package com.fenrivik.happycontents.entities;

import com.fenrivik.happycontents.constants.HttpConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HappyAd {

	private String id;
	private String name;
	private String description;
	private String imageUrl;
	private String linkUrl;

	/**
	 * Name and description are not set here and stay null until their setters are called.
	 */
	public HappyAd(String id, String imageUrl, String linkUrl) {
		this.id = id;
		this.imageUrl = imageUrl;
		this.linkUrl = linkUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	/**
	 * Each element must have id, img_url and link_url. An empty array gives an empty list; a
	 * two-element array gives a list of two ads in the same order.
	 */
	public static ArrayList<HappyAd> parseAds(String responseString) throws JSONException {
		ArrayList<HappyAd> ads = new ArrayList<HappyAd>();
		JSONObject jsonParser = new JSONObject(responseString);
		JSONArray jArray = jsonParser.getJSONArray(HttpConstant.Data);
		int length = jArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject = jArray.getJSONObject(i);
			HappyAd ad = new HappyAd(jsonObject.getString("id"), jsonObject.getString("img_url"), jsonObject.getString("link_url"));
			ads.add(ad);
		}
		return ads;
	}

	/**
	 * Same walk as parseAds, but each element must also carry name and description, or the whole
	 * call throws.
	 */
	public static ArrayList<HappyAd> parseApps(String responseString) throws JSONException {
		ArrayList<HappyAd> apps = new ArrayList<HappyAd>();
		JSONObject jsonParser = new JSONObject(responseString);
		JSONArray jArray = jsonParser.getJSONArray(HttpConstant.Data);
		int length = jArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject = jArray.getJSONObject(i);
			HappyAd ad = new HappyAd(jsonObject.getString("id"), jsonObject.getString("img_url"), jsonObject.getString("link_url"));
			ad.setName(jsonObject.getString("name"));
			ad.setDescription(jsonObject.getString("description"));
			apps.add(ad);
		}
		return apps;
	}
}
