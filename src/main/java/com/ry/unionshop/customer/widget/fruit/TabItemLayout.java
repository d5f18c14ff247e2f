/*
 * A selectable tab that shows an icon and a label. sel and nosel swap the background and text
 * colours, then notify an optional OnChangeClickListener so callers can add their own restyling.
 * The icon and label views are exposed through getters for the caller to fill.
 */
package com.ry.unionshop.customer.widget.fruit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.widget.RadioGroupSelfLayout;

public class TabItemLayout extends LinearLayout implements RadioGroupSelfLayout.RadioGroupButton {
    private static final String TAG = "TabItemLayout";
    private Context context;

    private OnChangeClickListener onChangeClickListener;

    ImageView ivHead;
    TextView tvName;

    public TabItemLayout(Context context) {
        this(context, null);
    }

    public TabItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_fruit_tab_item, this, true);
        ivHead = findViewById(R.id.ivHead);
        tvName = findViewById(R.id.tvName);
    }

    public void sel() {
        // A selected tab takes the fruitTabsSelBg background with greys0 text, and greys0 is also
        // the background of an unselected tab.
        setBackgroundColor(getResources().getColor(R.color.fruitTabsSelBg));
        tvName.setTextColor(getResources().getColor(R.color.greys0));
        // The listener is optional; with none set, only the colours change.
        if (onChangeClickListener != null)
            onChangeClickListener.sel();
    }

    public void nosel() {
        setBackgroundColor(getResources().getColor(R.color.greys0));
        tvName.setTextColor(getResources().getColor(R.color.greys8));
        if (onChangeClickListener != null)
            onChangeClickListener.nosel();
    }


    public ImageView getImageHead() {
        return ivHead;
    }

    public TextView getTvName() {
        return tvName;
    }

    /**
     * A callback pair that mirrors the tab's state change and is invoked after the colours are
     * applied.
     */
    public interface OnChangeClickListener {
        void sel();

        void nosel();
    }

    public void setOnChangeClickListener(OnChangeClickListener onChangeClickListener) {
        this.onChangeClickListener = onChangeClickListener;
    }
}
