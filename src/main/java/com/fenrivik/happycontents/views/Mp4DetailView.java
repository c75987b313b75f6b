/*
 * Builds and drives a video detail screen: a header with the banner image, like, comment and share
 * counts and their controls, above a paged comment list with an input row for posting. Each server
 * request goes out through HttpUtil.postHttpResponse with a message id, and the response comes
 * back to mHandler, which passes it to the matching parse method. The parse methods update
 * mHappyVideoInfo, the liked flag stored in shared preferences, or the comment list, then call
 * viewResume to redraw the counts. createView must run first: it registers both broadcast
 * receivers, reads the saved comment identity, builds the header and adapter, and requests the
 * first comment page and the like status; releaseResource unregisters the receivers.
 */
package com.fenrivik.happycontents.views;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsParentActivity;
import com.fenrivik.happycontents.HappyContentsView;
import com.fenrivik.happycontents.activities.HappyContentsMainActivity;
import com.fenrivik.happycontents.activities.HappyContentsVideoPlayActivity;
import com.fenrivik.happycontents.adapters.ListAdapter4Comments;
import com.fenrivik.happycontents.broadcastreceivers.DownloadReceiver;
import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.constants.ColorConstant;
import com.fenrivik.happycontents.constants.HttpConstant;
import com.fenrivik.happycontents.constants.MessageIdConstant;
import com.fenrivik.happycontents.entities.HappyCommentInfo;
import com.fenrivik.happycontents.entities.HappyUserInfo;
import com.fenrivik.happycontents.entities.HappyVideoInfo;
import com.fenrivik.happycontents.util.BitmapUtil;
import com.fenrivik.happycontents.util.DHFileUtil;
import com.fenrivik.happycontents.util.MD5Util;
import com.fenrivik.happycontents.util.SharedPreferencesUtil;
import com.fenrivik.happycontents.util.StringUtil;
import com.fenrivik.happycontents.util.ToastUtil;
import com.fenrivik.happycontents.util.http.Http4Bitmap;
import com.fenrivik.happycontents.util.http.HttpUtil;
import com.fenrivik.happycontents.util4view.ImageViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts are changed in place on the HappyVideoInfo passed to the constructor, so any other holder
 * of that reference sees the new values.
 */
