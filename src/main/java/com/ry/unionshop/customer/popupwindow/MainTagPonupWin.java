/*
 * Shows a full-screen popup listing the shop's tags in a drag-sortable list and keeps the server
 * in step with each change. Each time show() opens it, the tags are fetched from the
 * url_cusshop_selShopTags endpoint, turned into MainTag objects and handed to the inner adapter,
 * which builds one row view per tag ahead of time. Dragging a row reorders the adapter's list at
 * once and then sends the tag name with its new and old positions; renaming through a row's edit
 * icon sends the old and new names and changes the row only after a successful reply. The shared
 * params map is cleared before every request, and hasUpdate turns true after any successful sort
 * or rename so the caller can check it once the popup closes.
 */
package com.ry.unionshop.customer.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.datas.model.MainTag;
import com.ry.unionshop.customer.util.AndroidSysUtil;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.StringUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.util.ui.DialogUtil;
import com.ry.unionshop.customer.widget.AlertCus;
import com.ry.unionshop.customer.widget.LoadingProgressDialog;
import com.ry.unionshop.customer.widget.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页便签管理
 */
public class MainTagPonupWin extends PopupWindow {
    private Activity context;
    private View mainview;
    /**
     * Alias for this popup, so calls made through popupWindow and through this act on the same
     * window.
     */
    private PopupWindow popupWindow = this;
    private DragSortListView dslv;
    private MAdapter dslvAdapter;
    // 请求参数
    Map<String, Object> params = new HashMap<>();
    // 父组件View
    View parentview;
    // 等待框
    LoadingProgressDialog loadingDialog;
    String TAG = "MainTagPonupWin";

    /**
     * The setup steps must run in this order: findViewsById searches the view that initWin
     * inflates, initView attaches the adapter to the list found there, and setListener registers
     * listeners on that same list.
     */
    public MainTagPonupWin(Activity context, View parentview) {
        super();
        this.parentview = parentview;
        this.context = context;
        initWin();
        findViewsById();
        initView();
        setListener();
    }

