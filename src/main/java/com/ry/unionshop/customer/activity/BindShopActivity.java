/*
 * Binds a shop, given by the seid int extra, under a label that the user types or picks. Startup
 * is chained: when a seid is present, requestShopName fetches the shop's name and number, and only
 * on success does requestTagGrid fetch existing labels, system labels and system label images.
 * These fill two flow layouts and an image row. Clicking a label copies its text into the edit box
 * and its image URL into the selected image view's tag, while clicking an image sets only the tag.
 * Confirm sends seid, label and that tag to the bind endpoint and, on success, returns RESULT_OK.
 */
package com.ry.unionshop.customer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.util.ImageLoaderUtil;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.StringUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.util.ui.DialogUtil;
import com.ry.unionshop.customer.util.ui.ToastUtil;
import com.ry.unionshop.customer.widget.LoadingProgressDialog;
import com.ry.unionshop.customer.widget.XCFlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindShopActivity extends Activity {
    private Activity context = this;
    private ImageView selImagIv;
    private TextView tvShopName, tvShopNo;
    private EditText filterEdit;
    private LinearLayout ibBack, sysImgLayout;
    private Button btnSure;
    private XCFlowLayout hasTagFlow, sysTagFlow;
    /**
     * Stays -1 when the launching intent has no seid extra, and initView then stops the flow with
     * a dialog.
     */
    private int seid;//店铺编号
    private static String TAG = "BindShopActivity";
    /**
     * One dialog instance is shown and dismissed by all three requests, so every callback
     * dismisses it.
     */
    private LoadingProgressDialog dialog;
    /**
     * Key of the int extra the caller must supply.
     */
    public static String INTENT_SEID = "seid";//传入店铺编号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_shop);
        findViewsById();
        initView();
        setListener();
    }

    private void findViewsById() {
        filterEdit = (EditText) findViewById(R.id.filterEdit);
        selImagIv = (ImageView) findViewById(R.id.selImagIv);
        tvShopName = (TextView) findViewById(R.id.tvShopName);
        tvShopNo = (TextView) findViewById(R.id.tvShopNo);
        ibBack = (LinearLayout) findViewById(R.id.ibBack);
        hasTagFlow = (XCFlowLayout) findViewById(R.id.hasTagFlow);
        sysTagFlow = (XCFlowLayout) findViewById(R.id.sysTagFlow);
        sysImgLayout = (LinearLayout) findViewById(R.id.sysImgLayout);
        btnSure = (Button) findViewById(R.id.btnSure);
    }

    private void initView() {
        // The button is enabled only in requestTagGrid, which runs only after a successful shop
        // lookup, so a bind cannot be sent for a shop that was never loaded.
        btnSure.setEnabled(false);
        dialog = new LoadingProgressDialog(context);
        // getIntExtra returns -1 when the extra is absent, and the check below treats that as no
        // shop given.
        seid = getIntent().getIntExtra(INTENT_SEID, -1);
        if (seid == -1) {
            // No request is made in this branch; the screen closes only when the dialog's button
            // is clicked.
            DialogUtil.defDialog(context, "请传入店铺编号", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            requestShopName();
        }
    }


    private void setListener() {
        //返回
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //确认绑定
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty box is rejected here.
                if (filterEdit.getText().length() <= 0) {
                    ToastUtil.showDef(context, "标签名不能为空");
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("seid", seid);
                    // Concatenating with an empty string turns the Editable into a plain String.
                    params.put("label", filterEdit.getText() + "");
                    // The tag holds the image URL of the last label or image the user clicked.
                    params.put("label_img", selImagIv.getTag());
                    dialog.show();
                    OkhttpUtil.getInstance(context).getJsonEnqueue(PropertiesUtil.getInstance(context).
                                    getUrl("url_cusshop_bindShop"), params,
                            new JsonCallback(new MapParser(), context) {
                                @Override
                                public void onSuccess(Object o) {
                                    dialog.dismiss();
                                    // The caller gets RESULT_OK only on this path; backing out
                                    // leaves the default cancelled result.
                                    setResult(RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void onOver() {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
    }


    /**
     * 根据店铺编号获取店铺名称
     */
    private void requestShopName() {
        dialog.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("seid", seid);
        OkhttpUtil.getInstance(context).getJsonEnqueue(PropertiesUtil.getInstance(context).
                        getUrl("url_cusshop_selShopInfo"), params,
                new JsonCallback(new MapParser(), context) {
                    @Override
                    public void onSuccess(Object o) {
                        dialog.dismiss();
                        // Shop fields sit inside a nested data map: storename fills the name and
                        // id fills the number, both passed through StringUtil.toText.
                        Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) o).get("data");
                        tvShopName.setText(StringUtil.toText(data.get("storename")));
                        tvShopNo.setText(StringUtil.toText(data.get("id")));
                        // Tags are requested only after the shop lookup succeeds, which chains the
                        // two requests.
                        requestTagGrid();
                    }

                    @Override
                    public void onOver() {
                        dialog.dismiss();
                        // Unlike the other requests, this callback closes the whole activity as
                        // well as the dialog.
                        finish();
                    }
                });
    }


    /**
     * 获取标签列表
     */
    private void requestTagGrid() {
        dialog.show();
        // This request sends no parameters, unlike the other two.
        OkhttpUtil.getInstance(context).getJsonEnqueue(PropertiesUtil.getInstance(context).
                        getUrl("url_cusshop_selShopTags"),
                new JsonCallback(new MapParser(), context) {
                    @Override
                    public void onSuccess(Object o) {
                        dialog.dismiss();
                        Map<String, Object> memory = (Map<String, Object>) o;
                        List<Map<String, Object>> datas = (List<Map<String, Object>>) memory.get("datas");//已有标签
                        List<Map<String, Object>> sysTags = (List<Map<String, Object>>) memory.get("sysTags");//系统标签
                        List<String> sysTagImgs = (List<String>) memory.get("sysTagimg");//系统标签图片
                        // Each list may be missing; every init method skips a null or empty list.
                        initHasTagGrid(datas);
                        initSysTagGrid(sysTags);
                        initSysTagImg(sysTagImgs);
                    }

                    @Override
                    public void onOver() {
                        dialog.dismiss();
                    }
                });
        // This runs as soon as the tag request is queued, so the button becomes usable once the
        // shop is known, even while the tags are still loading.
        btnSure.setEnabled(true);
    }

    /**
     * Converts dp to pixels with the display density and truncates the result; at density 2.0,
     * dp2px(5) gives 10.
     */
    public int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void initHasTagGrid(List<Map<String, Object>> datas) {
        Log.d(TAG, "datas:" + datas);
        // A null or empty list leaves the flow untouched, including any chips already in it.
        if (null != datas && datas.size() > 0) {
            // One params object is shared by every chip, and each chip gets a 5 dp margin on all
            // sides.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = dp2px(5);
            lp.rightMargin = dp2px(5);
            lp.topMargin = dp2px(5);
            lp.bottomMargin = dp2px(5);
            hasTagFlow.removeAllViews();//先清空原有布局
            for (Map<String, Object> data : datas) {
                TextView textView = new TextView(context);
                // An entry whose tagname StringUtil.toString turns into null gets no chip. The
                // final locals let the click listener capture this entry's own name and image.
                final String tagName = StringUtil.toString(data.get("tagname"));
                final String tagnmeimg = StringUtil.toString(data.get("tagnmeimg"));
                if (null != tagName) {
                    textView.setText(tagName);
                    textView.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
                    textView.setTextColor(getResources().getColor(R.color.greys0));
                    textView.setBackgroundResource(R.drawable.btn_green);
                    hasTagFlow.addView(textView, lp);
                    //点击设置标签名称
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            filterEdit.setText(tagName);
                            Editable etext = filterEdit.getText();
                            // Puts the cursor at the end of the inserted label.
                            Selection.setSelection(etext, etext.length());
                            // The tag, not the displayed picture, is what confirm sends, so the
                            // two are set together.
                            selImagIv.setTag(tagnmeimg);
                            ImageLoaderUtil.load(context, tagnmeimg, selImagIv);
                        }
                    });

                }
            }
        }
    }

    /**
     * Works like initHasTagGrid but for system labels: chips get a red background, and the image
     * URL comes from tagimg instead of tagnmeimg.
     */
    private void initSysTagGrid(List<Map<String, Object>> datas) {
        if (null != datas && datas.size() > 0) {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = dp2px(5);
            lp.rightMargin = dp2px(5);
            lp.topMargin = dp2px(5);
            lp.bottomMargin = dp2px(5);
            sysTagFlow.removeAllViews();//先清空原有布局
            for (Map<String, Object> data : datas) {
                TextView textView = new TextView(context);
                final String tagName = StringUtil.toString(data.get("tagname"));
                final String tagimg = StringUtil.toString(data.get("tagimg"));
                if (null != tagName) {
                    textView.setText(tagName);
                    textView.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
                    textView.setTextColor(getResources().getColor(R.color.greys0));
                    textView.setBackgroundResource(R.drawable.btn_red);
                    sysTagFlow.addView(textView, lp);
                    //点击设置标签名称
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            filterEdit.setText(tagName);
                            Editable etext = filterEdit.getText();
                            Selection.setSelection(etext, etext.length());
                            selImagIv.setTag(tagimg);
                            ImageLoaderUtil.load(context, tagimg, selImagIv);
                        }
                    });
                }
            }
        }
    }


    /**
     * Adds one 25 dp square image per URL to sysImgLayout, each with a 20 dp top margin. Unlike
     * the tag grids, existing children are not cleared first.
     */
    private void initSysTagImg(List<String> datas) {
        if (null != datas && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                final String url = datas.get(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(25), dp2px(25));
                params.setMargins(0, dp2px(20), 0, 0);
                ImageView iv = new ImageView(context);
                iv.setLayoutParams(params);
                sysImgLayout.addView(iv);
                ImageLoaderUtil.load(context, url, iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets only the chosen image and leaves the label text as it is.
                        selImagIv.setTag(url);
                        ImageLoaderUtil.load(context, url, selImagIv);
                    }
                });
            }
        }
    }
}
