/*
 * Sends a blocking form-encoded POST with Apache HttpClient and returns the body as a string. A
 * separate helper URL-encodes the last path segment of an http URL. getPostResponse holds the
 * calling thread for up to its timeouts, which is why HttpPostThread and HttpUtil call it from
 * worker threads.
 */
package com.fenrivik.happycontents.util.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 提交post请求,内部fei线程
 *
 */
public class PostUtil {
    public static String getPostResponse(String url, HashMap<String, Object> params) throws ClientProtocolException, IOException {
        String strResult = "";
        HttpPost httpRequest = new HttpPost(url);
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // Null keys are dropped, null values are sent as empty strings, and other values go
        // through toString, so Integer 10 becomes "10"; field order follows the map's own
        // iteration order.
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() != null) {
                    if (entry.getValue() == null) {
                        parameters.add(new BasicNameValuePair(entry.getKey(), ""));
                    } else {
                        parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
                    }
                }
            }
        }
        // Field names and values are percent-encoded as UTF-8 in the body.
        httpRequest.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        // Each call makes a new DefaultHttpClient, so no connection is reused between requests.
        HttpClient httpClient = new DefaultHttpClient();
        // Both timeouts are 36000 ms, that is 36 seconds, so one call can block for a long time.
        httpClient.getParams().setIntParameter("http.socket.timeout", 36000);// 读取超时
        httpClient.getParams().setIntParameter("http.connection.timeout", 36000);// 连接超时
        HttpResponse httpResponse = httpClient.execute(httpRequest);
        // The body is read in full before abort; any status other than 200 returns "", the same as
        // an empty 200 body.
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            httpRequest.abort();
        } else {
            strResult = "";
            httpRequest.abort();
        }
        return strResult;
    }

    /**
     * 传入url，返回对后缀文件名进行编码后的url
     *
     * @param imageUrl
     * @return
     */
    public static String encodeUrl(String imageUrl) {
        String url = null;
        String http = "http://";
        if (imageUrl != null && imageUrl.startsWith(http)) {
            // Splits at the last slash: a URL ending in "/img/b c.jpg" keeps everything through
            // "/img/" and encodes "b c.jpg" as "b+c.jpg", since URLEncoder turns a space into "+".
            String imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
            String httphead = imageUrl.substring(0, imageUrl.lastIndexOf("/") + 1);
            try {
                // If encoding fails, url stays null.
                imageName = URLEncoder.encode(imageName, "UTF-8");
                url = httphead + imageName;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url;
    }
}
