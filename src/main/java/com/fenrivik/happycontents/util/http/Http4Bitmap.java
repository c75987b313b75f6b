/*
 * Shows an image from a local file when it decodes; otherwise it starts a background thread that
 * gets the remote file's length and then downloads the file to that path. Both download steps go
 * through one DHDownloadFileByUrl instance per thread. The activity, action and id are passed
 * through to it unchanged, and the length step gets action with "GetLength" appended. On the
 * download path this class never touches the ImageView.
 */
package com.fenrivik.happycontents.util.http;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.fenrivik.happycontents.util.BitmapUtil;
import com.fenrivik.happycontents.util.DHDownloadFileByUrl;
import com.fenrivik.happycontents.util.DHFileUtil;

import java.io.IOException;

/**
 * 下载图片，处理下载图片的相关逻辑
 *
 */
public class Http4Bitmap {

    public static void setImageBitmap(Activity activity, ImageView view, String imageUrl, String imagePath, String action, int id) {
        if (activity == null || view == null || imageUrl == null || imagePath == null || imagePath == action) {
            return;
        }
        try {
            // Decoding the local path first works as a cache check: a file that decodes means no
            // network call, and the URL-to-path link is recorded through DHFileUtil.
            Bitmap bitmap = BitmapUtil.decodeBitmap(imagePath);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                DHFileUtil.saveUrlFilePath(activity, imageUrl, imagePath);
            } else {
                // When the file doesn't decode, the view is left as it is and the download runs on
                // a new thread.
                new LoadImageThread(activity, imageUrl, imagePath, action, id).start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds the arguments for one download; each thread builds its own downloader in the
     * constructor.
     */
    static class LoadImageThread extends Thread {
        private Activity mActivity;
        private String mImageUrl;
        private String mImagePath;
        private DHDownloadFileByUrl dhDownloadFileByUrl;
        private String mAction;
        private int mId;

        /**
         * @param activity
         * @param imageUrl  网络图片的地址
         * @param imagePath 加载到sd卡的地址加载
         */

        public LoadImageThread(Activity activity, String imageUrl, String imagePath, String action, int id) {
            mActivity = activity;
            mImageUrl = imageUrl;
            mImagePath = imagePath;
            dhDownloadFileByUrl = new DHDownloadFileByUrl();
            mAction = action;
            mId = id;
        }

        @Override
        public void run() {
            // The caller never checks action, so a null action reaches this point and the thread
            // ends without downloading.
            if (mActivity == null || mImageUrl == null
                    || mImagePath == null || mAction == null) {
                return;
            }

            // The length is fetched first because downloadFile takes it as an argument, and the
            // two steps get different action strings.
            long length = dhDownloadFileByUrl.getUrlFileLength(mActivity, mAction + "GetLength",
                    mImageUrl, mImagePath, mId);
            dhDownloadFileByUrl.downloadFile(mActivity, mAction, mImageUrl, length, mImagePath, mId);
        }
    }
}
