/*
 * Confirms a shop's cart as an order and starts its payment. On creation it loads the cart lines
 * for the shop id in the intent and prices them with the shop settings in
 * FruitActivity.nowShopInfo. It then fills in the totals and one row for each nonzero reduction.
 * The user picks an address in LocationManageActivity and one of two payment rows; submitting
 * posts the order and clears the cart, then pays through PayUtil or asks the server for a WeChat
 * prepay request. Each payment path re-enables submission through payHandler and replaces this
 * screen with the order detail; the WeChat result arrives later as a WxCallBack event on EventBus.
 */
package com.ry.unionshop.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.wxapi.WxCallBack;
import com.ry.unionshop.customer.adapter.MeOrderItemsAdapter;
import com.ry.unionshop.customer.datas.FruitCatDatas;
import com.ry.unionshop.customer.datas.OrderDatasParse;
import com.ry.unionshop.customer.datas.model.FruitCat;
import com.ry.unionshop.customer.datas.model.Location;
import com.ry.unionshop.customer.datas.model.Order;
import com.ry.unionshop.customer.datas.model.OrderItem;
import com.ry.unionshop.customer.pay.ali.PayUtil;
import com.ry.unionshop.customer.popupwindow.SelSendTimePonupWin;
import com.ry.unionshop.customer.util.AndroidSysUtil;
import com.ry.unionshop.customer.util.ListViewUtil;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.StringUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.util.ui.DialogUtil;
import com.ry.unionshop.customer.util.ui.ToastUtil;
import com.ry.unionshop.customer.widget.LoadingProgressDialog;
import com.ry.unionshop.customer.widget.OtherMoneyInfoLayout;
import com.ry.unionshop.customer.widget.RadiobuttonSelf1Layout;
import com.squareup.okhttp.MultipartBuilder;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//确认订单
public class SureorderActivity extends Activity {
    private final static String TAG = SureorderActivity.class.getName();
    /**
     * Alias of this activity, so the anonymous listeners and callbacks below can reach it without
     * qualifying this.
     */
    private Activity context = this;

    private LinearLayout ibBack;

    private LinearLayout layoutSelLocation;//选择地址

    private LinearLayout layoutSendTime;//选择送时间
    private ListView listView;


    private Button btnCatRight;//提交


    private LinearLayout layoutZhifu;
    /**
     * Radio rows built by initZhifu; position i gives payment code i+1 for doZhifu, so index 0 is
     * 1 (WeChat) and index 1 is 2 (Alipay), matching the comment below.
     */
    private List<RadiobuttonSelf1Layout> zhifus;//支付方式


	/*
    支付方式
    1 微信
    2 支付宝
    */

    private static final int PAY_CANDU = 100;


    /**
     * Shop id from INTENT_SEID, 0 when the extra is absent; it picks the cart lines to load, the
     * send times offered and the cart cleared after submission.
     */
    private Integer seid;

    MeOrderItemsAdapter meOrderItemsAdapter = null;

    private TextView tvTotalPrice;//商品总价
    private TextView tvRealityTotalPrice;//实付款


    private TextView tvAmount;//共几件商品
    private TextView tvHasYouhui;//已优惠

    /**
     * Built in initView and holds the lines, the computed prices and, once an address is chosen,
     * the recipient fields; its real total is both posted and paid.
     */
    private Order order;

    private TextView tvShPer;//收货人
    private TextView tvShTelephone;//收货人电话
    private TextView tvShaddress;

    LinearLayout layoutShowAddress;
    TextView tvNoAddress;
    /**
     * Null until an address returns from LocationManageActivity; submission is refused while it
     * stays null.
     */
    private Location location;



    ImageView ivShopLog;//公司log
    TextView tvShopName;//公司名称
    LinearLayout layoutShowinfo;

    private EditText etNote;//备注

    LinearLayout layoutShuoming;//优惠说明


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored alone after the process was stopped, no shop page has loaded its rules: back to it.
        if (FruitActivity.nowShopInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.me_sureorder);


        findViewsById();

        initView();
        setListener();
        // Registered here and unregistered in onDestroy; without it the WeChat result event would
        // never reach onEventMainThread, and the screen would not move on after a WeChat payment.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void findViewsById() {
        ibBack = (LinearLayout) findViewById(R.id.ibBack);
        layoutSelLocation = (LinearLayout) findViewById(R.id.layoutSelLocation);
        layoutSendTime = (LinearLayout) findViewById(R.id.layoutSendTime);
        listView = (ListView) findViewById(R.id.listView);

