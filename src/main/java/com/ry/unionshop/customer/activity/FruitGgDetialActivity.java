/*
 * Shows one notice fetched from the server. The notice id comes from the launching intent under
 * INTENT_NOTICEID and is sent as gongaoId to the url_cusshop_selGongao endpoint. The returned
 * "data" map then fills the title, time, text and image views. onCreate binds the views first,
 * because initView and setListener both use the fields that findViewsById fills. A loading dialog
 * is shown before the request and dismissed from the callback.
 */
package com.ry.unionshop.customer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.util.AndroidSysUtil;
import com.ry.unionshop.customer.util.ImageLoaderUtil;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.StringUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.util.ui.ToastUtil;
import com.ry.unionshop.customer.widget.LoadingProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class FruitGgDetialActivity extends Activity {
    /**
     * Intent extra key for the notice id; it must be put as an int, because initView reads it with
     * getIntExtra.
     */
    public static final String INTENT_NOTICEID = "notice_id";
    private String TAG = FruitGgDetialActivity.class.getSimpleName();
    private Activity context = this;
    /**
     * Created in initView and dismissed inside the anonymous callback, which is why it is held in
     * a field rather than a local.
     */
    LoadingProgressDialog dialog = null;

    private LinearLayout ibBack;

    private TextView tvShopName;
    private TextView tvTitle;
    private TextView tvShowTime;
    private ImageView tvImg;
    private TextView tvContent;
    private LinearLayout layoutShowContet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fruit_gg_detial);
        findViewsById();
        initView();
        setListener();

    }

    private void findViewsById() {
        tvShopName = (TextView) this.findViewById(R.id.tvShopName);
        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        tvShowTime = (TextView) this.findViewById(R.id.tvShowTime);
        tvImg = (ImageView) this.findViewById(R.id.tvImg);
        tvContent = (TextView) this.findViewById(R.id.tvContent);
        layoutShowContet = (LinearLayout) this.findViewById(R.id.layoutShowContet);

        ibBack = (LinearLayout) this.findViewById(R.id.ibBack);
    }

    private void initView() {

        tvShopName.setText("公告详情");

        // Without the extra the id is -1, and that -1 is still sent to the server as gongaoId.
        int notifyId = getIntent().getIntExtra(INTENT_NOTICEID, -1);

        dialog = new LoadingProgressDialog(context);
        dialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("gongaoId", notifyId);
        OkhttpUtil
                .getInstance(context)
                .getJsonEnqueue(PropertiesUtil.getInstance(context).getUrl("url_cusshop_selGongao")
                        , params, new JsonCallback(new MapParser(), context) {
                    @Override
                    public void onSuccess(Object obj) {
                        dialog.dismiss();
                        Map infos = (Map) obj;
                        // When the response has no "data" entry this is null, and the else branch
                        // that fills the views is skipped.
                        Map<String, Object> data = (Map<String, Object>) infos.get("data");
                        if (data == null) {
                            ToastUtil.showDef(context, "该数据不存在");
                        } else {
                            // The content block is made visible only once valid data arrives; on
                            // the null path only a toast appears and the block's visibility is
                            // left as it was.
                            layoutShowContet.setVisibility(View.VISIBLE);
                            tvTitle.setText(StringUtil.toText(data.get("title")));
                            tvShowTime.setText(StringUtil.toText(data.get("show_time")));
                            tvContent.setText(StringUtil.toText(data.get("content")));

                            // The image is made a square as wide as the window less 40 dp. For a
                            // 1080 px window where 40 dp is 120 px, it becomes 960 by 960, and
                            // FIT_XY stretches the picture to fill that square.
                            int width = AndroidSysUtil.getWindowWidth(context) - AndroidSysUtil.dp2px(context, 40);
                            tvImg.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                            tvImg.setScaleType(ImageView.ScaleType.FIT_XY);

                            ImageLoaderUtil.load(context, StringUtil.toText(data.get("img")), tvImg);
                        }
                    }

                    @Override
                    public void onOver() {
                        // Dismisses here too, so the dialog also closes on calls where onSuccess
                        // is not reached.
                        dialog.dismiss();
                    }
                });
    }

    private void setListener() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FruitGgDetialActivity.this.finish();
            }
        });
    }

}
