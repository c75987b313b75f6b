/*
 * Shows the new-version dialog and records the user's choice for each version string in a private
 * preferences file. The stored value is 0 after "update now", a postpone count after "later" on
 * the startup check, and -1 after "skip this version". getAppVersion asks the server for the
 * latest version through HttpUtil, and the reply reaches the handler under MessageIdAppVersion.
 */
package com.fenrivik.happycontents.util.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.fenrivik.happycontents.activities.HappyContentsMainActivity;
import com.fenrivik.happycontents.constants.MessageIdConstant;
import com.fenrivik.happycontents.util.AndroidUtil;

import java.util.HashMap;

/**
 * 更新App的相关逻辑处理
 *
 * <p/>
 * 如果设置了该版本不更新，记录为-1；以后更新，记录推迟的次数
 */
public class UpdateAppUtil {
    private static String appVersionFile = "appVersionFile";
    /**
     * Static fields are overwritten by each showNoticeDialog call, and the update button reads
     * appUrl when clicked, so a second dialog shown before the first is answered changes the URL
     * the first one uses.
     */
    private static Activity activity;
    private static String appUrl;

    /**
     *
     * @param activityP app的当前Activity
     * @param versionNum 最新的版本号
     * @param versionIntro 版本内容
     * @param appUrlP apk的下载地址
     * @param isClick 是点击事件，还是启动
     * @throws android.content.pm.PackageManager.NameNotFoundException
     */
    public static void showNoticeDialog(final Activity activityP,final String versionNum,final String versionIntro,String appUrlP,final boolean isClick) throws PackageManager.NameNotFoundException {
        appUrl = appUrlP;
        activity = activityP;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("亲，有新版本");
        
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
        	
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Resets the stored count to 0, then casts activityP to HappyContentsMainActivity;
                // any other activity throws ClassCastException here.
                UpdateAppUtil.saveVersionTimes(activityP, versionNum, 0);
                ((HappyContentsMainActivity)activityP).addAppUpdateView(appUrl);
                dialog.cancel();

            }
        });
        builder.setNeutralButton("以后更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// Postponing is counted only on the startup check (isClick false); a stored 2
            	// becomes 3. A manual check leaves the count as it is.
            	if(!isClick){
            		int time = getVersionTimes(activityP, versionNum);
                	time++;
                	UpdateAppUtil.saveVersionTimes(activityP, versionNum, time) ;
            	}
                dialog.cancel();
            }
        });
        builder.setNegativeButton("该版本不更新", new DialogInterface.OnClickListener() {
            @Override
            
            public void onClick(DialogInterface dialog, int which) {
                // -1 marks this version as skipped.
                UpdateAppUtil.saveVersionTimes(activityP, versionNum, -1);
                dialog.cancel();
            }
        });

        // AndroidUtil.getAppVersion is the likely source of the declared NameNotFoundException.
        builder.setMessage("当前版本号"+AndroidUtil.getAppVersion(activity)+"\n"+"新版本号"+versionNum+"\n"+"更新内容：\n"+versionIntro);
        Dialog updateDialog = builder.create();
        // Both are turned off so the dialog can close only through one of its three buttons, each
        // of which handles its own bookkeeping.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);
        updateDialog.show();

    }

    /**
     * 网络获取最新版本的更新接口
     */
    public static void getAppVersion(Activity activity,Handler handler) {
        HashMap<String, Object> param = HttpUtil.getSystemParams("app.last_version");
        HttpUtil.postHttpResponse(param, handler, MessageIdConstant.MessageIdAppVersion);
    }

    /**
     * The version string itself is the key; commit writes synchronously.
     */
    public static void saveVersionTimes(Context context,String versionNum, int versionTimes) {
        SharedPreferences preferences = context.getSharedPreferences(appVersionFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(versionNum, versionTimes);
        editor.commit();
    }

    /**
     * 获取versionNum的版本号已更新几次
     *
     * @param versionNum
     */
    public static int getVersionTimes(Context context,String versionNum) {
        // Null input returns -1, the same value as "skip", while a version never stored reads as
        // 0.
        int result = -1;
        if (versionNum == null||context == null) {
            return result;
        }
        SharedPreferences preferences = context.getSharedPreferences(appVersionFile, Context.MODE_PRIVATE);
        result = preferences.getInt(versionNum, 0);
        return result;
    }

}
