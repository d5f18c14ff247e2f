/*
 * Opens a full-screen popup from the send-time layout at the top of the parent view and closes it
 * through the back button in that layout. The constructor sets up the window, looks up the views,
 * sets up the view and registers listeners, in that order. show() works as a toggle, showing the
 * popup when it is closed and dismissing it when it is open.
 */
package com.ry.unionshop.customer.popupwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ry.unionshop.customer.activity.R;

public class SelSendTimePonupWin extends PopupWindow {
    private Activity context;
    private View mainview;
    /**
     * Alias for this popup, so calls made through popupWindow and through this act on the same
     * window.
     */
    private PopupWindow popupWindow = this;
    private LinearLayout ibBack;
    private ListView listView;
    // 父组件View
    View parentview;
    // 标签
    String TAG = "SelSendTimePonupWin";
    private Integer seid;

    /**
     * initWin must run first, because findViewsById and setListener use the view it inflates.
     */
    public SelSendTimePonupWin(Activity context, View parentview, Integer seid) {
        super();
        this.parentview = parentview;
        this.context = context;
        this.seid = seid;
        initWin();
        findViewsById();
        initView();
        setListener();
    }

    private void initWin() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mainview = inflater.inflate(R.layout.popupwindow_sel_sendtime, null);
        this.setContentView(mainview);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setAnimationStyle(R.style.shopDefAnim);
    }

    private void findViewsById() {
        ibBack = (LinearLayout) mainview.findViewById(R.id.ibBack);
        listView = (ListView) mainview.findViewById(R.id.listView);
    }

    private void initView() {
    }


    private void setListener() {
        // The back button calls this popup's own dismiss.
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }

        });
    }

    /**
     * Calling this a second time while the popup is open closes it.
     */
    public void show() {
        if (!popupWindow.isShowing()) {
            // 位置
            popupWindow.showAtLocation(parentview, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                    0);
        } else {
            popupWindow.dismiss();
        }
    }
}
