/*
 * A cart bar for one shop, filled from the shared FruitCatDatas store for the current businessId.
 * refreshData sets that id and posts a message; handling it recomputes the count, total, delivery
 * fee, discount and minimum-order state, which decides whether the checkout button or the
 * shortfall text shows. Tapping the left area opens a FruitCatPonupWin listing the cart, and the
 * checkout button starts SureorderActivity for a result; both need a non-empty cart and an
 * Activity context. With canHide, tapping the background slides showLayout out and back in.
 */
package com.ry.unionshop.customer.widget.fruit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.FruitActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.activity.SureorderActivity;
import com.ry.unionshop.customer.datas.FruitCatDatas;
import com.ry.unionshop.customer.datas.model.FruitCat;
import com.ry.unionshop.customer.popupwindow.fruit.FruitCatPonupWin;
import com.ry.unionshop.customer.util.AndroidSysUtil;
import com.ry.unionshop.customer.util.StringUtil;

import java.util.List;
import java.util.Map;

public class CatLayout extends LinearLayout {
    /**
     * This view, handed to the popup; inside the anonymous listeners, this refers to the listener
     * instead.
     */
    CatLayout catLayout = this;
    private Context context;
    /**
     * 动画对象
     */
    private AnimationSet animationSet;
    /**
     * 动画
     */
    @SuppressWarnings("unused")
    private Animation animation_scale, animation_alpha, animation_rotate, animation_translate;

    FruitCatPonupWin fruitCatPonupWin;
    LinearLayout showLayout, layoutCatLeft;
    RelativeLayout mainLayout;
    AbsoluteLayout catAbsolute;
    Button btnCatRight;
    /**
     * Stored by onDismissListener and attached to each popup when it is created, so it only
     * affects popups opened afterwards.
     */
    PopupWindow.OnDismissListener dismis;
    /**
     * Null until refreshData is called; while it is null, ShowCatPop only logs an error.
     */
    private Integer businessId;
    private TextView tvCatNumb, tvTotalPrice, tvPeisonInfo, tvManJianInfo, tvSendAllow;
    private OnShowLaoutListener onShowLayoutListener;
    private static final String TAG = "CatLayout";
    /**
     * canHide lets taps on the background toggle showLayout, and hasHide starts showLayout hidden.
     * Both are read in the constructor before initView uses them.
     */
    private boolean canHide;
    private boolean hasHide;

    public CatLayout(Context context) {
        this(context, null);
    }

