package com.ry.unionshop.customer.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the pager fragments. Once the activity is created it finds and sets up the views
 * (findViewsById, initView, setListener), then calls lazyLoad; becoming visible to the user calls
 * lazyLoad again. Subclasses load their data from lazyLoad when super.lazyLoad() is true.
 */
public abstract class LazyFragment extends Fragment {
    /**
     * True once the views are found and set up.
     */
    private boolean isPrepared = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewsById();
        initView();
        setListener();
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the views are set up there is nothing to load into; onActivityCreated calls
        // lazyLoad then.
        if (isVisibleToUser && isPrepared) {
            lazyLoad();
        }
    }

    /**
     * Answers whether the views are set up and the fragment is visible to the user.
     */
    protected boolean lazyLoad() {
        return isPrepared && getUserVisibleHint();
    }

    protected abstract void findViewsById();

    protected abstract void initView();

    protected abstract void setListener();
}
