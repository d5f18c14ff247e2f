/*
 * Displays one product from the current shop. The product and the shop id both come from the
 * intent, and the user can add the product to or remove it from the per-shop cart held by the
 * FruitCatDatas singleton. Shop-level promotions come from FruitActivity.nowShopInfo, so the
 * screen finishes at once if that static is null. Each cart change refreshes the cart bar and the
 * shown count, and sets result RESUNT_CAT_UP so the shop screen reloads on return. Adding also
 * flies a small icon toward the cart bar in a temporary layer over the decor view.
 */
package com.ry.unionshop.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ry.unionshop.customer.datas.FruitCatDatas;
import com.ry.unionshop.customer.datas.FruitParse;
import com.ry.unionshop.customer.datas.model.Fruit;
import com.ry.unionshop.customer.datas.model.FruitCat;
import com.ry.unionshop.customer.datas.model.FruitCategory;
import com.ry.unionshop.customer.util.AndroidSysUtil;
import com.ry.unionshop.customer.util.StringUtil;
import com.ry.unionshop.customer.widget.ImagePager;
import com.ry.unionshop.customer.widget.fruit.CatLayout;
import com.ry.unionshop.customer.widget.fruit.DetialSupport;

import java.util.ArrayList;
import java.util.List;

public class FruitDetialActivity extends FragmentActivity {
    private String TAG = "FruitDetialActivity";
    public final static String INTENT_SEID = "intent_seid";
    public final static String INTENT_PRODUCT = "intent_product";
    private Activity context = this;
    private LinearLayout ibBack;
    private CatLayout catLayout;
    /**
     * Also the fallback when INTENT_SEID is missing; it selects which shop's cart FruitCatDatas
     * reads and writes.
     */
    private Integer businessId = 0;
    private ImagePager imagePager;
    private ImageButton ibAdd,ibSubtract;
    private TextView tvCount;
    private TextView tvPriceInfo,tvPriceYuan,tvNameInfo,tvZhekouInfo,tvSalesInfo,tvUnit,tvDesc;
    private LinearLayout layoutSupports;
    private String detialSupport;
    private TextView tvWeight,tvPackWay,tvDiameter,tvBrand,tvProduce,tvStoreWay,tvGuarantee,tvAdder;
    /**
     * The product taken from the intent. loadCount looks it up by getProid, and onActivityResult
     * passes it on again when it relaunches this screen.
     */
    Fruit data;

