/*
 * Holds one video comment in read-only fields and builds a list of them from an API response
 * string.
 */
package com.fenrivik.happycontents.entities;

import com.fenrivik.happycontents.constants.HttpConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One comment on a video: who wrote it, their icon and the text.
 */
public class HappyCommentInfo {

	private String userName;
	private String userIconUrl;
	private String comment;

	public HappyCommentInfo(String userName, String userIconUrl, String comment) {
		this.userName = userName;
		this.userIconUrl = userIconUrl;
		this.comment = comment;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIconUrl() {
		return userIconUrl;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * Builds the comments of the HttpConstant.Data array in its order; a missing key throws.
	 */
	public static ArrayList<HappyCommentInfo> parseComments(String responseString) throws JSONException {
		ArrayList<HappyCommentInfo> comments = new ArrayList<HappyCommentInfo>();
		// Throws if the response is not a JSON object or has no HttpConstant.Data array; an empty
		// array gives an empty list.
		JSONArray jArray = new JSONObject(responseString).getJSONArray(HttpConstant.Data);
		int length = jArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject = jArray.getJSONObject(i);
			// One bad entry aborts the whole parse, and no partial list is returned.
			comments.add(new HappyCommentInfo(jsonObject.getString("username"),
					jsonObject.getString("img_url"), jsonObject.getString("content")));
		}
		return comments;
	}
}
