/*
 * Holds a photo's id and image address, and parses a JSON response into a list of them, one per
 * element of the array under the HttpConstant.Data key, in array order.
 */
package com.fenrivik.happycontents.entities;

import com.fenrivik.happycontents.constants.HttpConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录图片信息
 * 
 */
public class HappyPhotoInfo {

	private String photoId;
	private String imageUrl;

	public HappyPhotoInfo(String photoId, String imageUrl) {
		this.photoId = photoId;
		this.imageUrl = imageUrl;
	}

	/**
	 * Leaves photoId null, for photos known only by their image address.
	 */
	public HappyPhotoInfo(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * 解析获取的json信息
	 * 
	 * @param responseString
	 *            json数据
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<HappyPhotoInfo> parseHeadList(String responseString)
			throws JSONException {
		// Each element must have id and img_url, or JSONException aborts the whole parse with no
		// partial result. An empty array yields an empty list.
		ArrayList<HappyPhotoInfo> photoInfos = new ArrayList<HappyPhotoInfo>();
		JSONObject jsonParser = new JSONObject(responseString);
		// 解析jsonobject
		JSONArray jArray = jsonParser.getJSONArray(HttpConstant.Data);
		int length = jArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject = jArray.getJSONObject(i);
			HappyPhotoInfo photoInfo = new HappyPhotoInfo(
					jsonObject.getString("id"),
					jsonObject.getString("img_url"));
			photoInfos.add(photoInfo);
		}
		return photoInfos;
	}
}