public class Mp4DetailView extends HappyContentsView{
	private HappyVideoInfo mHappyVideoInfo;
	View headerView;
	private TextView text4DanNum, text4CommentNum, text4ShareNum;
	/**
	 * Serves as both the tag passed to Http4Bitmap for the banner and the broadcast action
	 * downloadReceiver listens for, so the two uses must stay equal.
	 */
	public static final String LoadVideoImage = "head";
	private View view4CommentNot;
	private ImageView imageView4Zan,imageView4CommentUser, imageView4SelectUser;
	private View view4SelectUserTip;
	private EditText editText4Comment;
	private Button button4CommentSend;
	private ImageView imageView4Video;
	/**
	 * Registered in addHeadView, unregistered and set to null in releaseResource.
	 */
	DownloadReceiver downloadReceiver;
	/**
	 * Created and registered in registerReceiver, which createView calls before anything else.
	 */
	private DownloadReceiver downloadReceiver4Comment;
	/**
	 * Each case must match the code passed to postHttpResponse for that request. Messages are
	 * dropped when mActivity is null, and JSON errors are only printed, but a later comment page
	 * that can't be read is asked for again on the next scroll.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (mActivity != null) {
				switch (msg.what) {
				case MessageIdConstant.MessageIdVideoCommentList:
					try {
						parseCommentList(msg.obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
						// With pagerLength 32, a failed page at startIndex 64 rolls back to 32, so
						// the next scroll's +32 asks for 64 again; page 0 is left alone so the
						// offset never goes negative.
						if (startIndex > 0) {
							startIndex = startIndex - pagerLength;
						}
					}

					break;
				case MessageIdConstant.MessageIdVideoCommentAdd:
					try {
						parseCommentAdd(msg.obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();

					}

					break;
				case MessageIdConstant.MessageIdVideoAddZan:
					try {
						parseAddZan(msg.obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();

					}

					break;
				case MessageIdConstant.MessageIdVideoAddShare:
					try {
						parseAddShare(msg.obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();

					}

					break;
				case MessageIdConstant.MessageIdVideoCancelZan:
					try {
						parseCancelZan(msg.obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();

					}

					break;
				case MessageIdConstant.MessageIdVideoZanStatus:
					try {
						parseRaiseResult(msg.obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();

					}

					break;
				default:
					break;
				}
				// Reached only when mActivity is non-null, after the matching parse method has
				// run.
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Preferences key for the identity used when posting; the select-user click only ever writes
	 * "0" or AppConstant.userId under it.
	 */
	private String commentUser = "commentUser";
	private ArrayList<HappyCommentInfo> commentInfos;
	/**
	 * Offset of the page being asked for; the scroll listener adds pagerLength before each later
	 * request, and refreshCommentList sets it back to 0.
	 */
	private int startIndex = 0;
	/**
	 * Also the end-of-list test: a page with fewer than 32 comments sets loadedAllData.
	 */
	private int pagerLength = 32;
	/**
	 * Set in commentGetList and cleared as the first step of parseCommentList, so a second page or
	 * a refresh can't start while one request is out.
	 */
	private boolean loadingData = false;
	private boolean loadedAllData = false;
	/**
	 * Keeps the "user_end" count to one report per instance of this view.
	 */
	private boolean firstAllComments = true;
	private String userId4Comment = null;
	private ListAdapter4Comments listAdapter4Comments;
	private ListView listView4Comments;
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View view) {
			switch (view.getId()) {
			// Hides the keyboard, then opens the player with the whole video info under the
			// "VideoInfo" extra.
			case R.id.header_video_views:
				((HappyContentsMainActivity) mActivity).hideSoftInput();
				Intent intent = new Intent(mActivity,
						HappyContentsVideoPlayActivity.class);
				intent.putExtra("VideoInfo", mHappyVideoInfo);
				mActivity.startActivity(intent);
				break;
			case R.id.video_dan:
				addZanOrCancel();
				break;
			case R.id.video_share:
				addShare();
				break;
			case R.id.image4select_user:

				// Flips between "0" and the user id; any other stored value also becomes "0". The
				// result is saved so the choice carries over to the next detail view.
				if (userId4Comment.equals("0")) {
					userId4Comment = AppConstant.userId;
				} else {
					userId4Comment = "0";
				}
				SharedPreferencesUtil.saveString2File(mActivity,
						SharedPreferencesUtil.userFile, commentUser,
						userId4Comment);
				setCommentUserIcon();
				setSelectUserIcon();
				// The picker and its tip close after a choice, as they do on a second tap of the
				// comment-user icon.
				imageView4SelectUser.setVisibility(View.GONE);
				view4SelectUserTip.setVisibility(View.GONE);
				break;
			case R.id.image4comment_user:
				// The picker icon and its tip are always shown or hidden together, so one
				// visibility test serves for both.
				if (imageView4SelectUser.getVisibility() == View.GONE) {
					imageView4SelectUser.setVisibility(View.VISIBLE);
					view4SelectUserTip.setVisibility(View.VISIBLE);
				} else {
					imageView4SelectUser.setVisibility(View.GONE);
					view4SelectUserTip.setVisibility(View.GONE);
				}
				break;
			case R.id.edit4comment:

				// The "firstComment" flag is written before the toast, so the long hint with the
				// user's name appears on the first tap only, across all videos.
				if (!SharedPreferencesUtil.getBooleanByKey(mActivity,
						SharedPreferencesUtil.userFile, "firstComment", false)) {
					SharedPreferencesUtil.saveBoolean2File(mActivity,
							SharedPreferencesUtil.userFile, "firstComment",
							true);
					ToastUtil.showToast4LongTime(
							mActivity,
							"您的用户名为："
									+ HappyUserInfo.user.getName()
									+ "，您可在个人中心修改用户名，您也可以点击头像，选择匿名发表评论");
				}
				break;
			case R.id.comment_send:
				commentAdd();
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Only stores the video; no view exists until createView runs.
	 */
	public Mp4DetailView(final Activity activity,
			final HappyVideoInfo happyVideoInfo) {
		super(activity);
		mHappyVideoInfo = happyVideoInfo;

	}

	@Override
	public View createView() {
		View view = mLayoutInflater.inflate(R.layout.mp4detail, null);
		registerReceiver();
		// Must run before setSelectUserIcon, setCommentUserIcon and the select-user click. Those
		// compare or call equals on this value.
		userId4Comment = SharedPreferencesUtil.getStringByKey(mActivity,
				SharedPreferencesUtil.userFile, commentUser);
		// With nothing saved yet, comments are posted as the user's own id.
		if (userId4Comment == null) {
			userId4Comment = AppConstant.userId;
		}
		imageView4CommentUser = (ImageView) view
				.findViewById(R.id.image4comment_user);
		imageView4SelectUser = (ImageView) view
				.findViewById(R.id.image4select_user);
		imageView4CommentUser.setOnClickListener(onClickListener);
		imageView4SelectUser.setOnClickListener(onClickListener);
		editText4Comment = (EditText) view.findViewById(R.id.edit4comment);
		editText4Comment.requestFocus();
		button4CommentSend = (Button) view.findViewById(R.id.comment_send);
		button4CommentSend.setOnClickListener(onClickListener);
		View view4Title = view.findViewById(R.id.title_video_play);
		view4Title.setBackgroundColor(ColorConstant.ColorTitleBg);
		listView4Comments = (ListView) view.findViewById(R.id.list_comments);
		// Must come before viewResume, which writes to the header's count views and zan icon that
		// addHeadView looks up.
		addHeadView();
		setSelectUserIcon();
		setCommentUserIcon();
		viewResume();
		// Read only inside click handlers, so looking it up after the icon setup is early enough.
		view4SelectUserTip = view.findViewById(R.id.text4select_user);
		listView4Comments
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(final AdapterView<?> parent,
							final View itemView, final int position,
							final long id) {
						((HappyContentsMainActivity) mActivity)
								.hideSoftInput();
					}
				});
		TextView text4Title = (TextView) view
				.findViewById(R.id.title_video_play_text);
		text4Title.setText(mHappyVideoInfo.getTitle());
		editText4Comment.setOnClickListener(onClickListener);
		view.findViewById(R.id.mp4_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						((HappyContentsMainActivity) mActivity).Back();
					}
				});
		listView4Comments.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(final AbsListView absListView,
					final int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (listAdapter4Comments == null) {
						return;
					}
					// Position 0 is the header, so this fires only when the list rests exactly at
					// the top with the header fully shown, and reloads from page 0.
					if (listView4Comments.getFirstVisiblePosition() == 0
							&& listView4Comments.getChildAt(0) != null
							&& listView4Comments.getChildAt(0).getTop() == 0) {
						refreshCommentList();
					} else {
						// ListView positions count the header but the adapter count does not; with
						// 32 comments, resting with position 29 or later visible asks for the next
						// page.
						if (listView4Comments.getLastVisiblePosition() >= listAdapter4Comments
								.getCount() - 3) {
							// only advance the page when a request is actually sent
							if (!loadingData && !loadedAllData) {
								startIndex = startIndex + pagerLength;
								commentGetList();
							}
						}
						// Because of the header, position equal to the adapter count is the last
						// comment row, e.g. position 32 of 32 comments.
						if (listView4Comments.getLastVisiblePosition() >= listAdapter4Comments
								.getCount()) {
							if (loadedAllData) {

								ToastUtil.showToast(mActivity, "评论加载完毕");
								if (firstAllComments) {
									// 统计此人观看完此视频前面一部分评论
									firstAllComments = false;
									HttpUtil.addCount(mActivity,
											AppConstant.userId, "user_end",
											mHappyVideoInfo.getId());
								}
							}
						}
					}
				}
			}

			@Override
			public void onScroll(final AbsListView absListView,
					final int firstVisibleItem, final int visibleItemCount,
					final int totalItemCount) {
			}
		});
		// First page (startIndex 0) and the server's liked status are requested together; their
		// responses may arrive in either order, and each redraws only its own part.
		commentGetList();
		raiseResult();
		return view;
	}

	private void addHeadView() {
		headerView = mLayoutInflater.inflate(R.layout.header_video_detail,
				null);
		imageView4Video = (ImageView) headerView
				.findViewById(R.id.header_video_image);
		headerView.findViewById(R.id.header_video_views).setOnClickListener(
				onClickListener);
		imageView4Zan = (ImageView) headerView.findViewById(R.id.video_danicon);
		text4CommentNum = (TextView) headerView
				.findViewById(R.id.video_commentsnum);
		text4DanNum = (TextView) headerView.findViewById(R.id.video_dannum);
		text4ShareNum = (TextView) headerView.findViewById(R.id.video_sharenum);
		headerView.findViewById(R.id.video_dan).setOnClickListener(
				onClickListener);
		view4CommentNot = headerView.findViewById(R.id.comment_not);
		headerView.findViewById(R.id.video_share).setOnClickListener(
				onClickListener);
		// The header is added before setAdapter; on older Android versions adding a header after
		// an adapter is set throws.
		listView4Comments.addHeaderView(headerView);
		// A placeholder adapter with no list, replaced when page 0 arrives in parseCommentList.
		listAdapter4Comments = new ListAdapter4Comments(mActivity, null);
		listView4Comments.setAdapter(listAdapter4Comments);
		// Redraws the banner when a broadcast with the LoadVideoImage action arrives.
		downloadReceiver = new DownloadReceiver() {

			@Override
			public void onDownloadComplete() {

				setVideoImage();
			}
		};
		final IntentFilter filter = new IntentFilter(LoadVideoImage);
		mActivity.registerReceiver(downloadReceiver, filter);
		// Tries right away as well, in case the image needs no broadcast to show.
		setVideoImage();
	}

	private void setVideoImage() {

		if (imageView4Video != null) {

			RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) imageView4Video
					.getLayoutParams();
			// 根据分辨率来适配，合理的体验
			imageViewLayoutParams.width = HappyContentsParentActivity.screenWidth;
			// Keeps a 640:380 shape at full screen width; multiplying before dividing keeps
			// precision, e.g. width 1080 gives 1080*380/640 = 641.
			imageViewLayoutParams.height = imageViewLayoutParams.width * 380
					/ 640;
			imageView4Video.setLayoutParams(imageViewLayoutParams);

			String loadImageUrl = mHappyVideoInfo.getBannerImageUrl();
			// Only URLs starting with "http" are loaded. The cache file is the app dir plus the
			// URL's MD5 plus the text from its last dot, so ".../a.jpg" keeps ".jpg".
			if (loadImageUrl != null && loadImageUrl.startsWith("http")) {
				String path = DHFileUtil.getAppDir(AppConstant.HideAppDir)
						+ "/"
						+ MD5Util.MD5String(loadImageUrl)
						+ loadImageUrl
								.substring(loadImageUrl.lastIndexOf("."));
				Http4Bitmap.setImageBitmap(mActivity, imageView4Video,
						loadImageUrl, path, LoadVideoImage, 0);
			}

		}
	}

	@Override
	public void releaseResource() {
		// Each receiver is set to null after unregistering, so a second call does nothing instead
		// of unregistering twice, which the platform rejects with an exception.
		if (downloadReceiver != null) {
			mActivity.unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
		if (downloadReceiver4Comment != null) {
			mActivity.unregisterReceiver(downloadReceiver4Comment);
			downloadReceiver4Comment = null;
		}
	}

	private void raiseResult() {

		final HashMap<String, Object> params = HttpUtil
				.animateRaiseResultParams(mHappyVideoInfo.getId(),
						AppConstant.userId);
		// Asks the server whether this user has liked the video; the answer arrives in
		// parseRaiseResult.
		HttpUtil.postHttpResponse(params, mHandler, MessageIdConstant.MessageIdVideoZanStatus);
	}

	private void parseRaiseResult(final String response) throws JSONException {
		// {"ret":0,"data":[{"status":"1"}]}
		// status: 1,是 0,否
		final JSONObject jsonObject = new JSONObject(response);
		// A non-zero ret changes nothing; an empty data array keeps the stored flag but still
		// redraws.
		if (jsonObject.getInt(HttpConstant.Ret) == 0) {
			final JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray.length() > 0) {
				// Only the exact string "1" counts as liked; any other status stores false.
				if (jsonArray.getJSONObject(0).getString("status")
						.equals("1")) {
					SharedPreferencesUtil.saveBoolean2File(mActivity,
							SharedPreferencesUtil.zanFile,
							mHappyVideoInfo.getId(), true);
				} else {
					SharedPreferencesUtil.saveBoolean2File(mActivity,
							SharedPreferencesUtil.zanFile,
							mHappyVideoInfo.getId(), false);
				}
			}
			viewResume();
		}

	}

	private void commentGetList() {
		// Leaves startIndex alone; callers set the offset before calling.
		if (loadingData) {
			return;
		}
		if (loadedAllData) {
			return;
		}
		loadingData = true;
		final HashMap<String, Object> params = HttpUtil.getCommentListParams(
				mHappyVideoInfo.getId(), startIndex, pagerLength);
		HttpUtil.postHttpResponse(params, mHandler, MessageIdConstant.MessageIdVideoCommentList);
	}

	private void refreshCommentList() {
		if (loadingData) {
			return;
		}
		// Dropped while a page is loading, so a refresh asked for mid-load, including the one
		// after posting a comment, is lost.
		startIndex = 0;
		loadedAllData = false;
		commentGetList();
	}

	private void parseCommentList(final String response) throws JSONException {
		loadingData = false;
		ArrayList<HappyCommentInfo> commentInfosTemp = HappyCommentInfo
				.parseComments(response);
		// A page of 20 marks the end. A full page of exactly 32 does not, so one more request
		// follows, and its empty or null result marks the end.
		if (commentInfosTemp == null || commentInfosTemp.size() < pagerLength) {
			loadedAllData = true;
		}
		// Page 0 replaces the adapter, so the scroll listener reads the new object through the
		// field. Later pages append to the same list and only notify; with no first page read yet
		// there is no list, and a later page is dropped.
		if (startIndex == 0) {
			commentInfos = commentInfosTemp;
			listAdapter4Comments = new ListAdapter4Comments(mActivity,
					commentInfos);
			listView4Comments.setAdapter(listAdapter4Comments);
			view4CommentNot.setVisibility(commentInfos.isEmpty() ? View.VISIBLE : View.GONE);
		} else if (commentInfos != null) {
			commentInfos.addAll(commentInfosTemp);
			listAdapter4Comments.notifyDataSetChanged();
		}
	}

	private void registerReceiver() {
		// Refreshes comment rows when an image broadcast with the "loadTabImage" action arrives.
		// The user icons in setSelectUserIcon and setCommentUserIcon use the same action.
		downloadReceiver4Comment = new DownloadReceiver() {

			@Override
			public void onDownloadComplete() {
				if (listAdapter4Comments != null) {
					listAdapter4Comments.notifyDataSetChanged();
				}

			}
		};
		final IntentFilter filter = new IntentFilter("loadTabImage");
		mActivity.registerReceiver(downloadReceiver4Comment, filter);
	}

	private void commentAdd() {
		String editTextContent = editText4Comment.getText().toString();
		// Whitespace-only text is refused, but the text as typed, with its spaces, is what gets
		// posted, under the identity in userId4Comment.
		if (editTextContent == null || editTextContent.trim().equals("")) {
			ToastUtil.showToast(mActivity, "请输入评论内容");
			return;
		}
		final HashMap<String, Object> params = HttpUtil.getCommentAddParams(
				mHappyVideoInfo.getId(), userId4Comment, editTextContent);
		HttpUtil.postHttpResponse(params, mHandler, MessageIdConstant.MessageIdVideoCommentAdd);
	}

	private void parseCommentAdd(final String response) throws JSONException {
		final JSONObject jsonObject = new JSONObject(response);
		// On success the list reloads from page 0 so the new comment shows, the input is cleared
		// and the local count goes up, e.g. "12" to "13".
		if (jsonObject.getInt(HttpConstant.Ret) == 0) {
			// 上传评论成功
			refreshCommentList();
			editText4Comment.setText("");
			String commentNumStr = mHappyVideoInfo.getCommentNum();
			if (StringUtil.isNumeric(commentNumStr)) {
				int commentNum = Integer.parseInt(commentNumStr);
				commentNum++;
				mHappyVideoInfo.setCommentNum(Integer.toString(commentNum));
			} else {
				// A count that isn't numeric restarts at "1" rather than failing.
				mHappyVideoInfo.setCommentNum("1");
			}
			viewResume();
			((HappyContentsMainActivity) mActivity).hideSoftInput();
		} else {
			ToastUtil.showToast(mActivity, "评论失败");
		}

	}

	private void addZanOrCancel() {
		// The locally stored flag, not the server, decides the action: liked means cancel,
		// otherwise add.
		if (SharedPreferencesUtil.getBooleanByKey(mActivity,
				SharedPreferencesUtil.zanFile, mHappyVideoInfo.getId(), false)) {
			cancelZan();
		} else {
			addZan();
		}
	}

	private void addZan() {

		final HashMap<String, Object> params = HttpUtil.animateRaiseParams(
				mHappyVideoInfo.getId(), AppConstant.userId, "raise");
		HttpUtil.postHttpResponse(params, mHandler, MessageIdConstant.MessageIdVideoAddZan);
	}

	private void parseAddZan(final String response) throws JSONException {
		final JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.getInt(HttpConstant.Ret) == 0) {
			SharedPreferencesUtil.saveBoolean2File(mActivity,
					SharedPreferencesUtil.zanFile, mHappyVideoInfo.getId(),
					true);
			String zanNumStr = mHappyVideoInfo.getDanNum();
			// A count that isn't numeric is reset to 1 after a raise, and to 0 after a cancel in
			// parseCancelZan.
			if (StringUtil.isNumeric(zanNumStr)) {
				int zanNum = Integer.parseInt(zanNumStr);
				zanNum++;
				mHappyVideoInfo.setDanNum(Integer.toString(zanNum));
			} else {
				mHappyVideoInfo.setDanNum("1");
			}
			viewResume();
		} else {
			ToastUtil.showToast(mActivity, "点赞失败");
		}

	}

	private void cancelZan() {
		final HashMap<String, Object> params = HttpUtil.animateRaiseParams(
				mHappyVideoInfo.getId(), AppConstant.userId, "reduce");
		HttpUtil.postHttpResponse(params, mHandler, MessageIdConstant.MessageIdVideoCancelZan);
	}

	private void parseCancelZan(final String response) throws JSONException {
		final JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.getInt(HttpConstant.Ret) == 0) {
			SharedPreferencesUtil.saveBoolean2File(mActivity,
					SharedPreferencesUtil.zanFile, mHappyVideoInfo.getId(),
					false);
			String zanNumStr = mHappyVideoInfo.getDanNum();
			if (StringUtil.isNumeric(zanNumStr)) {
				int zanNum = Integer.parseInt(zanNumStr);
				// The local count is lowered by one only after the server confirms, e.g. "5"
				// becomes "4".
				zanNum--;
				mHappyVideoInfo.setDanNum(Integer.toString(zanNum));
			} else {
				mHappyVideoInfo.setDanNum("0");
			}
			viewResume();
		} else {
			ToastUtil.showToast(mActivity, "取消失败");
		}

	}

	private void addShare() {
		// Counts the share through addCount and opens the share view at once, with no wait for a
		// response.
		HttpUtil.addCount(mActivity, AppConstant.userId, "animate_share",
				mHappyVideoInfo.getId());
		((HappyContentsMainActivity) mActivity).addShareView(mHappyVideoInfo);
	}

	private void parseAddShare(final String response) throws JSONException {
		final JSONObject jsonObject = new JSONObject(response);
		// A confirmed share raises the local count by one, or sets it to "1" when the count isn't
		// numeric.
		if (jsonObject.getInt(HttpConstant.Ret) == 0) {
			String shareNumStr = mHappyVideoInfo.getShareNum();
			if (StringUtil.isNumeric(shareNumStr)) {
				int shareNum = Integer.parseInt(shareNumStr);
				shareNum++;
				mHappyVideoInfo.setShareNum(Integer.toString(shareNum));
			} else {
				mHappyVideoInfo.setShareNum("1");
			}
			viewResume();
		}
	}

	@Override
	public void viewResume() {
		// Redraws from mHappyVideoInfo and the stored liked flag only; no request is made.
		text4DanNum.setText(mHappyVideoInfo.getDanNum());
		text4CommentNum.setText(mHappyVideoInfo.getCommentNum());
		text4ShareNum.setText(mHappyVideoInfo.getShareNum());
		ImageViewUtil.setZanIcon4Video(imageView4Zan, SharedPreferencesUtil
				.getBooleanByKey(mActivity, SharedPreferencesUtil.zanFile,
						mHappyVideoInfo.getId(), false));

	}

	private void setSelectUserIcon() {
		// The picker shows the identity not currently in use: the default icon when comments go
		// out as the user, the user's own icon otherwise. With user id "0" it always shows the
		// default.
		if (AppConstant.userId.equals("0")
				|| AppConstant.userId.equals(userId4Comment)) {
			try {
				imageView4SelectUser.setImageBitmap(BitmapUtil
						.decodeResIdBitmap(mActivity, R.drawable.user_0));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			String loadImageUrl = HappyUserInfo.user.getIconUrl();
			// Same cache naming as the banner, but under the "happy" directory; the image tag
			// "loadTabImage" is the action downloadReceiver4Comment listens for.
			String path = DHFileUtil.getAppDir("happy") + "/"
					+ MD5Util.MD5String(loadImageUrl)
					+ loadImageUrl.substring(loadImageUrl.lastIndexOf("."));
			Http4Bitmap.setImageBitmap(mActivity, imageView4SelectUser,
					loadImageUrl, path, "loadTabImage", 0);
		}

	}

	private void setCommentUserIcon() {
		// Mirrors setSelectUserIcon: the user's own icon appears only when a real user id is set
		// and is chosen for commenting.
		if (!AppConstant.userId.equals("0")
				&& AppConstant.userId.equals(userId4Comment)) {
			String loadImageUrl = HappyUserInfo.user.getIconUrl();
			String path = DHFileUtil.getAppDir("happy") + "/"
					+ MD5Util.MD5String(loadImageUrl)
					+ loadImageUrl.substring(loadImageUrl.lastIndexOf("."));
			Http4Bitmap.setImageBitmap(mActivity, imageView4CommentUser,
					loadImageUrl, path, "loadTabImage", 0);

		} else {
			try {
				imageView4CommentUser.setImageBitmap(BitmapUtil
						.decodeResIdBitmap(mActivity, R.drawable.user_0));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
