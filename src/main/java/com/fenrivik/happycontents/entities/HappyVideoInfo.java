/*
 * Describes a video with its addresses, text and counters, and parses a JSON response into a list
 * of such items. parseVideoInfos reads every element of the array under HttpConstant.Data and
 * returns the list at once. It also hands the same items to HappyVideoDBAction for insertion on a
 * separate thread, so the caller does not wait for the insert. getVideoInfos instead builds a
 * short fixed list that carries only image and mp4 addresses. Because the class is Serializable,
 * instances can be passed whole wherever Java serialization is used.
 */
package com.fenrivik.happycontents.entities;

import android.content.Context;

import com.fenrivik.happycontents.constants.HttpConstant;
import com.fenrivik.happycontents.dbs.HappyVideoDBAction;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HappyVideoInfo implements Serializable {

	/**
	 * Serialized instances stay readable only while this value is unchanged; changing it makes
	 * previously serialized data fail to load.
	 */
	private static final long serialVersionUID = -6139234390721267981L;

	// 网页链接
	private String htmlUrl;
	// 图片链接
	private String imageUrl;
	// mp4链接
	private String mp4Url;
	private String id;
	private String title;
	private String description;
	private String bannerImageUrl;
	/**
	 * Counters are kept as the strings received from JSON, not parsed to numbers, so nothing
	 * checks that they are numeric.
	 */
	private String commentNum;
	private String danNum;
	private String shareNum;
	private String category;
	/**
	 * Neither parser fills this, so it stays false unless setShareApp is called.
	 */
	private boolean shareApp;

	/**
	 * Like lastTime, this is not filled by parseVideoInfos and stays null until set.
	 */
	private String categoryId;
	// 播放次数，提问次数，上次更新时间
	private String playNum;
	private String argueNum;
	private String lastTime;
	private String orderId;

	/**
	 * Only the image and mp4 addresses are set; id, title and every other field stay null.
	 * getVideoInfos builds its items this way.
	 */
	public HappyVideoInfo(String imageUrl, String mp4Url) {
		this.imageUrl = imageUrl;
		this.mp4Url = mp4Url;
	}

	public HappyVideoInfo(String id, String title, String description, String imageUrl, String mp4Url, String htmlUrl) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.imageUrl = imageUrl;
		this.mp4Url = mp4Url;
		this.htmlUrl = htmlUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getMp4Url() {
		return mp4Url;
	}

	public void setMp4Url(String mp4Url) {
		this.mp4Url = mp4Url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBannerImageUrl() {
		return bannerImageUrl;
	}

	public void setBannerImageUrl(String bannerImageUrl) {
		this.bannerImageUrl = bannerImageUrl;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getDanNum() {
		return danNum;
	}

	public void setDanNum(String danNum) {
		this.danNum = danNum;
	}

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}
	

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * 解析视频信息并存入数据库
	 * 
	 * @param responseString
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<HappyVideoInfo> parseVideoInfos(final Context context, String responseString) throws JSONException {
		// A null context or a null response gives null rather than an empty list, so callers must
		// check for null. The context is needed for the database action.
		if (context == null || responseString == null) {
			return null;
		}
		ArrayList<HappyVideoInfo> videoInfos = new ArrayList<HappyVideoInfo>();
		// This second list holds the same objects, not copies. It is final so that the anonymous
		// thread below can capture it along with the context.
		final ArrayList<HappyVideoInfo> videoInfos4Db = new ArrayList<HappyVideoInfo>();
		JSONObject jsonParser = new JSONObject(responseString);
		// 解析jsonobject
		JSONArray jArray = jsonParser.getJSONArray(HttpConstant.Data);
		int length = jArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject = jArray.getJSONObject(i);
			// Every key read with getString is required. One missing key throws JSONException
			// before the thread starts, so nothing from that response is written to the database.
			HappyVideoInfo videoInfo = new HappyVideoInfo(jsonObject.getString("id"), jsonObject.getString("title"),
					jsonObject.getString("description"), jsonObject.getString("img_url"), jsonObject.getString("video_url"),
					jsonObject.getString("html_url"));
			videoInfo.setBannerImageUrl(jsonObject.getString("banner_url"));
			videoInfo.setCommentNum(jsonObject.getString("comment_num"));
			// The raise_num value is stored as danNum.
			videoInfo.setDanNum(jsonObject.getString("raise_num"));
			videoInfo.setShareNum(jsonObject.getString("share_num"));
			videoInfo.setPlayNum(jsonObject.getString("play_num"));
			videoInfo.setArgueNum(jsonObject.getString("argue_num"));
			videoInfo.setOrderId(jsonObject.getString("ordid"));
			// category is the only optional key; when it is absent the field stays null.
			if (jsonObject.has("category")){
				videoInfo.setCategory(jsonObject.getString("category"));
			}
			videoInfos.add(videoInfo);
			videoInfos4Db.add(videoInfo);
		}
		// 插入数据数据库
		new Thread() {
			@Override
			public void run() {
				HappyVideoDBAction.getAnimationDBAction(context).insertHappyVideos(videoInfos4Db);
			}
		}.start();
		return videoInfos;
	}

	/**
	 * Returns a new list of 7 entries built from constants, with only the image and mp4 addresses
	 * set.
	 */
	public static ArrayList<HappyVideoInfo> getVideoInfos() {
		ArrayList<HappyVideoInfo> videoInfos = new ArrayList<HappyVideoInfo>();

		HappyVideoInfo videoInfo = new HappyVideoInfo("http://media.example/happycameraimage/556e7fa4b6a7b377756e76884805ae19.jpg",
				"http://media.example/happycameravideo/3273117e153b9b933a8888d6cfe8f506.mp4");
		videoInfos.add(videoInfo);

		videoInfo = new HappyVideoInfo("http://media.example/happycameraimage/aaab7357d6a1f8ba053b92cace7bbb37.jpg",
				"http://media.example/happycameravideo/75e8aca62b632ae6f6c2c5be96898631.mp4");
		videoInfos.add(videoInfo);

		videoInfo = new HappyVideoInfo("http://media.example/happycameraimage/d3db6f288b6a6729e751c79ade118b7c.jpg",
				"http://media.example/happycameravideo/69d17865c51ac2a224ef9838b321a504.mp4");
		videoInfos.add(videoInfo);

		videoInfo = new HappyVideoInfo("http://media.example/happycameraimage/0242929089778c51f97b5f06d0fbad96.jpg",
				"http://media.example/happycameravideo/5232dfac187f35163e92ac53e889f9a5.mp4");
		videoInfos.add(videoInfo);

		videoInfo = new HappyVideoInfo("http://media.example/happycameraimage/07110673c055d2dc925e5f7acbd9715c.jpg",
				"http://media.example/happycameravideo/d5c0bde72e32e27d9e3fe706d946134e.mp4");
		videoInfos.add(videoInfo);

		videoInfo = new HappyVideoInfo("http://media.example/happycameraimage/232a9fd2c76ebf3ae3b9b7bd0260cf09.jpg",
				"http://media.example/happycameravideo/594462938f4d939c4662ca18bc39dbba.mp4");
		videoInfos.add(videoInfo);

		videoInfo = new HappyVideoInfo("http://media.example/happycameraimage/dfbc7a29e5e7055775e99c5f9c0fab09.jpg",
				"http://media.example/happycameravideo/f0e4263aa9c00588a05f67fcbeb7cb71.mp4");
		videoInfos.add(videoInfo);
		return videoInfos;
	}

	public boolean isShareApp() {
		return shareApp;
	}

	public void setShareApp(boolean shareApp) {
		this.shareApp = shareApp;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getPlayNum() {
		return playNum;
	}

	public void setPlayNum(String playNum) {
		this.playNum = playNum;
	}

	public String getArgueNum() {
		return argueNum;
	}

	public void setArgueNum(String argueNum) {
		this.argueNum = argueNum;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	/**
	 * Static accessor for the serialization id; it does not depend on any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
