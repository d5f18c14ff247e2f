/*
 * Shows a centred selection popup that lists SimpleData items through SelSimpleAdapter beneath an
 * optional title. The activity background is dimmed to 0.4 alpha when the popup is built, and the
 * overridden dismiss restores it, so every way of closing the popup undoes the dimming. show()
 * sets the window height to the measured list height plus the title's layout height before
 * displaying it, and a second call dismisses the popup instead.
 */
package com.ry.unionshop.customer.popupwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.adapter.SelSimpleAdapter;
import com.ry.unionshop.customer.util.AndroidSysUtil;
import com.ry.unionshop.customer.util.ListViewUtil;

import java.util.List;

public class SelSimplePonupWin extends PopupWindow {
    private Activity context;
    private View mainview;
    private PopupWindow popupWindow = this;
    private ListView listView;
    // 父组件View
    View parentview;
    private List<SelSimpleAdapter.SimpleData> simpleDatas;
    private TextView tip;
    private String title;
    String TAG = "SelSimplePonupWin";

    public SelSimplePonupWin(Activity context, View parentview, String title,
                             List<SelSimpleAdapter.SimpleData> simpleDatas) {
        super();
        this.title = title;
        this.simpleDatas = simpleDatas;
        this.parentview = parentview;
        this.context = context;
        initWin();
        findViewsById();
        initView();
        setListener();
    }

    private void initWin() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mainview = inflater.inflate(R.layout.popupwindow_sel_simple, null);
        this.setContentView(mainview);
        // The starting size is a square 100 px narrower than the screen, for example 980 by 980 on
        // a screen 1080 wide. show() later replaces the height.
        int w = AndroidSysUtil.getWindowWidth(context);
        popupWindow.setWidth(w - 100);
        popupWindow.setHeight(w - 100);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setAnimationStyle(R.style.defSelAnim);
        // The dimming happens at construction rather than in show(), so the background is dimmed
        // as soon as an instance is created.
        AndroidSysUtil.backgroundAlpha(context, 0.4f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        AndroidSysUtil.backgroundAlpha(context, 1f);
    }

    private void findViewsById() {
        listView = (ListView) mainview.findViewById(R.id.listView);
        tip = (TextView) mainview.findViewById(R.id.tip);
    }

    private void initView() {
        // Only a null title hides the title view; an empty string still leaves it shown.
        if (title == null) {
            tip.setVisibility(View.GONE);
        } else {
            tip.setText(title);
        }
        SelSimpleAdapter adapter = new SelSimpleAdapter(context, simpleDatas);
        listView.setAdapter(adapter);
    }

    private void setListener() {
        mainview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that reaches the content view's listener closes the popup. Returning
                // false leaves the touch event unconsumed.
                if (isShowing()) {
                    dismiss();
                }
                return false;
            }
        });
    }

    public void show() {
        if (!popupWindow.isShowing()) {
            // 位置
            int listHeight = ListViewUtil.getListViewHeightBasedOnChildren(listView);
            // The height comes from the title view's layout params. Example: a list measured at
            // 600 with a title of height 80 gives a window height of 680; with a null title it
            // gives 600.
            int tipH = tip.getLayoutParams().height;
            if (title == null) {
                tipH = 0;
            }
            int winH = listHeight + tipH;
            popupWindow.setHeight(winH);
            popupWindow.showAtLocation(parentview, Gravity.CENTER_VERTICAL, 0, 0);
        } else {
            popupWindow.dismiss();
        }
    }
}
