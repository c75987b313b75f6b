/*
 * Builds a parameter map for each server method and posts it to the one endpoint held in apiUrl.
 * Every map starts from getSystemParams, which adds the method name, version, app id and a
 * timestamp in seconds, and the builder then adds that method's own keys. Builders only put maps
 * together; nothing is sent until postHttpResponse or one of suggest, share and addCount runs.
 * Those methods add a "sig" entry from MD5Util over the map, then POST on a new thread.
 */
package com.fenrivik.happycontents.util.http;

import android.content.Context;
import android.os.Handler;

import com.fenrivik.happycontents.constants.HttpConstant;
import com.fenrivik.happycontents.util.DebugUtil;
import com.fenrivik.happycontents.util.MD5Util;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

/**
 * 访问网络的相关逻辑处理
 * <p/>
 * 未设置接口地址(仍为"http")时不发送请求
 */
public class HttpUtil {

    /**
     * Public and mutable; every post method reads it when called and again inside its thread, so a
     * change applies even to requests that haven't run yet.
     */
    public static String apiUrl = "http";

    /**
     * 提交参数POST
     *
     * @param param
     */
    public static void postHttpResponse(HashMap<String, Object> param, Handler handler, int messageId) {
        if (apiUrl.equals("http")) {
            return;
        }
        // The signature is computed before "sig" is put in, so it covers every other entry; param
        // is changed in place, so if the same map is sent again, its old sig is signed too.
        String sig = MD5Util.getSignature(param);
        param.put("sig", sig);
        // The handler later gets a message with messageId, holding the body or "" on failure.
        new HttpPostThread(handler, apiUrl, param, messageId).start();
    }

