/*
 * Displays one fruit shop. It reads the shop from the launching intent into the static
 * nowShopInfo, which FruitDetialActivity also reads, then builds five page fragments in a
 * ViewPager and a matching row of five tab buttons. A tab click moves the pager, and a swipe
 * checks the tab, so the two stay in step. The cart bar catLayout is expanded on page 1, collapsed
 * on the other pages and hidden on page 4. A result from the detail screen reloads the page-1
 * fragment and the cart bar; a result from the order screen restarts this activity with the shop
 * data reset by initData.
 */
package com.ry.unionshop.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.adapter.DefViewPagerAdapter;
import com.ry.unionshop.customer.datas.model.FruitShopInfo;
import com.ry.unionshop.customer.fragment.fruit.DazheFragment;
import com.ry.unionshop.customer.fragment.fruit.JinxuanFragment;
import com.ry.unionshop.customer.fragment.fruit.ManjianFragment;
import com.ry.unionshop.customer.fragment.fruit.QuanbuFragment;
import com.ry.unionshop.customer.fragment.fruit.ShopinfoFragment;
import com.ry.unionshop.customer.util.StringUtil;
import com.ry.unionshop.customer.widget.RadioGroupSelfLayout;
import com.ry.unionshop.customer.widget.fruit.CatLayout;
import com.ry.unionshop.customer.widget.fruit.TabItemLayout;

public class FruitActivity extends FragmentActivity {
    private static String TAG = FruitActivity.class.getName();
    public final static String INTENT_SHOPINFO="intent_shopinfo";
    /**
     * Static so FruitDetialActivity can read the open shop's rules without them being passed.
     * Every initView overwrites it, so the shop opened most recently wins, and it stays null until
     * a shop has been opened.
     */
    public static FruitShopInfo nowShopInfo;
    /**
     * Result code meaning the cart changed; onActivityResult ignores every other result code.
     */
    public static int RESUNT_CAT_UP=1;
    /**
     * onActivityResult compares requestCode against this and REQUEST_FRUIT_SUREORDER_CODE to tell
     * whether the detail screen or the order screen has returned.
     */
    public static int REQUEST_FRUIT_DETIAL_CODE = 12;
    public static int REQUEST_FRUIT_SUREORDER_CODE = 13;


    private Activity context = this;
    private LinearLayout ibBack;
    private RadioGroupSelfLayout myTabRg;
    private ViewPager myPager;
    private CatLayout catLayout;
    private LinearLayout catLayoutF;
    private TextView tvShopName;

