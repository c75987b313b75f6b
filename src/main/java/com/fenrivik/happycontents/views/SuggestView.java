/*
 * Builds a feedback screen from the fragment_suggest layout: createView inflates it, and
 * initMainView wires the back and send buttons to one shared click listener. Send reads the edit
 * text and stops with a toast when it is blank or when no network is reported. Otherwise it posts
 * the text through HttpUtil.suggest with AppConstant.userId, shows a thank-you toast and clears
 * the field. Back hides the soft keyboard before asking the main activity to go back.
 */
package com.fenrivik.happycontents.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsView;
import com.fenrivik.happycontents.activities.HappyContentsMainActivity;
import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.util.NetWorkUtil;
import com.fenrivik.happycontents.util.ToastUtil;
import com.fenrivik.happycontents.util.http.HttpUtil;

public class SuggestView extends HappyContentsView {
	private View backBtn;
	private View sendBtn;
	private EditText commentsEditText;
	/**
	 * Static, so every instance shares it; hideSoftInput fetches it the first time it is needed
	 * and reuses it afterward.
	 */
	private static InputMethodManager manager;
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fragment_suggest_back:
				// The keyboard is hidden before Back is called, while the current focus still
				// gives a window token.
				hideSoftInput();
				((HappyContentsMainActivity)mActivity).Back();
				break;
			case R.id.fragment_suggest_send:
				String comments = commentsEditText.getText().toString();
				// Whitespace counts as empty: "   " trims to "" and is rejected with a toast.
				if (comments == null || comments.trim().equals("")) {
					ToastUtil.showToast(mActivity, "请输入反馈意见");
					return;
				}
				if (!NetWorkUtil.hasNetWorkConection(mActivity)) {
					ToastUtil.showToast(mActivity, "网络未连接");
					return;
				}
				HttpUtil.suggest(mActivity, AppConstant.userId, comments);
				
				ToastUtil.showToast(mActivity, "发送成功，非常感谢您的反馈意见");
				// Clearing the field means a second tap on send meets the blank check instead of
				// posting the same text again.
				commentsEditText.setText(null);
				break;

			default:
				break;
			}
		}
	};
	private String viewTag = "SuggestView";

	public SuggestView(Activity activity) {
		super(activity);
	}

	private void initMainView(View view) {
		backBtn = view.findViewById(R.id.fragment_suggest_back);
		sendBtn = view.findViewById(R.id.fragment_suggest_send);
		commentsEditText = (EditText) view.findViewById(R.id.fragment_suggest_edit);
		backBtn.setOnClickListener(onClickListener);
		sendBtn.setOnClickListener(onClickListener);
	}

	@Override
	public View createView() {

		View view = mLayoutInflater.inflate(R.layout.fragment_suggest, null);
		initMainView(view);
		return view;
	}

	

	@Override
	public void releaseResource() {
		 

	}

	private void hideSoftInput() {
		if (manager == null) {
			manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		
		// With no focused view, or a focused view not attached to a window, there is no token to
		// pass, so the hide call is skipped.
		if (mActivity.getCurrentFocus() != null && mActivity.getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
