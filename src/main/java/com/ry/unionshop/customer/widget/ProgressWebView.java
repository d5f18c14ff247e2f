/*
 * Builds a horizontal ProgressBar 3 dp tall, adds it as a child of the WebView at (0, 0), and
 * drives it from a WebChromeClient set in the constructor. Progress below 100 shows and fills the
 * bar, and 100 hides it. Titles go to the listener given to setOnWebChromeClient, which may be
 * null. A later setWebChromeClient call replaces the client set here, and the bar updates and
 * title forwarding then stop.
 */
package com.ry.unionshop.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * WebView with a thin progress bar along its top edge while a page loads. The page title is
 * passed on to the OnWebChromeClient.
 */
public class ProgressWebView extends WebView {
    private ProgressBar progressbar;
    private OnWebChromeClient onWebChromeClient;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        // AbsoluteLayout params place the bar by pixel x and y. onScrollChanged later rewrites
        // these same fields.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        progressbar.setMax(100);
        addView(progressbar);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 means the page has finished, so the bar is hidden. A lower value shows a bar
                // hidden by an earlier load again, for example when a new page starts at 10 after
                // the last one reached 100.
                if (newProgress == 100) {
                    progressbar.setVisibility(GONE);
                } else {
                    if (progressbar.getVisibility() == GONE) {
                        progressbar.setVisibility(VISIBLE);
                    }
                    progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (onWebChromeClient != null) {
                    onWebChromeClient.onReceivedTitle(view, title);
                }
            }
        });
    }

    public void setOnWebChromeClient(OnWebChromeClient onWebChromeClient) {
        this.onWebChromeClient = onWebChromeClient;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Keeps the bar at the top of the visible part while the page scrolls.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
        // l and t are the scroll offsets in content pixels. A page scrolled down 400 px therefore
        // moves the bar to y = 400.
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface OnWebChromeClient {
        void onReceivedTitle(WebView view, String title);
    }
}
