package com.ry.unionshop.customer.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ry.unionshop.customer.activity.R;

/**
 * ListView that asks for more rows when its last row comes into view. The owner says through
 * setHasLoad whether more rows exist, and calls setLoading(false) when a load has finished.
 */
public class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {
    private IonLoadMore ionLoadMore;
    private View footer;
    // 是否还有更多数据
    private boolean hasLoad = false;
    // 是否正在加载
    private boolean loading = false;

    public AutoLoadListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnLoadmoreListener(IonLoadMore ionLoadMore, Activity context) {
        this.ionLoadMore = ionLoadMore;
        footer = LayoutInflater.from(context).inflate(R.layout.listview_footer_loadmore, null);
    }

    public void setHasLoad(boolean hasLoad) {
        this.hasLoad = hasLoad;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (!loading && footer != null) {
            removeFooterView(footer);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last row is in view, more rows exist and no load runs.
        if (ionLoadMore != null && hasLoad && !loading && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            // Posted: onScroll also runs inside layout, where the list ignores layout requests.
            post(new Runnable() {
                @Override
                public void run() {
                    addFooterView(footer);
                    ionLoadMore.onLoadMore();
                }
            });
        }
    }

    public interface IonLoadMore {
        void onLoadMore();
    }
}
