/*
 * Shows a web page whose address arrives as a string extra, with back and refresh controls and a
 * title bar. initView keeps link clicks inside the same view, copies each page title into tvTitle,
 * and then loads the address. When the address is missing, it opens a dialog that closes the
 * screen instead. findViewsById has to run before initView and setListener, because both use the
 * views it looks up.
 */
package com.ry.unionshop.customer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.util.StringUtil;
import com.ry.unionshop.customer.util.ui.DialogUtil;
import com.ry.unionshop.customer.widget.ProgressWebView;

public class WebViewActivity extends Activity {

    private String TAG = "WebViewActivity";

    private Activity context = this;

    /**
     * 加载地址，string
     */
    public static String INTENT_LOAD_URL = "loadUrl";

    private ProgressWebView webview;

    private LinearLayout ibBack, ibRefresh;

    private TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        // 找到控件实例
        findViewsById();
        // 初始化
        initView();
        // 绑定事件等
        setListener();

    }

    /**
     * 找到控件实例
     */
    private void findViewsById() {
        ibBack = (LinearLayout) findViewById(R.id.ibBack);
        ibRefresh = (LinearLayout) findViewById(R.id.ibRefresh);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        webview = (ProgressWebView) findViewById(R.id.webview);
    }

    /**
     * 初始化
     */
    private void initView() {
        // 超链接在当前页面内打开
        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true tells WebView that the app has handled
                // the navigation, so the link is not handed to an external browser.
                webview.loadUrl(url);
                return true;
            }
        };
		webview.setWebViewClient(wvc);

        webview.setOnWebChromeClient(new ProgressWebView.OnWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Joining with "" makes a null title show as the text "null" instead of passing
                // null to setText.
                tvTitle.setText(""+title);
            }
        });

        // 载入地址和内容
        String loadUrl = getIntent().getStringExtra(INTENT_LOAD_URL);
        // When hasEmpty reports the address as missing, nothing is loaded. The dialog's click
        // handler finishes the screen.
        if(!StringUtil.hasEmpty(loadUrl)){
            Log.d(TAG, "--loadUrl:"+loadUrl);
            webview.loadUrl(loadUrl);
        }else{
            // 地址未正确获取
            DialogUtil.defDialog(context, "网页路径缺失，请联系管理员", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.finish();
                }
            });
        }

    }

    /**
     * 绑定一些事件
     */
    private void setListener() {
        ibBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        ibRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // clearCache(true) also deletes the cache files on disk, so the reload below
                // fetches the page again instead of serving it from cache.
                webview.clearCache(true);
                webview.reload();
            }

        });
    }

}