    // create imageview
    private ImageView ball;
    // ball container
    private ViewGroup anim_mask_layout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored alone after the process was stopped, no shop page has loaded its rules: back to it.
        if (FruitActivity.nowShopInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.fruit_detial);
        findViewsById();
        initView();
        setListener();
    }

    private void findViewsById() {
        ibBack = (LinearLayout)findViewById(R.id.ibBack);
        catLayout=(CatLayout)findViewById(R.id.catLayout);
        imagePager = (ImagePager)findViewById(R.id.imagePager);
        tvPriceInfo = (TextView)findViewById(R.id.tvPriceInfo);
        tvPriceYuan = (TextView)findViewById(R.id.tvPriceYuan);
        // Draws the original price with a strike-through, so it reads as the price before the
        // discount.
        tvPriceYuan.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvZhekouInfo = (TextView)findViewById(R.id.tvZhekouInfo);
        tvNameInfo = (TextView)findViewById(R.id.tvNameInfo);
        tvSalesInfo = (TextView)findViewById(R.id.tvSalesInfo);
        layoutSupports = (LinearLayout)findViewById(R.id.layoutSupports);
        tvUnit = (TextView)findViewById(R.id.tvUnit);
        tvDesc = (TextView)findViewById(R.id.tvDesc);
        ibAdd = (ImageButton)findViewById(R.id.ibAdd);
        ibSubtract = (ImageButton) findViewById(R.id.ibSubtract);
        tvCount = (TextView)findViewById(R.id.tvCount);
        tvWeight = (TextView)findViewById(R.id.tvWeight);
        tvPackWay = (TextView)findViewById(R.id.tvPackWay);
        tvDiameter = (TextView)findViewById(R.id.tvDiameter);
        tvBrand = (TextView)findViewById(R.id.tvBrand);
        tvProduce = (TextView)findViewById(R.id.tvProduce);
        tvStoreWay = (TextView)findViewById(R.id.tvStoreWay);
        tvGuarantee = (TextView)findViewById(R.id.tvGuarantee);
        tvAdder = (TextView)findViewById(R.id.tvAdder);
    }

    private void initView() {

        businessId= getIntent().getIntExtra(INTENT_SEID, 0);
        data = (Fruit) getIntent().getSerializableExtra(INTENT_PRODUCT);
        loadData(data);
        loadCount();
        // Loads the cart bar for the shop whose id came with the intent.
        catLayout.refreshData(businessId);
        // StringUtil.toText formats every spec field; the same helper is used for all eight.
        tvWeight.setText(StringUtil.toText(data.getWeight()));
        tvPackWay.setText(StringUtil.toText(data.getPackWay()));
        tvDiameter.setText(StringUtil.toText(data.getDiameter()));
        tvBrand.setText(StringUtil.toText(data.getBrand()));
        tvProduce.setText(StringUtil.toText(data.getProduce()));
        tvStoreWay.setText(StringUtil.toText(data.getStoreWay()));
        tvGuarantee.setText(StringUtil.toText(data.getGuarantee()));
        tvAdder.setText(StringUtil.toText(data.getAdder()));
    }

    private void setListener() {

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });

    }

    /**
     * Fills the image pager, the support badges, the name, the prices and the sales count. It then
     * wires the add, subtract and dismiss listeners to one FruitCat built from the product and the
     * shop id.
     */
    private void loadData(Fruit data){
        List<String> list = new ArrayList<>();
        list.add(data.getImgbig());
        loadImg(list);
        // Clears the old badges first, so running loadData again does not stack duplicates.
        layoutSupports.removeAllViewsInLayout();
        // Badges are added in a fixed order: a positive getQuling first, then the catype badge,
        // then the discount badge.
        if(FruitActivity.nowShopInfo.getQuling()>0){
            setDetialSupport("支持去零活动");
        }
        // getCatype is compared with the enum constant's ordinal, so the int catype stores the
        // position of a ProductType constant.
        if(FruitCategory.ProductType.MANJIAN.ordinal()==data.getCatype()){
            setDetialSupport("支持满"+StringUtil.toMoney(FruitActivity.nowShopInfo.getManjianTop())+"减"+StringUtil.toMoney(FruitActivity.nowShopInfo.getManjianMoney()));
        }
        tvNameInfo.setText(data.getName());

        // The discount is a multiplier. For example, price 20.0 and discount 0.8 show the original
        // 20.0 struck through, and the price line becomes 20.0 * 0.8 = 16.0 before toMoney formats
        // it. A discount of 1 or more hides both discount labels.
        if(data.getDiscount()<1){
            tvPriceYuan.setVisibility(View.VISIBLE);
            tvPriceYuan.setVisibility(View.VISIBLE);
            tvPriceYuan.setText("原价￥"+StringUtil.toMoney(data.getPrice()));
            tvZhekouInfo.setText(StringUtil.toDiscount(data.getDiscount(),"?")+"折");
            setDetialSupport("支持折扣活动");
        }else{
            tvPriceYuan.setVisibility(View.GONE);
            tvZhekouInfo.setVisibility(View.GONE);
        }

         tvPriceInfo.setText(StringUtil.toMoney(data.getPrice()*data.getDiscount()));
        tvUnit.setText(data.getUnit());
        tvDesc.setText(data.getDesc());
        tvSalesInfo.setText("已成交"+data.getSellsum()+"笔");
        loadCount();

        // Built once per loadData and captured by both button listeners, so every tap adds or
        // subtracts this same item; FruitCatDatas decides how the amount changes.
        final FruitCat fruitCat = FruitParse.getFruiCatByFruit(data,businessId);
        ibAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //数据累加
                //动画
                int[] startLocation = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                // Window coordinates are used because the ball's layer is attached to the decor
                // view, which fills the whole window.
                v.getLocationInWindow(startLocation);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）

                ball = new ImageView(context);
                ball.setBackground(context.getResources().getDrawable(R.drawable.icon_add));
                setAnim(ball, startLocation);
                // The cart is updated after the animation starts; refreshData and loadCount then
                // read the new amount.
                FruitCatDatas.getInstance().addData(businessId, fruitCat);
                catLayout.refreshData(businessId);
                loadCount();

                // Sets the same result on every change; FruitActivity acts only on RESUNT_CAT_UP
                // from this screen.
                context.setResult(FruitActivity.RESUNT_CAT_UP);
            }
        });

        ibSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FruitCatDatas.getInstance().subtractData(businessId,fruitCat);
                catLayout.refreshData(businessId);
                loadCount();

                context.setResult(FruitActivity.RESUNT_CAT_UP);
            }
        });

        // Amounts may have changed while the cart popup was open, so the count is read again and
        // the change is reported.
        catLayout.onDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                loadCount();
                context.setResult(FruitActivity.RESUNT_CAT_UP);
            }
        });

    }

    /**
     * Looks the product up by shop id and product id, and treats a missing entry as 0. At 0 or
     * below, the minus button and the count are INVISIBLE rather than GONE, so the plus button
     * keeps its place.
     */
    private void loadCount(){
        FruitCat fruitCat =  FruitCatDatas.getInstance().selData(businessId,data.getProid());
        int count = 0;
        if(fruitCat != null){
            count = fruitCat.getAmount();
        }
        if(count<=0){
            ibSubtract.setVisibility(View.INVISIBLE);
            tvCount.setVisibility(View.INVISIBLE);
        }else{
            ibSubtract.setVisibility(View.VISIBLE);
            tvCount.setVisibility(View.VISIBLE);
        }
        tvCount.setText(count + "");
    }

    private void loadImg(List<String> urls){
        // Passes the window width for all four size arguments of refreshData.
        int w = AndroidSysUtil.getWindowWidth(context);
        imagePager.refreshData(urls,w,w,w,w);
    }

    /**
     * @Description: 创建动画层
     */
    private ViewGroup createAnimLayout() {
        // The decor view is the window's root, so the layer added to it covers the whole window,
        // above the content.
        ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * @Description: 将View添加到动画层
     */
    private View addViewToAnimLayout(ViewGroup parent, View view,
                                     int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * @Description: 动画如果不加setFillAfter(true)如果取View.getLocationInWindow()的话，拿到的是动画开始之前的位置
     * 加上后，拿到的是动画结束位置
     */
    private void setAnim(final View v, int[] startLocation) {
        // A linear horizontal move and an accelerating vertical move run together, so the ball
        // follows a curve rather than a straight line.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);//把动画小球添加到动画层

        View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);

        int[] endLocation = new int[2];// 存储动画结束位置的X、Y坐标
        catLayout.getTvCatNumb().getLocationInWindow(endLocation);// 获取动画结束时的坐标


        // Only the vertical travel uses endLocation; the ball always ends at window x 40. Worked
        // example: a start of (600, 1500) and a count at y 1800 give endX = -560 and endY = 300.
        int endX =0 -  startLocation[0]+40;// 动画位移的X坐标
        int endY = endLocation[1] -  startLocation[1];// 动画位移的y坐标
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY );
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // The false argument lets each child keep its own interpolator; setDuration on the set
        // gives both children 400 ms.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(400);// 动画的执行时间
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
                // The ball's layer leaves the window once this frame is drawn.
                final View layer = (View) v.getParent();
                layer.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) context.getWindow().getDecorView()).removeView(layer);
                    }
                });
            }
        });

    }

    /**
     * Adds a DetialSupport badge to layoutSupports, then sets its text through initData.
     */
    public void setDetialSupport(String detialSupportStr){
        DetialSupport dss = new DetialSupport(context);
        layoutSupports.addView(dss);
        dss.initData(detialSupportStr);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After an order, a fresh detail screen is started with the same shop id and product, and
        // this instance is finished, so the counts and the cart bar start over.
        if(requestCode == FruitActivity.REQUEST_FRUIT_SUREORDER_CODE && resultCode == FruitActivity.RESUNT_CAT_UP){
            Intent intent = new Intent(context,FruitDetialActivity.class);
            intent.putExtra(INTENT_SEID,businessId);
            intent.putExtra(INTENT_PRODUCT,this.data);
            startActivity(intent);
            finish();
        }
    }

}
