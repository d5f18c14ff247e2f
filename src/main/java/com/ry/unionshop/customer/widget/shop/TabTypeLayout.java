/*
 * A tab item for the shop search category menu: it inflates an icon and a name label into itself
 * and switches between selected and unselected colours. Its owning radio-style group calls sel or
 * nosel, and each call repaints the background and text, then forwards the change to the optional
 * listener.
 */
package com.ry.unionshop.customer.widget.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.widget.RadioGroupSelfLayout;

/**
 * 店铺搜索 分类菜单布局
 **/
public class TabTypeLayout extends LinearLayout implements RadioGroupSelfLayout.RadioGroupButton {
    private static final String TAG = "SearchTypeLayout";
    private Context context;
    ImageView ivHead;
    TextView tvName;
    private OnChangeClickListener onChangeClickListener;

    public TabTypeLayout(Context context) {
        this(context, null);
    }

    public TabTypeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Passing true attaches the inflated children to this layout, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_shop_search_type, this, true);
        this.ivHead = (ImageView) findViewById(R.id.ivHead);
        this.tvName = (TextView) findViewById(R.id.tvName);

        // This runs inside the constructor, before any listener can be set, so the initial
        // unselected state is never reported to a listener.
        nosel();
    }


    @Override
    public void sel() {
        setBackgroundColor(getResources().getColor(R.color.greys0));
        tvName.setTextColor(getResources().getColor(R.color.yellor0));
        if (onChangeClickListener != null) {
            onChangeClickListener.sel();
        }
    }

    @Override
    public void nosel() {
        setBackgroundColor(getResources().getColor(R.color.greys2));
        tvName.setTextColor(getResources().getColor(R.color.greys8));
        if (onChangeClickListener != null) {
            onChangeClickListener.nosel();
        }
    }

    /**
     * Callers fill in the icon and label through these getters, because the view sets no content
     * of its own.
     */
    public ImageView getImageHead() {
        return ivHead;
    }

    public TextView getTvName() {
        return tvName;
    }


    public interface OnChangeClickListener {

        /**
         * 选中
         */
        void sel();

        /**
         * 未选中
         */
        void nosel();
    }

    /**
     * Only sel and nosel calls made after this point reach the listener; passing null stops
     * notifications.
     */
    public void setOnChangeClickListener(OnChangeClickListener onChangeClickListener) {
        this.onChangeClickListener = onChangeClickListener;
    }
}