    /**
     * 返回全部参数
     *
     * @return
     */
    public static HashMap<String, Object> getSystemParams(String method) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put(HttpConstant.Method, method);
        hashMap.put(HttpConstant.Ver, HttpConstant.VerValue);
        hashMap.put(HttpConstant.App_id, HttpConstant.App_idValue);
        // Integer division keeps whole seconds: 1,234,567 ms becomes 1234.
        hashMap.put(HttpConstant.Timestamp, System.currentTimeMillis() / 1000);
        return hashMap;
    }


    /**
     * 封面列表GET
     *
     * @param startIndex 表示要还回的头的列表开始位置
     * @param length      表示返回的长度
     * @return
     */
    public static HashMap<String, Object> getHeadListParams(int startIndex, int length) {
        // The method string picks the server operation; startIndex and length page through the
        // list.
        HashMap<String, Object> hashMap = getSystemParams("head.get_list");
        hashMap.put(HttpConstant.StartIndex, startIndex);
        hashMap.put(HttpConstant.Length, length);
        return hashMap;
    }

    /**
     * 视频列表GET
     *
     * @param type
     * @param id
     * @param num
     * @return
     */
    public static HashMap<String, Object> getVideoListParams(String type, int id, int num) {
        HashMap<String, Object> hashMap = getSystemParams("animate.get_list");
        hashMap.put(HttpConstant.Type, type);
        // id goes under the StartIndex key and num under the Length key.
        hashMap.put(HttpConstant.StartIndex, id);
        hashMap.put(HttpConstant.Length, num);
        return hashMap;
    }

    /**
     * 用户添加POST
     *
     * @param id
     * @param icon
     * @param name
     * @return
     */
    public static HashMap<String, Object> getUserUpdateParams(String id, String icon, String name) {
        HashMap<String, Object> hashMap = getSystemParams("user.update");
        hashMap.put("user_id", id);
        hashMap.put("head_id", icon);
        hashMap.put("username", name);
        return hashMap;
    }

    /**
     * 获取评论列表,GET
     *
     * @param id     视频的ID
     * @param index  评论起始位置
     * @param length 拉取的评论长度
     * @return
     */
    public static HashMap<String, Object> getCommentListParams(String id, int index, int length) {
        HashMap<String, Object> hashMap = getSystemParams("comment.get_list");
        hashMap.put("id", id);
        hashMap.put(HttpConstant.StartIndex, index);
        hashMap.put(HttpConstant.Length, length);
        return hashMap;
    }

    /**
     * 添加视频的评论,POST
     *
     * @param id
     * @param userId
     * @param comment
     * @return
     */
    public static HashMap<String, Object> getCommentAddParams(String id, String userId, String comment) {
        HashMap<String, Object> hashMap = getSystemParams("comment.add");
        hashMap.put("animateId", id);
        hashMap.put("userId", userId);
        hashMap.put("content", comment);
        return hashMap;
    }


    /**
     * 增加计数
     * @param context
     * @param name
     * @param id
     * @return
     */
    public static HashMap<String, Object> countAddParams(Context context, String name, String id) {
        // Only builds the map, with no user id; addCount below uses the same method string, adds
        // user_id, and sends it.
        HashMap<String, Object> hashMap = getSystemParams("count.add");
        hashMap.put("name", name);
        hashMap.put("id", id);
        return hashMap;
    }

    /**
     * 添加个性化结果拉取
     *
     * @param animateId
     * @param userId
     * @return
     */
    public static HashMap<String, Object> animateRaiseResultParams(String animateId, String userId) {
        HashMap<String, Object> hashMap = getSystemParams("raise.get_result");
        hashMap.put("animateId", animateId);
        hashMap.put("userId", userId);
        return hashMap;
    }

    /**
     * 添加视频的个性化标签
     *
     * @param animateId
     * @param userId
     * @param tag
     * @return
     */
    public static HashMap<String, Object> animateRaiseParams(String animateId, String userId, String tag) {
        HashMap<String, Object> hashMap = getSystemParams("animate.raise");
        hashMap.put("animateId", animateId);
        hashMap.put("userId", userId);
        hashMap.put("status", tag);
        return hashMap;
    }

    /**
     * 反馈接口
     *
     * @param context
     * @param userId
     * @param content
     */
    public static void suggest(Context context, String userId, String content) {
        if (apiUrl.equals("http")) {
            return;
        }
        // params is final so the anonymous thread below can capture it.
        final HashMap<String,Object> params = getSystemParams("app.feedback");
        params.put("id", userId);
        params.put("content", content);
        String sig = MD5Util.getSignature(params);
        params.put("sig", sig);
        // Fire-and-forget: the result is only logged and errors are printed, so nothing reaches
        // the caller.
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    String result = PostUtil.getPostResponse(apiUrl, params);
                    DebugUtil.log("result",result);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * 获取广告活动的列表
     *
     * @param type
     * @param index
     * @param length
     * @return
     */

    public static HashMap<String,Object> getAdListParams(String type,int index,int length){
        // Same pagination keys as the other list builders.
        HashMap<String,Object> params = HttpUtil.getSystemParams("ad.get_list");
        params.put("type",type);
        params.put(HttpConstant.StartIndex, index);
        params.put(HttpConstant.Length, length);
        return params;
    }

    /**
     * 分享按钮点击，添加记录
     */
    public static void share(Context context, final String userId, final String animateId, final String sns_type, final String link_url){
        if (apiUrl.equals("http")) {
            return;
        }
        // Same sign-then-post-on-a-thread pattern as suggest.
        final HashMap<String,Object> params = getSystemParams("share.add");
        params.put("user_id",userId);
        params.put("animate_id",animateId);
        params.put("sns_type",sns_type);
        params.put("link_url",link_url);
        String sig = MD5Util.getSignature(params);
        params.put("sig", sig);
        new Thread(){
            @Override
            public void run() {
                try {
                    String result = PostUtil.getPostResponse(apiUrl, params);
                    DebugUtil.log("result",result);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 增加计数
     *
     * @param context
     * @param userId
     * @param name
     * @param id
     */
    public static void addCount(final Context context, final String userId, final String name, final String id) {
        if (apiUrl.equals("http")) {
            return;
        }
        // The apiUrl check comes first, so with no endpoint set a null context also just returns.
        if(context == null) return;
        final HashMap<String,Object> params = getSystemParams("count.add");
        params.put("user_id", userId);
        params.put("name", name);
        params.put("id", id);
        String sig = MD5Util.getSignature(params);
        params.put("sig", sig);
        new Thread(){
            @Override
            public void run() {
                try {
                    String result = PostUtil.getPostResponse(apiUrl, params);
                    DebugUtil.log("result",result);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }



}