        btnCatRight = (Button) findViewById(R.id.btnCatRight);


        layoutZhifu = (LinearLayout) findViewById(R.id.layoutZhifu);

        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        tvRealityTotalPrice = (TextView) findViewById(R.id.tvRealityTotalPrice);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvHasYouhui = (TextView) findViewById(R.id.tvHasYouhui);

        layoutShowAddress = (LinearLayout) findViewById(R.id.layoutShowAddress);
        tvNoAddress = (TextView) findViewById(R.id.tvNoAddress);

        tvShPer = (TextView) findViewById(R.id.tvShPer);
        tvShTelephone = (TextView) findViewById(R.id.tvShTelephone);
        tvShaddress = (TextView) findViewById(R.id.tvShaddress);


        ivShopLog = (ImageView) findViewById(R.id.ivShopLog);
        tvShopName = (TextView) findViewById(R.id.tvShopName);
        layoutShowinfo = (LinearLayout) findViewById(R.id.layoutShowinfo);//配送费，优惠明细

        etNote = (EditText) findViewById(R.id.etNote);

        layoutShuoming = (LinearLayout) findViewById(R.id.layoutShuoming);
    }

    /**
     * Reads the shop id and builds the payment rows, then loads the cart lines into a fresh Order
     * and derives every displayed amount from that Order.
     */
    private void initView() {
        seid = getIntent().getIntExtra(INTENT_SEID, 0);
        initZhifu();

        order = new Order();
        order.setOrderItems(OrderDatasParse.getOrderItemsFromCatSeid(seid));

        meOrderItemsAdapter = new MeOrderItemsAdapter(context, order.getOrderItems());
        listView.setAdapter(meOrderItemsAdapter);
        // Disabled so the rows take no clicks; the list only summarises what is being ordered.
        listView.setEnabled(false);
        ListViewUtil.setListViewHeightBasedOnChildren(listView);


        // Starts in the no-address state; showAddress swaps these two views once a location is
        // chosen.
        layoutShowAddress.setVisibility(View.GONE);
        tvNoAddress.setVisibility(View.VISIBLE);

        // Passes the six settings of the shop that onCreate checked is loaded; the Order derives
        // its total, real total, reductions and delivery fee from them and from the loaded lines,
        // so this call must come before any getter below.
        order.initData(FruitActivity.nowShopInfo.getManjianTop(),
                FruitActivity.nowShopInfo.getManjianMoney(),
                FruitActivity.nowShopInfo.getQuling(),
                FruitActivity.nowShopInfo.getHasCurmonthOldcus(),
                FruitActivity.nowShopInfo.getMianpei(),
                FruitActivity.nowShopInfo.getSendMoney());

        tvTotalPrice.setText(StringUtil.toMoney(order.getTotalPrice()));
        tvRealityTotalPrice.setText(StringUtil.toMoney(order.getRealTotalPrice()));

        tvAmount.setText(StringUtil.toText(order.getTotalItems()));
        List<FruitCat> fruitCatDatas = FruitCatDatas.getInstance().selDatas(seid);
        FruitCatDatas.getInstance().getOtherData(fruitCatDatas);
        // The saved amount adds the full-reduce amount, the discount difference (before minus
        // after) and the tip amount. E.g. 5.00 reduce, 20.00 before and 18.00 after discount, 0.30
        // tip gives 5.00 + 2.00 + 0.30 = 7.30.
        tvHasYouhui.setText("已优惠￥" + StringUtil.toMoney(
                order.getFullReduceMoney()
                        + order.getDiscountBeforeMoney()
                        - order.getDiscountAfterMoney()
                        + order.getTipMoney()));


        // The delivery row is always added, with the free label in the greys8 colour when the fee
        // is zero; each reduction row is added only when its amount is nonzero, using the same
        // terms as the saved total above.
        if (order.getSendMoney() == 0) {
            appendLayoutShowinfo("配送费", "免", null, getResources().getColor(R.color.greys8));
        } else {
            appendLayoutShowinfo("配送费", "￥" + StringUtil.toMoney(order.getSendMoney()), null, null);
        }
        if (order.getFullReduceMoney() != 0) {
            appendLayoutShowinfo("满减优惠", "-￥" + StringUtil.toMoney(order.getFullReduceMoney()), null, null);
        }
        if ((order.getDiscountBeforeMoney()
                - order.getDiscountAfterMoney()) != 0) {
            appendLayoutShowinfo("打折优惠", "-￥" + StringUtil.toMoney(
                    order.getDiscountBeforeMoney()
                            - order.getDiscountAfterMoney()), null, null);
        }
        if (order.getTipMoney() != 0) {
            appendLayoutShowinfo("去零优惠", "-￥" + StringUtil.toMoney(order.getTipMoney()), null, null);
        }
    }

    /**
     * Adds one name and amount row under layoutShowinfo; a null colour leaves that text with the
     * colour the row already has.
     */
    private void appendLayoutShowinfo(String info, String money, Integer infoColor, Integer moneyColor) {
        OtherMoneyInfoLayout otherMoneyInfoLayout = new OtherMoneyInfoLayout(context);
        if (infoColor != null) otherMoneyInfoLayout.setNameColor(infoColor);
        if (moneyColor != null) otherMoneyInfoLayout.setMoneyColor(moneyColor);
        layoutShowinfo.addView(otherMoneyInfoLayout);
        otherMoneyInfoLayout.initData(info, money);
    }

    /**
     * The WeChat row starts checked and the Alipay row unchecked; both rows are given the shared
     * zhifus list, which the submit handler scans for the checked row.
     */
    private void initZhifu() {
        zhifus = new ArrayList<>();

        RadiobuttonSelf1Layout ra = new RadiobuttonSelf1Layout(context);
        layoutZhifu.addView(ra);
        ra.initData(R.drawable.iconfont_weixinzhifu, "微信支付", true, zhifus);
        zhifus.add(ra);

        RadiobuttonSelf1Layout ra1 = new RadiobuttonSelf1Layout(context);
        layoutZhifu.addView(ra1);
        ra1.initData(R.drawable.iconfont_zhifubao, "支付宝支付", false, zhifus);
        // getLayoutParams is read after addView, once the row has parameters from its parent; the
        // 1 px top margin sets the second row apart from the first.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ra1.getLayoutParams();
        layoutParams.setMargins(0, 1, 0, 0);
        ra1.setLayoutParams(layoutParams);
        zhifus.add(ra1);
    }

    private void setListener() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                context.finish();
            }
        });

        // Opens the address manager in selection mode; the picked address comes back through
        // onActivityResult under REQUEST_SEL_LOCATION.
        layoutSelLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, LocationManageActivity.class);
                intent.putExtra(LocationManageActivity.INTENT_OPT, LocationManageActivity.INTENT_OPT_SEL);
                startActivityForResult(intent, REQUEST_SEL_LOCATION);
            }
        });

        layoutSendTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Offers send times for this shop id, anchored at the tapped layout.
                SelSendTimePonupWin selSendTimePonupWin = new SelSendTimePonupWin(context, layoutSendTime, seid);
                selSendTimePonupWin.show();
            }
        });


        btnCatRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (location == null) {
                    DialogUtil.defDialog(context, "请选择地址");
                    return;
                }
                // The last checked row wins; e.g. with only Alipay checked, index 1 gives
                // zhifuType 2. If no row is checked the value stays -1 and submission stops.
                int zhifuType = -1;
                if (zhifus != null) {
                    for (int i = 0; i < zhifus.size(); i++) {
                        if (zhifus.get(i).getIsCheck()) zhifuType = i + 1;
                    }
                }
                if (zhifuType == -1) {
                    DialogUtil.defDialog(context, "请选择支付方式");
                    return;
                }
                final int zhifuType_ = zhifuType;

                // Form fields are the address id, the locally computed real total, the note and,
                // for each line, one prIds and one prAmounts entry added in the same order, so the
                // two repeated fields pair up by position.
                MultipartBuilder builder = OkhttpUtil.getInstance(context).getMultipart();

                builder.addFormDataPart("adid", "" + location.getId());
                builder.addFormDataPart("finalMoney", "" + order.getRealTotalPrice());

                builder.addFormDataPart("note", "" + etNote.getText());

                List<OrderItem> items = order.getOrderItems();
                if (items != null) {
                    for (OrderItem item : items) {
                        builder.addFormDataPart("prIds", "" + item.getGoodId());
                        builder.addFormDataPart("prAmounts", "" + item.getAmount());
                    }
                }


                // Disabling the button blocks a second submission while the request runs; it is
                // enabled again only by a PAY_CANDU message to payHandler.
                dialog = new LoadingProgressDialog(context);
                dialog.show("订单提交中");
                btnCatRight.setEnabled(false);
                OkhttpUtil.getInstance(context).getJsonEnqueue(
                        PropertiesUtil.getInstance(context).getUrl("url_cusorder_sureOrder"),
                        builder,
                        new JsonCallback(new MapParser(), context) {
                            @Override
                            public void onSuccess(Object o) {
                                // The cart for this shop is cleared and the result set before
                                // payment starts, so the caller sees the cart change even if
                                // payment is not completed.
                                dialog.dismiss();
                                ToastUtil.showDef(context, "订单提交成功");
                                FruitCatDatas.getInstance().clearDatas(seid);
                                context.setResult(FruitActivity.RESUNT_CAT_UP);

                                // The order id and code come from the reply's data map, with a
                                // missing id becoming -1. The final copy of the payment type is
                                // passed on because the listener cannot read the non-final local.
                                Map<String, Object> data = (Map<String, Object>) ((Map) o).get("data");
                                if (data == null) {
                                    ToastUtil.showDef(context, "系统异常");
                                    context.finish();
                                } else {
                                    EventBus.getDefault().post(new OrderActivity.OrderResult("呵呵，改变了么"));
                                    int id = StringUtil.toInt(data.get("id"), -1);
                                    String orderCode = StringUtil.toText(data.get("orderCode"));

                                    doZhifu(
                                            id, orderCode, FruitActivity.nowShopInfo.getStorename(),
                                            StringUtil.toMoney(order.getRealTotalPrice()),
                                            zhifuType_);
                                }
                            }

                            @Override
                            public void onOver() {
                                dialog.dismiss();
                                Message msg = new Message();
                                msg.what = PAY_CANDU;
                                payHandler.sendMessage(msg);
                            }
                        });
            }
        });

        layoutShuoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra(WebViewActivity.INTENT_LOAD_URL,
                        PropertiesUtil.getInstance(context).get("page_youhui_shuoming"));
                startActivity(intent);
            }
        });
    }

    /**
     * Created on submit and reused by doZhifu for the payment message, so doZhifu relies on a
     * submission having run first.
     */
    LoadingProgressDialog dialog;
    /*
    支付
     */

    Handler payHandler = new Handler() {

        // Only PAY_CANDU has an effect, which is to re-enable the submit button; any other code
        // just falls through to the default break.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_CANDU:
                    btnCatRight.setEnabled(true);
                //重置按钮
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };


    /**
     * Code 2 pays through PayUtil with the order code, store name and amount; code 1 asks the
     * server for a WeChat prepay request for this order and the device IP, then hands it to the
     * WeChat app. Any other code only shows a message and opens the order detail.
     */
    public void doZhifu(final int orderId, final String ordercode, final String storename, String money, int zhifuType) {
        Map<String, Object> params = new HashMap<>();
        dialog.show("订单支付中");
       /*
        支付方式
        1 微信
        2 支付宝
         */
        if (zhifuType == 2) {
            PayUtil.getIntance(context).pay(
                    ordercode,
                    storename,
                    "...",
                    money,
                    new PayUtil.PayBackListener() {

                        @Override
                        public void success() {
                            // Success and failure take the same steps: dismiss the dialog, open
                            // the order detail, and re-enable submission.
                            dialog.dismiss();
                            payOver(orderId);
                            Message msg = new Message();
                            msg.what = PAY_CANDU;
                            payHandler.sendMessage(msg);
                            //支付完成回调，支付成功。
                        }

                        @Override
                        public void failed(String state) {
                            dialog.dismiss();
                            payOver(orderId);
                            Message msg = new Message();
                            msg.what = PAY_CANDU;
                            payHandler.sendMessage(msg);
                            //支付完成回调，支付失败。
                        }
                    });
        } else if (zhifuType == 1) {
            params.clear();
            params.put("orderId", orderId);
            params.put("ip", AndroidSysUtil.getHostIp(context));

            dialog.show("订单支付中");
            final IWXAPI api = WXAPIFactory.createWXAPI(context, PropertiesUtil.getInstance(context).get("weixinpay_appid"));

            // Saved in a field because the WeChat result arrives later as an event rather than
            // through this callback, and onEventMainThread needs the id to open the detail.
            zhifuOrderId = orderId;
            OkhttpUtil.getInstance(context).
                    getJsonEnqueue(
                            PropertiesUtil.getInstance(context).getUrl("url_weixinPrepay_perpayApp"),
                            params,
                            new JsonCallback(new MapParser(), context) {
                                @Override
                                public void onSuccess(Object o) {
                                    dialog.dismiss();
                                    Map<String, Object> params = (Map<String, Object>) ((Map) o).get("data");
                                    // A reply with no data ends like a failed prepay: the order detail opens.
                                    if (params == null) {
                                        ToastUtil.showDef(context, "系统异常");
                                        onOver();
                                        return;
                                    }
                                    // Each PayReq field is copied from the server reply under its
                                    // lower-case key; the app forwards the signed values as
                                    // received and computes none of them.
                                    PayReq req = new PayReq();
                                    req.appId = StringUtil.toText(params.get("appid"));
                                    req.partnerId = StringUtil.toText(params.get("partnerid"));
                                    req.prepayId = StringUtil.toText(params.get("prepayid"));
                                    req.nonceStr = StringUtil.toText(params.get("noncestr"));
                                    req.timeStamp = StringUtil.toText(params.get("timestamp"));
                                    req.packageValue = StringUtil.toText(params.get("package"));
                                    req.sign = StringUtil.toText(params.get("sign"));
                                    req.extData = "app data"; // optional
                                    // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                                    boolean ok = api.registerApp(PropertiesUtil.getInstance(context).get("weixinpay_appid"));
                                    if (ok) api.sendReq(req);
                                }

                                @Override
                                public void onOver() {
                                    dialog.dismiss();
                                    Message msg = new Message();
                                    msg.what = PAY_CANDU;
                                    payHandler.sendMessage(msg);
                                    payOver(orderId);
                                }
                            });
        } else {
            ToastUtil.showDef(context, "未知支付方式");
            payOver(orderId);
        }
    }

    int zhifuOrderId;

    /**
     * The order id comes from zhifuOrderId, set before the prepay request; the contents of the
     * event are not read.
     */
    public void onEventMainThread(WxCallBack callBack) { //微信支付回调，不论支付结果都跳转到订单详情
        Message msg = new Message();
        msg.what = PAY_CANDU;
        payHandler.sendMessage(msg);
        payOver(zhifuOrderId);
    }

    /**
     * Opens the order detail for this id and closes this screen, so going back does not return to
     * an order that was already submitted.
     */
    private void payOver(int orderId) {
        Intent intent = new Intent(context, OrderDetialActivity.class);
        intent.putExtra(OrderDetialActivity.INTENT_ORDERID, orderId);
        context.startActivity(intent);
        context.finish();
    }


    /**
     * Keys and codes shared with callers and with LocationManageActivity, which must reply with
     * RESULT_SEL_LOCATION and put the Location under INTENT_SEL_LOCATION.
     */
    public static final String INTENT_SEID = "intent_seid";
    public static final int REQUEST_SEL_LOCATION = 1001;
    public static final int RESULT_SEL_LOCATION = 1002;
    public static final String INTENT_SEL_LOCATION = "sel_location";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match, so a cancelled selection keeps the previous address. The chosen
        // Location is copied into the order's recipient fields and shown.
        if (requestCode == REQUEST_SEL_LOCATION && resultCode == RESULT_SEL_LOCATION) {
            location = (Location) data.getSerializableExtra(INTENT_SEL_LOCATION);
            order.setShAddress(location.getAddress());
            order.setShTelephone(location.getShTelephone());
            order.setShPer(location.getShPerName());

            showAddress(location.getShPerName(), location.getAddress(), location.getShTelephone());
        }
    }

    /**
     * Fills the recipient views and swaps the no-address hint for the address block; the Order's
     * fields are set separately by onActivityResult.
     */
    protected void showAddress(String shPerName, String shAddress, String shTelephone) {

        tvShPer.setText(shPerName);
        tvShTelephone.setText(shTelephone);
        tvShaddress.setText(shAddress);
        layoutShowAddress.setVisibility(View.VISIBLE);
        tvNoAddress.setVisibility(View.GONE);
    }


}
