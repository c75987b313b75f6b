/*
 * Runs one form POST through PostUtil on its own thread and sends the response body to a Handler
 * as a Message whose what is the caller's message id. Protocol and I/O errors don't escape. They
 * send the same message id with an empty string, so for those outcomes the handler gets exactly
 * one message per thread.
 */
package com.fenrivik.happycontents.util.http;

import android.os.Handler;
import android.os.Message;

import com.fenrivik.happycontents.util.DebugUtil;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

/**
 * 发送所有http，post请求,在此线程内，不处理发送之前的挂起状态View(ProgressDiaog等)
 */
public class HttpPostThread extends Thread {
    /**
     * Package-private fields, set once in the constructor and read only in run.
     */
    Handler handler;
    String url;
    HashMap<String, Object> param;
    int messageId;

    public HttpPostThread(Handler handler, String url, HashMap<String, Object> param, int messageId) {
        this.handler = handler;
        this.url = url;
        this.param = param;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        try {
            String result = PostUtil.getPostResponse(url, param);
            DebugUtil.log("result", result);
            // obj holds the body; PostUtil also returns "" for a non-200 status, so the handler
            // sees every failure as the same empty string.
            Message message = new Message();
            message.what = messageId;
            message.obj = result;
            // sendMessage hands the result to the handler's Looper thread, which is where UI work
            // on the result belongs.
            handler.sendMessage(message);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = messageId;
            message.obj = "";
            handler.sendMessage(message);
        } catch (IOException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = messageId;
            message.obj = "";
            handler.sendMessage(message);
        }
    }
}