    private void initWin() {
        // One loading dialog serves every request in this class; each request shows it, and both
        // onSuccess and onOver dismiss it.
        loadingDialog = new LoadingProgressDialog(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mainview = inflater.inflate(R.layout.popupwindow_main_tag, null);
        this.setContentView(mainview);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setAnimationStyle(R.style.shopCatAnim);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup on platform versions that need one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Nothing in this class sets it back to false, so once a sort or rename succeeds it stays true
     * for the life of this popup.
     */
    public boolean hasUpdate = false;

    /**
     * Every dismissal, including one triggered by an outside touch or by a second call to show(),
     * resets the activity's background alpha to full opacity.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        AndroidSysUtil.backgroundAlpha(context, 1f);
    }

    private void findViewsById() {
        dslv = (DragSortListView) mainview.findViewById(android.R.id.list);
    }

    private void initView() {
        dslvAdapter = new MAdapter(context, new ArrayList<MainTag>());
        dslv.setAdapter(dslvAdapter);
    }

    private void setListener() {
        dslv.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // A drop back onto the starting position changes nothing, so no move is made and
                // no request is sent.
                if (from != to) {
                    MainTag item = (MainTag) dslvAdapter.getItem(from);
                    // The list is reordered before the request is sent. Example: with tags
                    // [A,B,C], dragging from 0 to 2 removes A to leave [B,C] and then inserts it
                    // at index 2, giving [B,C,A].
                    dslvAdapter.move(item, from, to);

                    loadingDialog.show();
                    // 发送请求
                    params.clear();
                    // The server receives the tag name together with its new position (sort) and
                    // old position (oldSort), both zero-based list indexes.
                    params.put("label", item.getTagname());
                    params.put("sort", to);
                    params.put("oldSort", from);
                    OkhttpUtil.getInstance(context).getJsonEnqueue(
                            PropertiesUtil.getInstance(context)
                                    .getUrl("url_cusshop_sortGroup"), params,
                            new JsonCallback(new MapParser(), context) {
                                @Override
                                public void onSuccess(Object obj) {
                                    loadingDialog.dismiss();
                                    // Marks a change only when the server accepts the new order.
                                    hasUpdate = true;
                                }

                                @Override
                                public void onOver() {
                                    loadingDialog.dismiss();
                                }
                            });
                }

            }
        });

        // Removing a row only changes the adapter's own list; no request is sent here.
        dslv.setRemoveListener(new DragSortListView.RemoveListener() {
            @Override
            public void remove(int which) {
                dslvAdapter.remove(which);
            }
        });
    }

    /**
     * Acts as a toggle: when the popup is already open, calling this closes it instead.
     */
    public void show() {
        if (!popupWindow.isShowing()) {
            // 位置
            popupWindow.showAsDropDown(parentview, 0, 0,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // The tags are fetched again on every opening, so the list shows the server's current
            // order rather than the one left from the last session.
            loadingDialog.show();
            params.clear();
            OkhttpUtil.getInstance(context).getJsonEnqueue(
                    PropertiesUtil.getInstance(context).getUrl(
                            "url_cusshop_selShopTags"),
                    new JsonCallback(new MapParser(), context) {
                        @Override
                        public void onSuccess(Object obj) {
                            loadingDialog.dismiss();
                            Map data = (Map) obj;
                            // The reply must carry a list of maps under "datas". When that key is
                            // missing, the adapter keeps whatever list it already had.
                            List<Map<String, Object>> datas_ = (List<Map<String, Object>>) data
                                    .get("datas");
                            List<MainTag> mainTags = new ArrayList<>();
                            if (datas_ != null) {
                                for (Map<String, Object> d : datas_) {
                                    MainTag mainTag = new MainTag();
                                    mainTag.setTagname(StringUtil.toString(d
                                            .get("tagname")));
                                    // The server key is tagnmeimg, stored through setTagnmeimg.
                                    mainTag.setTagnmeimg(StringUtil.toString(d
                                            .get("tagnmeimg")));
                                    mainTag.setTagseq(StringUtil.toString(d
                                            .get("tagseq")));
                                    mainTags.add(mainTag);
                                }
                                // setDatas rebuilds the cached row views before
                                // notifyDataSetChanged asks the list to redraw, so the list never
                                // draws rows from the old data.
                                dslvAdapter.setDatas(mainTags);
                                dslvAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onOver() {
                            loadingDialog.dismiss();
                        }
                    });
        } else {
            popupWindow.dismiss();
        }
    }

    /**
     * Builds every row view in advance and stores it in viewCache, keyed by position. getView
     * returns the cached view and ignores convertView, so every change to datas must be followed
     * by initView before the adapter notifies the list.
     */
    private class MAdapter extends BaseAdapter {
        private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
        private List<MainTag> datas = new ArrayList<MainTag>();
        private LayoutInflater layoutInflater;
        private Context context;

        public MAdapter(Context context, List<MainTag> data) {
            this.context = context;
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            setDatas(data);
            initView();
        }

        public List<MainTag> getDatas() {
            return datas;
        }

        /**
         * A fresh cache map is needed because initView clears the cache only when the list is
         * non-empty; this way an empty list leaves no old rows behind.
         */
        public void setDatas(List<MainTag> datas) {
            viewCache = new HashMap<Integer, View>();
            this.datas = datas;
            initView();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, so ids shift whenever rows are moved or removed.
            return position;
        }

        /**
         * Example: removing index 1 from [A,B,C] leaves [A,C], and initView rebuilds the cache so
         * position 1 now shows C.
         */
        public void remove(int which) {
            datas.remove(which);
            initView();
            this.notifyDataSetChanged();
        }

        public void move(MainTag item, int from, int to) {
            datas.remove(from);
            datas.add(to, item);
            initView();
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // Rows are never recycled: each position always gets the view that initView built for
            // it.
            return viewCache.get(position);
        }

        private void initView() {
            // On an empty list the old cache is kept, but getCount then returns 0, so none of
            // those views is requested.
            if (datas != null && datas.size() > 0) {
                viewCache.clear();
                for (int i = 0; i < datas.size(); i++) {
                    View view_ = layoutInflater.inflate(
                            R.layout.listview_main_tag, null);
                    // The position captured here stays valid because initView rebuilds every row
                    // after each move or removal.
                    final int itemPosition = i;
                    final MainTag item = datas.get(i);

                    TextView tvTagName = (TextView) view_
                            .findViewById(R.id.tvTagName);
                    ImageView ivEidt = (ImageView) view_
                            .findViewById(R.id.ivEidt);

                    ImageView ivDelete = (ImageView) view_
                            .findViewById(R.id.click_remove);
                    ImageView ivDrag = (ImageView) view_
                                .findViewById(R.id.drag_handle);


                    tvTagName.setText(item.getTagname());
                    // The edit icon opens a text dialog pre-filled with the tag's current name.
                    ivEidt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertCus alertCus = new AlertCus(context);
                            alertCus.setBackCancel(true);
                            EditText editText = alertCus.showEditText("修改便签",
                                    new AlertCus.AlertBtn[]{
                                            new AlertCus.AlertBtn("保存",
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            final EditText nowEdit = (EditText) v;
                                                            final String editStr = nowEdit.getText().toString();
                                                            loadingDialog.show();
                                                            // 发送请求
                                                            params.clear();
                                                            // The server is sent the old name as label and the
                                                            // new text as label_new.
                                                            params.put("label", item.getTagname());
                                                            params.put("label_new", editStr);
                                                            OkhttpUtil.getInstance(context).getJsonEnqueue(
                                                                    PropertiesUtil.getInstance(context)
                                                                            .getUrl("url_cusshop_renameGroup"), params,
                                                                    new JsonCallback(new MapParser(), context) {
                                                                        @Override
                                                                        public void onSuccess(Object obj) {
                                                                            loadingDialog.dismiss();
                                                                            // The item, the list entry at the captured position
                                                                            // and the row's text change only after the server
                                                                            // accepts the rename.
                                                                            item.setTagname(editStr);
                                                                            datas.set(itemPosition, item);
                                                                            tvTagName.setText(editStr);
                                                                            hasUpdate = true;
                                                                            alertCus.dismiss();
                                                                        }

                                                                        @Override
                                                                        public void onOver() {
                                                                            loadingDialog.dismiss();
                                                                        }
                                                                    });
                                                        }
                                                    }), new AlertCus.AlertBtn("取消",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    alertCus.dismiss();
                                                }
                                            })});
                            editText.setText(item.getTagname());
                            // The filter is applied after setText, so it limits further typing to
                            // 6 characters but does not trim the pre-filled name.
                            InputFilter[] filters = {new InputFilter.LengthFilter(6)};
                            editText.setFilters(filters);
                            Editable etext = editText.getText();
                            // Moves the cursor to the end of the pre-filled text.
                            Selection.setSelection(etext, etext.length());
                        }
                    });
                    ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.defDialog(context,
                                    "取消本组下所有店铺的关注\n本组自动删除");
                        }
                    });

                    // Each row view is tagged with the index it was built for.
                    view_.setTag(i);
                    viewCache.put(i, view_);
                }
            }
        }


    }

}
