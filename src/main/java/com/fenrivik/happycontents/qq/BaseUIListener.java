/*
 * Shows a short toast for each outcome the listener hears: success, error or cancel. The response
 * and the error details are not shown.
 */
package com.fenrivik.happycontents.qq;

import android.app.Activity;

import com.fenrivik.happycontents.util.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Shows the outcome of a QQ or Qzone share as a toast, in the words WXEntryActivity uses.
 */
public class BaseUIListener implements IUiListener {
	/**
	 * Used only as the toast's context.
	 */
	private Activity mActivity;

	public BaseUIListener(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onComplete(Object response) {
		ToastUtil.showToast(mActivity, "分享成功");
	}

	@Override
	public void onError(UiError e) {
		ToastUtil.showToast(mActivity, "分享错误");
	}

	@Override
	public void onCancel() {
		ToastUtil.showToast(mActivity, "取消分享");
	}
}
