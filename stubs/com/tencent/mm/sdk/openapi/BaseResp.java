// Stand-in for the WeChat open SDK: share requests are answered locally (no WeChat app on this machine).
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	public static class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_COMM = -1;
		public static final int ERR_USER_CANCEL = -2;
		public static final int ERR_SENT_FAILED = -3;
		public static final int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
