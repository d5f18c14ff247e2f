/*
 * A horizontally scrolling strip of tabs built from TabData, where each tab is a padded row with
 * an optional icon loaded from a URL and a text label. initView rebuilds the strip and picks a
 * tab; every selection goes through setCurrentTab, which posts a message to uiHandler. The handler
 * restores the old tab's look, highlights the new one, scrolls it toward the centre and notifies
 * the OnCheckTabListener. tabList, currentTab and mainLayout's children share one order, so a
 * tab's position is its index in each.
 */
package com.ry.unionshop.customer.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.util.ImageLoaderUtil;
import com.ry.unionshop.customer.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TabListView extends HorizontalScrollView {
    private static final String TAG = "TabListView";
    /**
     * Field initialisers run after the superclass constructor, so getContext() already returns the
     * constructor's context here.
     */
    private final Context context = this.getContext();
    private List<TabItem> tabList = new ArrayList<TabItem>();
    private OnCheckTabListener onCheckTabListener;
    private LinearLayout mainLayout;
    /**
     * -1 means no tab is selected; otherwise an index into tabList.
     */
    private int currentTab = -1;

    public TabListView(Context context) {
        super(context);
    }

    public TabListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化数据
     *
     * @param tabDatas
     */
    public void initView(List<TabData> tabDatas) {
        initView(tabDatas, 0);
    }

    public void initView(List<TabData> tabDatas, int selPosition) {
        this.setHorizontalScrollBarEnabled(false);
        mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams mainParmas = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mainParmas.gravity = Gravity.CENTER_VERTICAL;
        mainLayout.setLayoutParams(mainParmas);
        // A HorizontalScrollView hosts only one direct child, so the old strip is removed before
        // mainLayout is added again at the end. Clearing tabList, currentTab and pending messages
        // stops a stale selection from indexing into the new tabs.
        removeAllViewsInLayout();
        tabList.clear();
        currentTab = -1;
        uiHandler.removeMessages(1);
        if (tabDatas != null && tabDatas.size() > 0) {
            for (TabData data : tabDatas) {
                createTabItem(data.getTabName(), data.getTabIcon());
            }
            // An out-of-range position falls back to the first tab: selPosition 5 with three tabs
            // selects tab 0.
            if (selPosition < 0 || selPosition >= tabDatas.size()) {
                selPosition = 0;
            }
            // This only posts the selection, so it is handled after mainLayout has been added
            // below.
            setCurrentTab(selPosition);
        }
        addView(mainLayout);
    }


    private void createTabItem(String name, String imgUrl) {
        LinearLayout tagLayout = new LinearLayout(context);
        tagLayout.setPadding(dp2px(12), dp2px(10), dp2px(12), dp2px(10));
        tagLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


        ImageView iv = null;
        // Tabs without an icon URL get no ImageView, and their TabItem holds null for the image.
        if (imgUrl != null) {
            LinearLayout.LayoutParams ivParmas = new LinearLayout.LayoutParams(dp2px(15), dp2px(15));
            iv = new ImageView(context);
            iv.setLayoutParams(ivParmas);
            tagLayout.addView(iv);
            ImageLoaderUtil.load(context, imgUrl, iv);
        }

        LinearLayout.LayoutParams textParmas = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParmas.setMargins(dp2px(3), 0, 0, 0);
        TextView tv = new TextView(context);
        tv.setTextSize(12);
        tv.setTextColor(context.getResources().getColor(R.color.greys7));
        tv.setText(StringUtil.toText(name));
        tv.setLayoutParams(textParmas);
        tagLayout.addView(tv);

        mainLayout.addView(tagLayout);

        TabItem item = new TabItem(tagLayout, iv, tv);
        tabList.add(item);
        // The index this tab has in tabList, captured for its click listener.
        final int currPosition = tabList.size() - 1;
        tagLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(currPosition);
            }
        });
    }

    private void createTabItem(String name) {
        createTabItem(name, null);
    }

    /**
     * Bound to the Looper of the thread that builds the view, so selections run there in posting
     * order.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // obj carries the boxed position from setCurrentTab; it must be a valid index
                    // into tabList.
                    int position = Integer.parseInt(msg.obj.toString());
                    // Selecting the tab that is already current does nothing and does not call the
                    // listener.
                    if (currentTab != position) {
                        if (currentTab != -1) {
                            TabItem oldTabItem = tabList.get(currentTab);
                            oldTabItem.getTagLayout().setBackground(null);
                            oldTabItem.getTagText().setTextColor(context.getResources().getColor(R.color.greys7));
                        }
                        currentTab = position;
                        TabItem currTabItem = tabList.get(currentTab);
                        currTabItem.getTagLayout().setBackgroundResource(R.drawable.shop_tab_sel_border);
                        // Padding is set again because setting a background drawable can replace a
                        // view's padding with the drawable's own.
                        currTabItem.getTagLayout().setPadding(dp2px(12), dp2px(10), dp2px(12), dp2px(10));
                        currTabItem.getTagText().setTextColor(context.getResources().getColor(R.color.yellor1));
                        int[] loca = new int[2];

                        currTabItem.getTagLayout().getLocationInWindow(loca);
                        int locax = loca[0];

                        // The scroll offset is the tab's centre in window coordinates minus half
                        // this view's width. A tab at x 300 that is 100 wide has centre 350; in a
                        // strip 400 wide the strip scrolls by 350 - 200 = 150 to the right.
                        int tagWidth = currTabItem.getTagLayout().getWidth() / 2;
                        int locaxCenter = locax + tagWidth;
                        int scrollWidth = TabListView.this.getWidth() / 2;
                        if (scrollWidth < locaxCenter) {
                            TabListView.this.arrowScroll(View.FOCUS_LEFT);
                        } else {
                            TabListView.this.arrowScroll(View.FOCUS_RIGHT);
                        }

                        TabListView.this.smoothScrollBy(locaxCenter - scrollWidth, 0);
                        if (onCheckTabListener != null) {
                            onCheckTabListener.checkTab(position, currTabItem);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置当前选中的TAB页
     *
     * @param position
     */
    public void setCurrentTab(int position) {
        // Returns at once; the highlight, scrolling and listener call happen later in uiHandler.
        Message message = new Message();
        message.obj = position;
        message.what = 1;
        uiHandler.sendMessage(message);
    }

    public OnCheckTabListener getOnCheckTabListener() {
        return onCheckTabListener;
    }

    public void setOnCheckTabListener(OnCheckTabListener onCheckTabListener) {
        this.onCheckTabListener = onCheckTabListener;
    }


    public interface OnCheckTabListener {
        public void checkTab(int position, TabItem tabItem);
    }

    /**
     * Holds the views of one tab; tagImg is null for tabs created without an icon.
     */
    public class TabItem {
        private ImageView tagImg;
        private TextView tagText;
        private LinearLayout tagLayout;

        public TabItem(LinearLayout tagLayout, ImageView tagImg, TextView tagText) {
            this.tagImg = tagImg;
            this.tagLayout = tagLayout;
            this.tagText = tagText;
        }

        public ImageView getTagImg() {
            return tagImg;
        }

        public void setTagImg(ImageView tagImg) {
            this.tagImg = tagImg;
        }

        public LinearLayout getTagLayout() {
            return tagLayout;
        }

        public void setTagLayout(LinearLayout tagLayout) {
            this.tagLayout = tagLayout;
        }

        public TextView getTagText() {
            return tagText;
        }

        public void setTagText(TextView tagText) {
            this.tagText = tagText;
        }
    }

    /**
     * Converts dp to pixels with the screen density and truncates; 12 dp at density 2.0 gives 24
     * px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Note the argument order: this takes the name and then the icon, while the TabData
     * constructor takes the icon and then the name. TabData is an inner class, so creating one
     * needs a TabListView instance.
     */
    public TabData createTabData(String tabName, String tabIcon) {
        return new TabData(tabIcon, tabName);
    }

    public class TabData {
        private String tabIcon;
        private String tabName;

        public TabData(String tabIcon, String tabName) {
            this.tabIcon = tabIcon;
            this.tabName = tabName;
        }

        public String getTabIcon() {
            return tabIcon;
        }

        public void setTabIcon(String tabIcon) {
            this.tabIcon = tabIcon;
        }

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }
    }

}
