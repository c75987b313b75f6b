/*
 * Registers this device with the XG push service, or unregisters it, using the push setting in the
 * user preferences file.
 */
package com.fenrivik.happycontents.util.http;

import android.content.Context;

import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.util.SharedPreferencesUtil;
import com.fenrivik.happycontents.views.tabs.TabSetting;
import com.tencent.android.tpush.XGPushManager;

/**
 * 腾讯推送管理类
 *
 */
public class XGUtil {
    /**
     * 开启推送时，以"user"加用户ID为账号注册推送
     */
    public static void register4UserId(Context context) {
        // A missing setting defaults to true, so push is on until the user turns it off; the
        // account is "user" followed by AppConstant.userId as it stands at call time.
        boolean pushOrNot = SharedPreferencesUtil.getBooleanByKey(context, SharedPreferencesUtil.userFile, TabSetting.pushOrNot, true);
        if (pushOrNot) {
            XGPushManager.registerPush(context, "user" + AppConstant.userId);
        }
    }


    /**
     * Unregisters every time, whatever the stored setting is.
     */
    public static void unregister(Context context) {
        XGPushManager.unregisterPush(context);
    }


}