    public CatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are read by index: 0 is canHide and 1 is hasHide, both false by default.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CatLayout);
        canHide = mTypedArray.getBoolean(R.styleable.CatLayout_canHide, false);
        hasHide = mTypedArray.getBoolean(R.styleable.CatLayout_hasHide, false);
        // The TypedArray is recycled once both values are copied out.
        mTypedArray.recycle();
        initView(context);

    }

    public TextView getTvCatNumb() {
        return tvCatNumb;
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_fruit_cat, this, true);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        catAbsolute = (AbsoluteLayout) findViewById(R.id.catAbsolute);
        showLayout = (LinearLayout) findViewById(R.id.showLayout);
        layoutCatLeft = (LinearLayout) findViewById(R.id.layoutCatLeft);
        btnCatRight = (Button) findViewById(R.id.btnCatRight);

        tvCatNumb = (TextView) findViewById(R.id.tvCatNumb);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        tvPeisonInfo = (TextView) findViewById(R.id.tvPeisonInfo);
        tvManJianInfo = (TextView) findViewById(R.id.tvManJianInfo);
        tvSendAllow = (TextView) findViewById(R.id.tvSendAllow);

        layoutCatLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowCatPop();
            }
        });
        btnCatRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout only proceeds when the shop's cart has at least one item. The result
                // returns to the activity under FruitActivity.REQUEST_FRUIT_SUREORDER_CODE.
                List<FruitCat> fruitCats = FruitCatDatas.getInstance().selDatas(businessId);
                if (fruitCats != null && fruitCats.size() > 0) {
                    Intent intent = new Intent(context, SureorderActivity.class);
                    intent.putExtra(SureorderActivity.INTENT_SEID, businessId);
                    ((Activity) context).startActivityForResult(intent, FruitActivity.REQUEST_FRUIT_SUREORDER_CODE);
                }

            }
        });
        // In collapsible mode the background is the cart button image and taps toggle showLayout.
        // Otherwise it is a flat colour, and taps open the cart popup just as the left area does.
        if (canHide) {
            catAbsolute.setBackgroundResource(R.drawable.btn_cat);
            catAbsolute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showLayout.getVisibility() == View.VISIBLE) {
                        hideShowLayout();
                    } else if (showLayout.getVisibility() == View.GONE) {
                        showShowLayout();
                    }
                }
            });
        } else {
            catAbsolute.setBackgroundColor(getResources().getColor(R.color.fruitCatBg));
            catAbsolute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowCatPop();
                }
            });
        }
        if (hasHide) {
            showLayout.setVisibility(View.GONE);
        } else {
            showLayout.setVisibility(View.VISIBLE);
        }
    }

    private void ShowCatPop() {
        if (businessId == null) {
            Log.e(TAG, "请初始化商家ID");
        } else {
            List<FruitCat> li = FruitCatDatas.getInstance().selDatas(businessId);
            if (li != null && li.size() > 0) {
                // A new popup is built on each open and receives this layout and the checkout
                // button.
                fruitCatPonupWin = new FruitCatPonupWin((Activity) context, layoutCatLeft, businessId, catLayout, btnCatRight);
                fruitCatPonupWin.setOnDismissListener(dismis);
                fruitCatPonupWin.show();
            }
        }
    }

    public void refreshData(Integer businessId) {
        this.businessId = businessId;
        // The update is posted rather than run here, so the texts change on a later pass of the
        // Looper. The handler ignores the message object and reads the businessId field, so two
        // quick calls both display the latest shop.
        handler.sendMessage(handler.obtainMessage(1, businessId));
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    updateFruitCat();
                    break;
                default:
                    break;
            }

        }
    };

    private void updateFruitCat() {
        List<FruitCat> fruitCatDatas = FruitCatDatas.getInstance().selDatas(businessId);
        Map<String, Object> data = FruitCatDatas.getInstance().getOtherData(fruitCatDatas);
        // Missing entries fall back to the default given to StringUtil.toInt, here 0.
        int totalAmonut = StringUtil.toInt(data.get("totalCount"), 0);
        int totalPrice = StringUtil.toInt(data.get("totalPrice"), 0);
        int sendAllow = StringUtil.toInt(data.get("sendAllow"), 0);

        tvCatNumb.setText(totalAmonut + "");
        tvTotalPrice.setText(StringUtil.toMoney(totalPrice));
        // sendMoney falls back to -1, so a missing fee also shows free delivery.
        if (StringUtil.toInt(data.get("sendMoney"), -1) <= 0) {
            tvPeisonInfo.setText("免配送费");
        } else {
            tvPeisonInfo.setText("配送费￥" + StringUtil.toMoney(data.get("sendMoney")));
        }

        tvManJianInfo.setText("可优惠：￥" + StringUtil.toMoney(data.get("hasYouhui")));

        // An empty total shows the full minimum and hides checkout, even when the minimum is 0.
        // Otherwise the shortfall is shown until the total reaches the minimum. With sendAllow
        // 2000 and totalPrice 1500, the text shows toMoney(500) still needed; at 2000 or more, the
        // checkout button replaces the text.
        if (totalPrice == 0) {
            tvSendAllow.setText("￥" + StringUtil.toMoney(sendAllow) + "元起送");
            btnCatRight.setVisibility(View.GONE);
            tvSendAllow.setVisibility(View.VISIBLE);
        } else {
            if (totalPrice < sendAllow) {
                tvSendAllow.setText("还差￥" + StringUtil.toMoney(sendAllow - totalPrice) + "元起送");
                btnCatRight.setVisibility(View.GONE);
                tvSendAllow.setVisibility(View.VISIBLE);
            } else {
                tvSendAllow.setVisibility(View.GONE);
                btnCatRight.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏动画
     */
    private AnimationSet getHideAnimator() {
        // Fades to 0.1 opacity while sliding left by a distance equal to the window height, both
        // over 100 ms, with one shared interpolator. hideShowLayout replaces the empty listener
        // set below.
        animation_alpha = new AlphaAnimation(1.0f, 0.1f);
        animation_alpha.setRepeatCount(0);
        animation_alpha.setDuration(100);
        int windowHeight = AndroidSysUtil.getWindowHeight((Activity) context);
        animation_translate = new TranslateAnimation(0, -windowHeight, 0, 0);
        animation_translate.setRepeatCount(0);
        animation_translate.setDuration(100);
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(animation_alpha);
        animationSet.addAnimation(animation_translate);

        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        return animationSet;
    }

    /**
     * 显示动画
     */
    private AnimationSet getShowAnimator() {
        int windowHeight = AndroidSysUtil.getWindowHeight((Activity) context);
        // Slides in from the left by the same distance over 200 ms, without fading.
        animation_translate = new TranslateAnimation(-windowHeight, 0, 0, 0);
        animation_translate.setRepeatCount(0);
        animation_translate.setDuration(200);
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(animation_translate);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        return animationSet;
    }

    /**
     * 隐藏showLayout
     */
    public void hideShowLayout() {
        // showLayout stays VISIBLE until the animation ends, so a second tap within the 100 ms
        // restarts the hide. hasHide is called at the start of the animation, while hasShow waits
        // for the show animation to end.
        if (showLayout.getVisibility() == View.VISIBLE) {
            AnimationSet an = getHideAnimator();
            an.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is removed and the background switches back to the cart button
                    // image only when the animation ends.
                    showLayout.setVisibility(View.GONE);
                    catAbsolute.setBackgroundResource(R.drawable.btn_cat);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            showLayout.startAnimation(an);
            if (onShowLayoutListener != null) {
                onShowLayoutListener.hasHide();
            }
        }

    }


    /**
     * 显示showLayout
     */
    public void showShowLayout() {
        if (showLayout.getVisibility() == View.GONE) {
            AnimationSet an = getShowAnimator();
            an.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (onShowLayoutListener != null) {
                        onShowLayoutListener.hasShow();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            showLayout.startAnimation(an);
            // The view is made visible immediately so that the slide-in is drawn, and the
            // background switches to the flat colour at once.
            showLayout.setVisibility(View.VISIBLE);
            catAbsolute.setBackgroundColor(getResources().getColor(R.color.fruitCatBg));
        }
    }

    /**
     * Only stores the listener; it is attached when the popup is next opened.
     */
    public void onDismissListener(PopupWindow.OnDismissListener dismis) {
        this.dismis = dismis;
    }


    public void setOnShowLayoutListener(OnShowLaoutListener onShowLayoutListener) {
        this.onShowLayoutListener = onShowLayoutListener;
    }

    public interface OnShowLaoutListener {
        public void hasHide();

        public void hasShow();
    }

}
