// Stand-in for the QQ open SDK: shares are checked and answered locally (no QQ app on this machine).
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
