/*
 * Wraps one shared OkHttpClient that has a 30-second connect timeout and a cookie manager backed
 * by a PersistentCookieStore. Every request is sent as a POST. getJsonExecute blocks and parses
 * the response text into a map through JsonToMap. The getJsonEnqueue variants build a form or
 * multipart body, record the URL and inputs on the callback, then queue the call so the callback
 * receives the response. isNetworkAvailable reports whether any network is connected.
 */
package com.ry.unionshop.customer.util.okhttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ry.unionshop.customer.exception.MessageException;
import com.ry.unionshop.customer.util.JsonToMap;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.callback.UploadImgCallback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 访问框架
 */
public class OkhttpUtil {
    // 静态变量
    public static final MediaType TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Every uploaded image part is declared as PNG, whatever the file's real format.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private static OkhttpUtil instance;
    private static String TAG = "OkhttpUtil";

    // 非静态变量
    private Context context;
    private OkHttpClient client;
    MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);

    private OkhttpUtil(Context context) {
        this.context = context.getApplicationContext();
        if (client == null) {
            client =  new OkHttpClient();
            client.setConnectTimeout(30, TimeUnit.SECONDS);
            // ACCEPT_ALL stores cookies from every response in the persistent store. This client
            // then attaches them to later matching requests, so a server session can carry across
            // calls.
            client.setCookieHandler(new CookieManager(
                    new PersistentCookieStore(this.context),
                    CookiePolicy.ACCEPT_ALL
            ));
        }
    }
    
    /**
     * The first caller's application context is used; contexts passed in later calls are ignored.
     */
    public static OkhttpUtil getInstance(Context context){
        if (instance == null)
            instance = new OkhttpUtil(context.getApplicationContext());
        return instance;
    }
    
    public Map<String, Object> getJsonExecute(String url) throws MessageException {
        return getJsonExecute(url, null);
    }
    
    /**
     * getJsonExecute
     * 同步方式获取json
     * @param url 访问的url
     * @param jsonParam json参数
     * @return Map<String,Object>
     */
    public Map<String, Object> getJsonExecute(String url, Map<String, Object> jsonParam) throws MessageException {
        // Starts as an empty form body so that a POST without parameters still has a body. It is
        // replaced only when there are parameters.
        RequestBody body = new FormEncodingBuilder().build();
        if (jsonParam != null && !jsonParam.isEmpty()) {
            FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
            Set<String> set = jsonParam.keySet();
            for (String key : set) {
                Object o = jsonParam.get(key);
                // Null values are dropped rather than sent as empty fields.
                if (o != null) {
                    formEncodingBuilder.add(key, o.toString());
                }
            }
            body = formEncodingBuilder.build();
        }
        Request request = new Request.Builder()
            .url(url)
            .post(body)
            .build();
        
        try {
            Response response = client.newCall(request).execute();
            // Any status outside 200–299 closes the body to free the connection and is reported as
            // MessageException.
            if (!response.isSuccessful()) {
                response.body().close();
                throw new MessageException("访问失败");
            }
            String jsonM = response.body().string();
            Log.d(TAG, jsonM);
            // If JsonToMap cannot parse the body, the problem is logged and null is returned, so
            // callers must handle a null map as well as the exception.
            Map<String, Object> map = null;
            try {
                map = JsonToMap.toMap(jsonM);
            } catch (Exception e) {
                Log.e(TAG, "返回数据格式异常（检查回调是否合规", e);
            }
            return map;
        } catch (IOException e) {
            Log.e(TAG, "网络异常", e);
            throw new MessageException("访问失败");
        }
    }
    
    /**
     * getJsonEnqueue
     * 异步方式获取json
     * @param url 访问的url
     * @param callback 回调
     */
    public void getJsonEnqueue(String url, JsonCallback callback) {
        // Passes an empty map, so the request carries an empty form body and the callback gets an
        // empty map rather than null.
        getJsonEnqueue(url, new HashMap<String, Object>(), callback);
    }
    
    /**
     * getJsonEnqueue
     * 异步方式获取json
     * @param url 访问的url
     * @param jsonParam json参数
     * @param callback 回调
     */
    public void getJsonEnqueue(String url, Map<String, Object> jsonParam, JsonCallback callback) {
    	RequestBody body = new FormEncodingBuilder().build();
        if (jsonParam != null && !jsonParam.isEmpty()) {
            FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
            Set<String> set = jsonParam.keySet();
            for (String key : set) {
                Object o = jsonParam.get(key);
                if (o != null) {
                    formEncodingBuilder.add(key, o.toString());
                }
            }
            body = formEncodingBuilder.build();
        }
        Request request = new Request.Builder()
            .url(url)
            .post(body)
            .build();
        // The URL and parameters are stored on the callback before the call is queued, so they are
        // already set when the callback later runs on OkHttp's thread.
        callback.setSendUrl(url);
        callback.setSendParams(jsonParam);
        client.newCall(request).enqueue(callback);
    }
    
    /**
     * Posts a multipart body built by the caller, usually starting from getMultipart. The builder
     * itself is handed to the callback instead of a parameter map.
     */
    public void getJsonEnqueue(String url, MultipartBuilder  multipartBuilder , JsonCallback callback) {
        Request request = new Request.Builder()
            .url(url)
            .post(multipartBuilder.build())
            .build();
        callback.setSendUrl(url);
        callback.setMultipartBuilder(multipartBuilder);
        client.newCall(request).enqueue(callback);
    }
    
    
    
    /**
     * Each call returns a new form-type builder, so separate uploads never share parts.
     */
    public MultipartBuilder getMultipart(){
    	return   new MultipartBuilder().type(MultipartBuilder.FORM);
    }
    public void getJsonEnqueueUploadImg(String url, Map<String, Object> jsonParam,List<String> images,  UploadImgCallback callback) {

        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (jsonParam != null) {
        	 Set<String> set = jsonParam.keySet();
        	 for (String key : set) {
                builder.addFormDataPart(key, jsonParam.get(key).toString());
        	 }
        }
        if(images != null) {
        	for (String  path  : images) {
                File file = new File(path);
                // Every file becomes a part under the same field name "images", carrying its own
                // file name. The file contents are read only when OkHttp writes the request body.
                builder.addFormDataPart("images", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
            } 
        }
          
        Request request = new Request.Builder()
            .url(url)
            .post(builder.build())
            .build();
   
        // The callback is given the URL, the parameters and the image paths before the call is
        // queued.
        callback.setSendUrl(url);
        callback.setSendParams(jsonParam);
        callback.setImages(images); 
        client.newCall(request).enqueue(callback);
    }
  
    
    /**
     * 检测网络连接
     */
    public boolean isNetworkAvailable() {
        boolean available = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                // Returns true as soon as any network in the list is in the CONNECTED state.
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        // available is never changed, so reaching this line always returns false.
        return available;
    }
}