    /**
     * Shop id taken from nowShopInfo and passed to the cart bar and to every fragment; it stays
     * null when the intent carries no shop.
     */
    private Integer businessId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The page fragments take the shop and the cart bar in their constructors, so the system
        // can't rebuild saved ones: initView makes them anew from the intent each time.
        super.onCreate(null);
        setContentView(R.layout.fruit_index);
        // The views are looked up first because initView and setListener both use them.
        // setListener runs last, after initTabRg has built the tabs it listens to.
        findViewsById();
        initView();
        setListener();
    }

    private void findViewsById() {
        ibBack = (LinearLayout)findViewById(R.id.ibBack);
        myTabRg= (RadioGroupSelfLayout) findViewById(R.id.myTabRg) ;
        myPager = (ViewPager) findViewById(R.id.mainPager);
        catLayout = (CatLayout) findViewById(R.id.catLayout);
        catLayoutF = (LinearLayout)findViewById(R.id.catLayoutF);
        tvShopName = (TextView)findViewById(R.id.tvShopName);
    }

    private void initView() {
        // When the extra is absent, nowShopInfo becomes null and the activity finishes. finish
        // only schedules the close, so the rest of onCreate still runs, and fragments and
        // pagerAdapter stay null.
        nowShopInfo = (FruitShopInfo) getIntent().getSerializableExtra(INTENT_SHOPINFO);
        if(nowShopInfo == null){
            this.finish();
            Log.e(TAG,"open shop has no data");
        }else{
            businessId = nowShopInfo.getId();

           tvShopName.setText(nowShopInfo.getStorename());

            // Loads this shop's cart into the bar before the fragments are built; the page-1
            // fragment receives the same catLayout.
            catLayout.refreshData(businessId);

            // This array's order fixes the page indices 0 to 4. setListener expects index 1 to be
            // the page that shows the cart bar and index 4 to be the page that hides it.
            // onActivityResult expects a ManjianFragment at index 1.
            fragments = new Fragment[]{
                    new JinxuanFragment(businessId),
                    new ManjianFragment(businessId,catLayout),
                    new DazheFragment(businessId),
                    new QuanbuFragment(businessId),
                    new ShopinfoFragment(businessId)
            };

            pagerAdapter = new DefViewPagerAdapter(getSupportFragmentManager(), fragments);
            myPager.setAdapter(pagerAdapter);
            // There are only five pages, so a limit of 5 off-screen pages keeps every fragment
            // attached while the user switches tabs.
            myPager.setOffscreenPageLimit(5);
            myPager.setCurrentItem(0);

            initTabRg();
        }


    }

    /**
     * Builds five TabItemLayouts, each switching between its def and sel icon through its own sel
     * and nosel callbacks. The order of the tabs must match the fragments array, because a tab's
     * position is used directly as the pager index.
     */
    private void initTabRg(){
        TabItemLayout tabItemLayout1 = new TabItemLayout(context);
        tabItemLayout1.getImageHead().setBackgroundResource(R.drawable.fruit_tab1_def);
        tabItemLayout1.getTvName().setText("精选");
        tabItemLayout1.setOnChangeClickListener(new TabItemLayout.OnChangeClickListener() {
            @Override
            public void sel() {
                tabItemLayout1.getImageHead().setBackgroundResource(R.drawable.fruit_tab1_sel);
            }

            @Override
            public void nosel() {
                tabItemLayout1.getImageHead().setBackgroundResource(R.drawable.fruit_tab1_def);
            }
        });
        TabItemLayout tabItemLayout2 = new TabItemLayout(context);
        tabItemLayout2.getTvName().setText("满减");
        tabItemLayout2.getImageHead().setBackgroundResource(R.drawable.fruit_tab2_def);
        tabItemLayout2.setOnChangeClickListener(new TabItemLayout.OnChangeClickListener() {
            @Override
            public void sel() {
                tabItemLayout2.getImageHead().setBackgroundResource(R.drawable.fruit_tab2_sel);
            }

            @Override
            public void nosel() {
                tabItemLayout2.getImageHead().setBackgroundResource(R.drawable.fruit_tab2_def);
            }
        });
        TabItemLayout tabItemLayout3 = new TabItemLayout(context);
        tabItemLayout3.getTvName().setText("打折");
        tabItemLayout3.getImageHead().setBackgroundResource(R.drawable.fruit_tab3_def);
        tabItemLayout3.setOnChangeClickListener(new TabItemLayout.OnChangeClickListener() {
            @Override
            public void sel() {
                tabItemLayout3.getImageHead().setBackgroundResource(R.drawable.fruit_tab3_sel);
            }

            @Override
            public void nosel() {
                tabItemLayout3.getImageHead().setBackgroundResource(R.drawable.fruit_tab3_def);
            }
        });
        TabItemLayout tabItemLayout4 = new TabItemLayout(context);
        tabItemLayout4.getTvName().setText("分类");
        tabItemLayout4.getImageHead().setBackgroundResource(R.drawable.fruit_tab4_def);
        tabItemLayout4.setOnChangeClickListener(new TabItemLayout.OnChangeClickListener() {
            @Override
            public void sel() {
                tabItemLayout4.getImageHead().setBackgroundResource(R.drawable.fruit_tab4_sel);
            }
            @Override
            public void nosel() {
                tabItemLayout4.getImageHead().setBackgroundResource(R.drawable.fruit_tab4_def);
            }
        });
        TabItemLayout tabItemLayout5 = new TabItemLayout(context);
        tabItemLayout5.getImageHead().setBackgroundResource(R.drawable.fruit_tab5_def);
        tabItemLayout5.getTvName().setText("商家");
        tabItemLayout5.setOnChangeClickListener(new TabItemLayout.OnChangeClickListener() {
            @Override
            public void sel() {
                tabItemLayout5.getImageHead().setBackgroundResource(R.drawable.fruit_tab5_sel);
            }
            @Override
            public void nosel() {
                tabItemLayout5.getImageHead().setBackgroundResource(R.drawable.fruit_tab5_def);
            }
        });

        // A button's position in this array is the index that the selection listener reports and
        // that check takes.
        myTabRg.initRadioButtons(new RadioGroupSelfLayout.RadioGroupButton[]{tabItemLayout1,tabItemLayout2,tabItemLayout3,tabItemLayout4,tabItemLayout5});

        // Receives the second tab (index 1) so the banner can be placed relative to that tab once
        // it has been laid out.
        initManjianInfo(tabItemLayout2);

        // This runs inside initView, before setListener has installed the selection listener, so
        // checking tab 0 here does not move the pager; the pager was already set to item 0.
        myTabRg.check(0);

    }

    private void setListener() {
        myTabRg.setOnChangeSelListener(new RadioGroupSelfLayout.OnChangeSelListener() {
            @Override
            public void sel(int position) {
                // Position 1 expands the cart bar. Position 4 first collapses it through
                // hideCatLayout and then overrides that call's VISIBLE with GONE. Positions 0, 2
                // and 3 leave the bar visible but collapsed.
                if(position==1){
                    showCatLayout();
                }else{
                    hideCatLayout();
                }
                if(position==4){
                    catLayout.setVisibility(View.GONE);
                }

                // The false argument jumps straight to the page without a smooth scroll.
                myPager.setCurrentItem(position, false);
            }
        });
        myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // arg0 is the new page index, which equals the tab position because the tabs and
                // fragments arrays share the same order.
                myTabRg.check(arg0);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });

        // While catLayout's expanded view is showing, catLayoutF becomes INVISIBLE and keeps its
        // space; when it hides, catLayoutF becomes GONE and gives its space up.
        catLayout.setOnShowLayoutListener(new CatLayout.OnShowLaoutListener() {
            @Override
            public void hasShow() {
                catLayoutF.setVisibility(View.INVISIBLE);
            }

            @Override
            public void hasHide() {
                catLayoutF.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Both helpers keep the bar VISIBLE; they differ only in which CatLayout method they call.
     */
    private void hideCatLayout(){
        catLayout.setVisibility(View.VISIBLE);
        catLayout.hideShowLayout();
    }
    private void showCatLayout(){
        catLayout.setVisibility(View.VISIBLE);
        catLayout.showShowLayout();
    }

    Fragment[] fragments;
    DefViewPagerAdapter pagerAdapter;
    /**
     * Shows the banner only when getIsmanjian() returns exactly 1. The text joins getManjianTop
     * and getManjianMoney, each formatted by StringUtil.toMoney.
     */
    private void initManjianInfo(final View parentV){

        final LinearLayout manjianInfo = (LinearLayout)context.findViewById(R.id.manjianInfo);
        TextView tvManjianInfo = (TextView)context.findViewById(R.id.tvManjianInfo);

        if(nowShopInfo.getIsmanjian() != 1){
            manjianInfo.setVisibility(View.GONE);
        }else{
            manjianInfo.setVisibility(View.VISIBLE);
            tvManjianInfo.setText("满"+ StringUtil.toMoney(nowShopInfo.getManjianTop())+"减"+StringUtil.toMoney(nowShopInfo.getManjianMoney()));
            ViewTreeObserver viewTreeObserver = parentV.getViewTreeObserver();
            // parentV has no position or size until it has been laid out, so the banner is placed
            // just before the first draw. The listener removes itself first, so it runs only once.
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    parentV.getViewTreeObserver().removeOnPreDrawListener(this);
                    int[] location = new int[2];

                    parentV.getLocationInWindow(location);
                    int x = location[0];//获取在当前窗口内的绝对坐标
                    int y = location[1];
                    // Worked example: a tab at window x 216 with a measured width of 144 gives l =
                    // 216 + 72 + 15 = 303, so the banner's left edge sits 15 px to the right of
                    // the tab's centre.
                    int l = x + parentV.getMeasuredWidth()/2 + 15;
                    // The new params carry no rules from the layout file, only the left margin set
                    // below.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(l, 0, 0, 0);
                    manjianInfo.setLayoutParams(layoutParams);

                    // Returning true lets this frame draw; the new params take effect on the next
                    // layout pass.
                    return true;
                }
            });
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen changed the cart, so the page-1 fragment reloads its counts and the
        // bar reloads for this shop. The instanceof check makes sure index 1 holds a
        // ManjianFragment before the cast.
        if(requestCode == REQUEST_FRUIT_DETIAL_CODE && resultCode == RESUNT_CAT_UP){
           if(fragments[1] instanceof ManjianFragment){
               ManjianFragment m=(ManjianFragment)fragments[1];
               m.loadCounts();
               catLayout.refreshData(businessId);
           }
        }else if(requestCode == REQUEST_FRUIT_SUREORDER_CODE && resultCode == RESUNT_CAT_UP){
            // After an order, a fresh FruitActivity is started for the same shop with nowShopInfo
            // reset by initData, and this instance is finished, so every fragment and the cart bar
            // are rebuilt.
            Intent intent = new Intent(context,FruitActivity.class);
            nowShopInfo.initData();
            intent.putExtra(FruitActivity.INTENT_SHOPINFO,nowShopInfo);
            startActivity(intent);
            finish();
        }
    }
}
