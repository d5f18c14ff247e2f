/*
 * Shows the about screen. onCreate inflates the layout, then looks up the views, writes the
 * version label and wires the click handlers, in that order, because the last two steps use the
 * views found first. The back row closes the screen and the welcome row opens the welcome screen
 * with its ready flag set. The update row runs an update check and shows a dialog when no update
 * exists. The about and user-agreement rows open a web view at a URL read from a properties file
 * by key.
 */
package com.ry.unionshop.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.update.UpdateManger;
import com.ry.unionshop.customer.util.AndroidSysUtil;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.ui.DialogUtil;

/**
 * 关于说明页面
 */
public class AboutActivity extends Activity {

    private String TAG = "AboutActivity";
    /**
     * Kept as a field so the anonymous listeners can pass the activity as a Context without
     * writing AboutActivity.this.
     */
    private Activity context = this;

    private LinearLayout ibBack;
    private TextView tvWelcome, tvVersionName, tvCheckUpdate, tvAbout, tvUserAgreement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_about);

        findViewsById();
        initView();
        setListener();
    }

    private void findViewsById() {
        ibBack = (LinearLayout) findViewById(R.id.ibBack);
        tvWelcome = (TextView) findViewById(R.id.tvWelcome);
        tvVersionName = (TextView) findViewById(R.id.tvVersionName);
        tvCheckUpdate = (TextView) findViewById(R.id.tvCheckUpdate);
        tvAbout = (TextView) findViewById(R.id.tvAbout);
        tvUserAgreement = (TextView) findViewById(R.id.tvUserAgreement);
    }

    private void initView() {
        // Prefixes the version name with V, so a version name of 1.2 is shown as V1.2.
        tvVersionName.setText("V" + AndroidSysUtil.getVerName(context));
    }

    private void setListener() {
        //返回
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //欢迎欢面
        tvWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WelcomeActivity.class);
                // The ready extra is sent as true under the key WelcomeActivity.INTENT_READY,
                // which that screen reads.
                intent.putExtra(WelcomeActivity.INTENT_READY, true);
                startActivity(intent);
            }
        });
        //检查更新
        tvCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new UpdateManger is built on each click. Only the no-update outcome is handled
                // here, by a dialog saying the installed version is current.
                UpdateManger mUpdateManger = new UpdateManger(AboutActivity.this);
                mUpdateManger.setOnUpdateLinstener(new UpdateManger.OnUpdateLinstener() {
                    @Override
                    public void noUpdate() {
                        DialogUtil.defDialog(context, "您当前是最新版本");
                    }
                });
                mUpdateManger.checkUpdateInfo();
            }
        });
        //关于
        tvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // The page address comes from the page_about key of the properties file, not from
                // code; the agreement row below does the same with page_user_agreement.
                intent.putExtra(WebViewActivity.INTENT_LOAD_URL, PropertiesUtil.getInstance(context).get("page_about"));
                startActivity(intent);
            }
        });
        //用户协议
        tvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra(WebViewActivity.INTENT_LOAD_URL, PropertiesUtil.getInstance(context).get("page_user_agreement"));
                startActivity(intent);
            }
        });
    }
}
