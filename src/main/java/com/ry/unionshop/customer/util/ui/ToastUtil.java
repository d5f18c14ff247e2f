/*
 * Shows short toasts from any thread. The text is posted to a Handler bound to the main looper,
 * which builds the Toast there. The application context captured on the first call is reused for
 * every later toast.
 */
package com.ry.unionshop.customer.util.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * 显示吐司的辅助工具类
 */
public class ToastUtil {

        /** 全局的Contex对象 */
        private static Context context;

        /** 显示吐司的Handler对象 */
        private static Handler toastHandler = new UIHandler<ToastUtil>();


        /**
         * 将给定文本显示到吐司框中（默认常用样式）
         */
        public static void showDef(Context contextT,String msg) {
                // Only the first caller's context is kept. Storing its application context avoids
                // holding on to an Activity.
                if (context == null) {
                        // 第一次来到这里，实例化全局的Context对象
                        context = contextT.getApplicationContext();
                }

                // 发送用于显示用的消息到Handler
                toastHandler.sendMessage(toastHandler.obtainMessage(1, msg));
        }

        /**
         * 在UI线程中处理Toast消息对象
         */
        static class UIHandler<T> extends Handler {

                public UIHandler() {
                        // The main looper makes handleMessage run on the UI thread even when
                        // showDef is called from a worker thread.
                        super(Looper.getMainLooper());
                }

                @Override
                public void handleMessage(Message msg) {
                        switch (msg.what) {
                                case 1:
                                        // 常用样式吐司框的显示
                                        Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();

                                        break;
                                default:
                                        super.handleMessage(msg);
                                        break;
                        }
                }

        }
}
