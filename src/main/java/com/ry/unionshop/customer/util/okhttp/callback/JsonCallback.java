/*
 * Turns OkHttp responses into typed results and delivers them on the Android main thread.
 * onFailure and onResponse run on OkHttp's thread: they sort each outcome into one of four message
 * codes and post it to a UIHandler on the main looper. UIHandler then calls onSuccess, onError,
 * onNologin or onMessage. A reply whose "nologin" field is "1" starts a background re-login with
 * the credentials stored in shared preferences. If that login succeeds, the request is enqueued
 * again from the URL and the parameters or multipart body stored through the setters. Subclasses
 * supply onSuccess and onOver; the error, message and login-screen paths call onOver.
 */
package com.ry.unionshop.customer.util.okhttp.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ry.unionshop.customer.activity.WelcomeJoinActivity;
import com.ry.unionshop.customer.exception.MessageException;
import com.ry.unionshop.customer.fragment.MeFragment;
import com.ry.unionshop.customer.fragment.ShopsFragment;
import com.ry.unionshop.customer.util.AndroidSysUtil;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.SharedPreferencesUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.parser.Parser;
import com.ry.unionshop.customer.util.ui.ToastUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class JsonCallback<T> implements Callback {
    /**
     * These codes are shared by the network callbacks and UIHandler; WHAT_LOGIN (12) is a separate
     * code used only with loginHander.
     */
    private static final int CALLBACK_SUCCESSFUL = 1;
    private static final int CALLBACK_FAILED = 2;
    private static final int CALLBACK_NOLOGING = 3;
    private static final int CALLBACK_MESSAGE = 4;
    private String TAG = getClass().getName();
    private Parser<T> mParser;
    /**
     * UIHandler is bound to the main looper, so it delivers results on the UI thread whichever
     * thread OkHttp calls back from.
     */
    private Handler mHandler = new UIHandler<>(this);
    private Context context;
    private Map<String, Object> sendParams;
    private String sendUrl;
    private MultipartBuilder multipartBuilder;

    public JsonCallback(Parser<T> parser, Context context) {
        if (parser == null) {
            throw new IllegalArgumentException("Parser can't be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null");
        }
        mParser = parser;
        // Only the application context is kept; the toasts and the startActivity call below use
        // it.
        this.context = context.getApplicationContext();
    }
    /**
     * sendUrl, sendParams and multipartBuilder are read only when resending after a re-login; if
     * sendUrl is null, a not-logged-in reply ends with no further action.
     */
    public void setSendUrl(String sendUrl) {
        this.sendUrl = sendUrl;
    }
    public void setSendParams(Map<String, Object> sendParams){
        this.sendParams = sendParams;
    }
    public void setMultipartBuilder(MultipartBuilder multipartBuilder){
        this.multipartBuilder = multipartBuilder;
    }


    public abstract void onSuccess(T result);

    public abstract void onOver();

    @Override
    public void onFailure(Request request, IOException e) {
        // onFailure runs off the main thread, so the IOException is handed to mHandler and reaches
        // onError on the UI thread.
        Message message = Message.obtain();
        message.what = CALLBACK_FAILED;
        message.obj = e;
        mHandler.sendMessage(message);
    }

    @Override
    public void onResponse(Response response) throws IOException  {
        // The body is read once into a string, because reading consumes the response stream.
        String result = response.body().string();
        Log.d(TAG, result);
        if (response.isSuccessful()) {
            Message message = Message.obtain();
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = null;
                String msg = null;
                String nologin = null;
                // Each field is read on its own and its exception is swallowed, so a missing key
                // leaves that variable null and the other reads still run.
                try {
                    code =  jsonObject.getString("code");
                }catch (Exception e){}
                try {
                    msg =  jsonObject.getString("msg");
                }catch (Exception e){}
                try {
                    nologin =  jsonObject.getString("nologin");
                }catch (Exception e){}


                // nologin "1" is checked before code. A missing code gives a fixed message, and
                // code "1" shows the server's msg. Any other code goes to the parser; for example
                // {"code":"0",...} is parsed and reaches onSuccess.
                if("1".equals(nologin)){
                    message.what = CALLBACK_NOLOGING;
                    message.obj = null;
                }else if(code == null){
                    message.what = CALLBACK_MESSAGE;
                    message.obj = "数据解析无效";
                }
                else if("1".equals(code)){
                    message.what = CALLBACK_MESSAGE;
                    message.obj = msg;
                }else {
                    T r = mParser.parse(result);
                    message.what = CALLBACK_SUCCESSFUL;
                    message.obj = r;
                }
            }catch (Exception e){
                Log.e("","",e);
                message.what = CALLBACK_FAILED;
                message.obj = e;
            }
            mHandler.sendMessage(message);
        }else {
            Message message = Message.obtain();
            message.what = CALLBACK_MESSAGE;
            message.obj = "服务请求失败";
            mHandler.sendMessage(message);
        }
    }

    public void onError(Exception e) {
        Log.e("","异常信息查看",e);
        // The toast depends on whether the network is available when the error is handled; onOver
        // is called either way.
        if(!OkhttpUtil.getInstance(context).isNetworkAvailable())ToastUtil.showDef(context, "网络不可用，检查网络连接");
        else ToastUtil.showDef(context, "服务断开O(∩_∩)O~");
        onOver();
    }
    /**
     * This Handler has no explicit looper, so it binds to the looper of the thread that builds the
     * callback. The re-login thread uses it to get back to that thread before showing the login
     * screen.
     */
    private Handler loginHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case WHAT_LOGIN:
                    onOver();
                    showLogin();
                    break;
            }
        }
    };
    // Tries to log in again with the stored credentials and resends the request; shows the login screen otherwise.
    public void onNologin(){
        if (sendUrl != null){
            Message message = new Message();
            message.what = WHAT_LOGIN;
            // The stored login map is reused: phone and password are copied under the keys
            // "username" and "pwd" before the login call.
            final Map<String,Object> memory = SharedPreferencesUtil.getMap(context,SharedPreferencesUtil.LOGIN_INFO);
            if (memory != null){
                memory.put("username", memory.get(SharedPreferencesUtil.LOGIN_INFO_PHONE));
                memory.put("pwd", memory.get(SharedPreferencesUtil.LOGIN_INFO_PWD));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String,Object> con = new HashMap<>();
                        try {
                            // The call blocks, which is why it runs on a new thread. A
                            // MessageException leaves con as the empty map, which then fails the
                            // success check below.
                            con = OkhttpUtil.getInstance(context).getJsonExecute(PropertiesUtil.getInstance(context).getUrl("url_common_login"),memory);
                        } catch (MessageException e) {}
                        Log.d(TAG,con +"");
                        // Login counts as successful only when code is "0". The retry passes this
                        // same callback, so the new response goes through the same handling.
                        if(con != null && "0".equals(con.get("code"))){
                            reJsonEnqueue();
                        }else {
                            loginHander.sendMessage(message);
                        }
                    }
                }).start();
            }else {
                loginHander.sendMessage(message);
            }
        }

    }
    private void reJsonEnqueue(){
        // A multipart body takes precedence over the key-value parameters.
        if(multipartBuilder != null){
            OkhttpUtil.getInstance(context).getJsonEnqueue(sendUrl,multipartBuilder,this);
        }else {
            OkhttpUtil.getInstance(context).getJsonEnqueue(sendUrl,sendParams,this);
        }

    }
    private void showLogin() {
        // Nothing happens while a running activity name contains "LoginActivity". NEW_TASK is
        // needed because the start comes from the application context.
        if (AndroidSysUtil.getRunningActivityName(context).indexOf("LoginActivity") < 0) {
            Intent intent = new Intent(context, WelcomeJoinActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(WelcomeJoinActivity.INTENT_FIRST_LOGIN,true);
            context.startActivity(intent);
            ToastUtil.showDef(context,"请登陆");
            // Setting these flags marks both fragments for lazy reloading after the user logs in.
            ShopsFragment.isLazyLoad = true;
            MeFragment.isLazyLoad = true;
        }
    }
    private static final int WHAT_LOGIN = 12;
    public void onMessage(String msg){ToastUtil.showDef(context, msg);onOver();}

    /**
     * UIHandler is static, so it reaches the callback only through its field; the unchecked cast
     * to T relies on the parser having produced T.
     */
    static class UIHandler<T> extends Handler {

        private JsonCallback<T> callback;

        public UIHandler(JsonCallback<T> callback) {
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CALLBACK_SUCCESSFUL:
                    T t = (T) msg.obj;
                    if (callback != null) {
                        callback.onSuccess(t);
                    }
                    break;
                case CALLBACK_FAILED:
                    Exception e = (Exception) msg.obj;
                    if (callback != null) {
                        callback.onError(e);
                    }
                    break;
                case CALLBACK_NOLOGING: if (callback != null) {
                    callback.onNologin();
                }
                    break;
                case CALLBACK_MESSAGE:
                    String m = (String) msg.obj;
                    if (callback != null) {
                        callback.onMessage(m);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
