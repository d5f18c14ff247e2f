/*
 * Hosts the app's two main pages, the shop list and the user page, in a ViewPager that a
 * two-button RadioGroup drives, and keeps the pager and the buttons in step. The header's add
 * button starts the zxing CaptureActivity. A scan that returns RESULT_OK passes the scanned value
 * to BindShopActivity as a seid, and a successful bind returns the pager to the shop page. Back
 * asks for confirmation, then ends the process.
 */
package com.ry.unionshop.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.zxing.client.android.CaptureActivity;
import com.ry.unionshop.customer.adapter.DefViewPagerAdapter;
import com.ry.unionshop.customer.fragment.MeFragment;
import com.ry.unionshop.customer.fragment.ShopsFragment;
import com.ry.unionshop.customer.util.StringUtil;
import com.ry.unionshop.customer.util.ui.DialogUtil;
import com.ry.unionshop.customer.widget.LoadingProgressDialog;
import com.ry.unionshop.customer.widget.MyViewPager;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FragmentActivity {

    private String TAG = MainActivity.class.getSimpleName();
    private Activity context = this;

    /**
     * Request code for the scanner. The search button uses it as well, so a RESULT_OK from
     * SearchShopActivity is also read for a SCAN_RESULT extra and sent to the bind screen.
     */
    private static int QRCODE_RESULT_CODE = 1;
    /**
     * Request code for BindShopActivity; its RESULT_OK switches back to the shop page.
     */
    private static int BIND_RESULT_CODE = 11;

    DefViewPagerAdapter pagerAdapter;

    private MyViewPager myPager;
    private RadioGroup myTabRg;
    private RadioButton rbShop;
    private RadioButton rbMe;

    private LinearLayout mainHead;
    private ImageView ivLogo;

    private LinearLayout btnSearch;
    private LinearLayout btnAdd;

    /**
     * Array order is pager order: index 0 pairs with rbShop and index 1 with rbMe in both
     * listeners below.
     */
    Fragment[] fragments = {new ShopsFragment(), new MeFragment()};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        findViewsById();
        initView();
        setListener();
    }

    private void findViewsById() {
        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        myTabRg = (RadioGroup) findViewById(R.id.tabMenu);
        myPager = (MyViewPager) findViewById(R.id.mainPager);
        myPager.setScanScroll(false);
        rbShop = (RadioButton) findViewById(R.id.rbShop);
        rbMe = (RadioButton) findViewById(R.id.rbMe);

        mainHead = (LinearLayout) findViewById(R.id.mainHead);


        btnSearch = (LinearLayout) findViewById(R.id.btnSearch);
        btnAdd = (LinearLayout) findViewById(R.id.btnAdd);
    }

    private void initView() {
        pagerAdapter = new DefViewPagerAdapter(getSupportFragmentManager(), fragments);
        myPager.setAdapter(pagerAdapter);
        myPager.setCurrentItem(0);
        // The tab is checked before setListener attaches the change listener, so this check does
        // not call setCurrentItem.
        myTabRg.check(R.id.rbShop);
        myPager.setOnPageChangeListener(new myOnPageChangeListener());

        // With only two fragments, a limit of 5 keeps both pages alive, so switching tabs does not
        // rebuild either one.
        myPager.setOffscreenPageLimit(5);//设ViewPager中加载的子页面数量
    }

    private void setListener() {
        myTabRg.setOnCheckedChangeListener(myTabRgChangeListener);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCapture(null);
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchShopActivity.class);
                startActivityForResult(intent, QRCODE_RESULT_CODE);
            }
        });
    }

    private void callCapture(String characterSet) {
        Intent intent = new Intent();
        // setClass below names CaptureActivity explicitly, so the intent goes to that class
        // whatever the action string is. CHARACTER_SET is null here, and the scan area extras ask
        // for 800 by 600.
        intent.setAction("com.google.zxing.client.android.SCAN");
        intent.putExtra("CHARACTER_SET", characterSet);
        intent.putExtra("SCAN_WIDTH", 800);
        intent.putExtra("SCAN_HEIGHT", 600);
        intent.setClass(MainActivity.this, CaptureActivity.class);
        startActivityForResult(intent, QRCODE_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == QRCODE_RESULT_CODE && resultCode == RESULT_OK) {
            String qrcode = data.getExtras().getString("SCAN_RESULT");

            // -1 is the fallback handed to StringUtil.toInt, and the resulting seid is passed to
            // BindShopActivity in every case.
            int seid = StringUtil.toInt(qrcode,-1);
            Map<String, Object> params = new HashMap<>();
            params.put("seid", seid);

            LoadingProgressDialog dialog = new LoadingProgressDialog(context);
            Intent intent = new Intent(context, BindShopActivity.class);
            intent.putExtra(BindShopActivity.INTENT_SEID, seid);
            startActivityForResult(intent, BIND_RESULT_CODE);
        }

        if (requestCode == BIND_RESULT_CODE && resultCode == RESULT_OK) {
            // Jumps to the shop page without animation and raises the static isLazyLoad flag on
            // ShopsFragment.
            myPager.setCurrentItem(0, false);
            ShopsFragment.isLazyLoad = true;
        }

    }

    /**
     * Handles the pager-to-tab direction of the sync, while the checked listener below handles
     * tab-to-pager. RadioGroup.check ignores an id that is already checked, so the two listeners
     * do not call each other in a loop.
     */
    private class myOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    myTabRg.check(R.id.rbShop);
                    break;
                case 1:
                    myTabRg.check(R.id.rbMe);
                    break;
                default:
                    break;
            }
        }

    }

    private RadioGroup.OnCheckedChangeListener myTabRgChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rbShop:
                    myPager.setCurrentItem(0, false);
                    break;
                case R.id.rbMe:
                    myPager.setCurrentItem(1, false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Whichever fragment already reports itself visible gets setUserVisibleHint(true) again,
        // so any handling tied to that call runs again each time this screen resumes.
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i].getUserVisibleHint()) {
                fragments[i].setUserVisibleHint(true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press returns false. For Back, the confirm dialog's OK button calls
        // System.exit(0), which ends the whole process rather than just this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.confirmDialog(context, "系统提示", "确定要退出吗", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.exit(0);
                }
            });
        }
        return false;
    }
}
