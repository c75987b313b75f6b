/*
 * Sends the user out of the app: to a store rating page, the system share sheet, the package
 * installer for a downloaded file, a WeChat link, or the QQ and Qzone share screens. Each static
 * method builds its own Intent or Bundle and starts it at once, with no state kept between calls.
 * The only shared value is the app id that both QQ share methods pass to the Tencent SDK. Methods
 * that add FLAG_ACTIVITY_NEW_TASK can be started from a non-Activity context.
 */
package com.fenrivik.happycontents.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenrivik.happycontents.entities.HappyVideoInfo;
import com.fenrivik.happycontents.qq.BaseUIListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;

/**
 * Intent相关的工具类(跳转到分享，下载，或者第三方应用等)
 *
 */
public class IntentUtil {
    /**
     * App id given to Tencent.createInstance by both shareToQQ and shareToQQZone; it is public and
     * mutable, so it must hold the right value before either is called.
     */
    public static String mAppid = "YOUR_QQ_APP_ID";
    /**
     * 跳转到商店评论
     *
     * @param context
     */
    public static void appComment(Context context) {
        // A null context returns quietly with no toast, because showing the toast needs a context
        // too.
        if (context == null) return;

        try {
            // The market: URI opens whichever installed store handles it; with none, startActivity
            // throws ActivityNotFoundException, which the catch below turns into a toast.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, "手机未安装可评分应用商店");
        }
    }

    /**
     * 跳转到可分享界面
     *
     * @param activity
     * @param subject
     */
    public static void shareText(Activity activity, String subject) {
        // There is no null check, so a null activity throws NullPointerException; subject goes out
        // as the shared body text.
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);// 设置分享行为
        share.setType("text/*");
        share.putExtra(Intent.EXTRA_TEXT, subject);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(share);

    }

    public static void installApk(Context context, String fileName) {

        // Null arguments and a missing file both return quietly, so the caller gets no sign that
        // nothing was opened.
        if (context == null || fileName == null) {
            return;
        }
        File apkfile = new File(fileName);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The absolute path becomes a file: URI with the APK MIME type, so the system routes it to
        // the package installer.
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");

        context.startActivity(i);
    }

    /**
     * 打开微信服务
     *
     * @param context
     */
    public static void toWeixinService(Context context) {
        // There is no context null check; the link opens in whatever app handles http VIEW
        // intents.
        String guanzhu_URL = "http://weixin.qq.com/r/ACCOUNT_ID_PLACEHOLDER";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.setData(Uri.parse(guanzhu_URL));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 分享开心视频到qq
     * @param activity
     * @param happyVideoInfo
     * @param thumb
     */
    public static void shareToQQ(final Activity activity,HappyVideoInfo happyVideoInfo,String thumb){
        // The video's title, description and page URL fill the QQ share fields, and thumb goes in
        // as a single image URL string.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", happyVideoInfo.getTitle());
        params.putString("summary", happyVideoInfo.getDescription());
        params.putString("targetUrl", happyVideoInfo.getHtmlUrl());
        params.putString("imageUrl", thumb);
        params.putString("appName", "开心日爆");
        // A new Tencent instance is made on every call, and BaseUIListener gets the SDK's result
        // callbacks for this activity.
        Tencent mTencent = Tencent.createInstance(mAppid,activity);
        mTencent.shareToQQ(activity, params, new BaseUIListener(activity));
    }

    /**
     * 分享开心视频到Qzone
     * @param activity
     * @param happyVideoInfo
     * @param thumb
     */
    public static void shareToQQZone(final Activity activity,HappyVideoInfo happyVideoInfo,String thumb){
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", happyVideoInfo.getTitle());
        params.putString("summary",happyVideoInfo.getDescription());
        params.putString("targetUrl", happyVideoInfo.getHtmlUrl());
        // Qzone takes the image as a list of strings, not a single string as QQ does; a null thumb
        // gives a one-element list holding null.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(thumb);
        params.putStringArrayList("imageUrl", imageUrls);//图片链接ArrayList


        Tencent mTencent = Tencent.createInstance(mAppid,activity);
        mTencent.shareToQzone(activity, params, new BaseUIListener(activity));
    }

}
