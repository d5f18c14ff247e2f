/*
 * Shows one customer order loaded from the server by the id passed in the intent, and lets the
 * customer act on it according to its state: pay with WeChat or Alipay, close, confirm receipt,
 * request a refund, or rate it. onCreate binds the views, initView fetches the order
 * asynchronously, and initData fills the labels, fee rows and action buttons. setListener wires
 * the buttons, and all their requests share one progress dialog and one params map. Every payment
 * outcome ends up in payHandler: the Alipay listener, the WeChat prepay request and the WeChat
 * callback posted through EventBus. changeSuccess reloads the order and sets RESULT_CHANGE so the
 * calling screen can refresh.
 */
package com.ry.unionshop.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.wxapi.WxCallBack;
import com.ry.unionshop.customer.adapter.MeOrderItemsAdapter;
import com.ry.unionshop.customer.datas.OrderDatasParse;
import com.ry.unionshop.customer.datas.model.Order;
import com.ry.unionshop.customer.datas.model.OrderItem;
import com.ry.unionshop.customer.pay.ali.PayUtil;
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
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetialActivity extends Activity {
    /**
     * Intent extra key under which callers must put the order id as an int; if it is absent,
     * initView shows a toast and finishes.
     */
    public final static String INTENT_ORDERID = "intent_orderid";
    private String TAG = "OrderDetialActivity";

    private Activity context = this;
    private LinearLayout ibBack;
    private ListView listView;

    TextView tvShPer, tvShaddress, tvShTelephone, tvAmount, tvTotalPrice, tvState, tvRealmoney;
    TextView tvOrderCode, tvCreateTime, tvNote;
    Button btnClose, btnPingjia, btnTuikuan, btnShouhuo, btnTixing, btnZhifu;
    LinearLayout layoutShowinfo;

    /**
     * -1 means no id was passed; initView checks for it before any request is sent.
     */
    private int orderId = -1;

    /**
     * Message codes for payHandler: PAY_CHANGE reloads the order and re-enables the pay button,
     * while PAY_CANDU only re-enables the button.
     */
    private static final int PAY_CHANGE = 99;
    private static final int PAY_CANDU = 100;

    /**
     * RESPOSE_CODE_OPT is the request code used to start EvaluateActivity, and onActivityResult
     * matches on it.
     */
    public static int RESPOSE_CODE_OPT = 990, REQUEST_CODE_REFRESH = 880;

    /**
     * Raw order map taken from the "data" key of the load response; it stays null until the first
     * load succeeds and is then read by the pay and rate handlers.
     */
    private Map<String, Object> order;

    private LinearLayout layoutZhifuShow;
    private LinearLayout layoutZhifu;
    /**
     * Payment option rows in display order; a checked row at index i means payment type i + 1, so
     * 1 is WeChat and 2 is Alipay.
     */
    private List<RadiobuttonSelf1Layout> zhifus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // findViewsById must run before initView and setListener, because both dereference the
        // view fields it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_order_detial);
        findViewsById();
        initView();

        setListener();

        // 微信支付成功返回
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void findViewsById() {
        ibBack = (LinearLayout) findViewById(R.id.ibBack);
        listView = (ListView) findViewById(R.id.listView);

        tvShPer = (TextView) findViewById(R.id.tvShPer);
        tvShaddress = (TextView) findViewById(R.id.tvShaddress);
        tvShTelephone = (TextView) findViewById(R.id.tvShTelephone);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        tvState = (TextView) findViewById(R.id.tvState);
        layoutShowinfo = (LinearLayout) findViewById(R.id.layoutShowinfo);
        tvRealmoney = (TextView) findViewById(R.id.tvRealmoney);
        tvOrderCode = (TextView) findViewById(R.id.tvOrderCode);
        tvCreateTime = (TextView) findViewById(R.id.tvCreateTime);
        tvNote = (TextView) findViewById(R.id.tvNote);
        btnClose = (Button) findViewById(R.id.btnClose);
        btnTuikuan = (Button) findViewById(R.id.btnTuikuan);
        btnPingjia = (Button) findViewById(R.id.btnPingjia);
        btnShouhuo = (Button) findViewById(R.id.btnShouhuo);
        btnTixing = (Button) findViewById(R.id.btnTixing);
        btnZhifu = (Button) findViewById(R.id.btnZhifu);
        layoutZhifu = (LinearLayout) findViewById(R.id.layoutZhifu);
        layoutZhifuShow = (LinearLayout) findViewById(R.id.layoutZhifuShow);
    }


    private void initView() {
        // The payment panel stays hidden unless the order is in state 1, where initZhifu shows it;
        // after a reload for a paid order it is hidden again.
        layoutZhifuShow.setVisibility(View.GONE);
        orderId = getIntent().getIntExtra(INTENT_ORDERID, -1);
        if (orderId == -1) {
            ToastUtil.showDef(context, "传递参数缺失");
            finish();
            return;
        }

        // Posted on every load, including reloads from changeSuccess, so any subscriber to
        // OrderResult is notified each time.
        EventBus.getDefault().post(new OrderActivity.OrderResult("呵呵，改变了么"));
        final LoadingProgressDialog dialog = new LoadingProgressDialog(context);
        dialog.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId);
        // Request with orderId; onSuccess keeps the "data" map in the order field and renders it.
        // The dialog is dismissed in both callbacks, so it closes whichever one runs.
        OkhttpUtil.getInstance(context).getJsonEnqueue(
                PropertiesUtil.getInstance(context).getUrl("url_cusorder_selOrder"), params, new
                        JsonCallback(new MapParser(), context) {
                    @Override
                    public void onSuccess(Object object) {
                        Map<String, Object> memory = (Map<String, Object>) object;
                        order = (Map<String, Object>) memory.get("data");
                        initData(order);
                        dialog.dismiss();
                    }

                    @Override
                    public void onOver() {
                        dialog.dismiss();
                    }
                });

    }

    private void initData(Map<String, Object> data) {
        // Fee rows are cleared first so that a reload does not append a second set.
        layoutShowinfo.removeAllViewsInLayout();
        List<Map<String, Object>> prolist = (List<Map<String, Object>>)
                data.get("prolist");
        // The local Order hides the order field; it only aggregates item totals and discounts for
        // display, while the raw map stays in the field.
        List<OrderItem> orderItems = OrderDatasParse.getOrderItemsByDatas(prolist);
        Order order = new Order();
        order.setOrderItems(orderItems);

        // Without a prolist no adapter is set, and the list keeps whatever adapter it had before.
        if (prolist != null) {
            MeOrderItemsAdapter adapter = new MeOrderItemsAdapter(context, orderItems);
            listView.setAdapter(adapter);
        }
        listView.setEnabled(false);

        // Called after the adapter is set so that it works on the current rows.
        ListViewUtil.setListViewHeightBasedOnChildren(listView);
        // A missing or unparsable state becomes -1 before being passed to getStateStr together
        // with the refund state.
        int orderstate = StringUtil.toInt(data.get("orderstate"), -1);
        int refund_state = StringUtil.toInt(data.get("refund_state"), -1);

        tvState.setText(OrderDatasParse.getStateStr(orderstate, refund_state));
        tvShPer.setText(StringUtil.toText(data.get("contact_name")));
        tvShTelephone.setText(StringUtil.toText(data.get("contact_phone")));
        tvShaddress.setText(StringUtil.toText(data.get("contact_address")));
        tvAmount.setText(order.getTotalItems() + "");
        tvTotalPrice.setText(StringUtil.toMoney(data.get("totalpay")));
        // Worked example: send_money 5 gives flag 0 and amount 5, while a missing send_money gives
        // flag 1 and amount 0. quling is passed as its value (default -1) and as a flag that is 1
        // only when it is above 0.
        order.initData(StringUtil.toInt(data.get("manjiantop"), 0),
                StringUtil.toInt(data.get("manjian"), 0),
                StringUtil.toInt(data.get("quling"), -1),
                StringUtil.toInt(data.get("quling"), 0) > 0 ? 1 : 0,
                StringUtil.toInt(data.get("send_money"), 0) > 0 ? 0 : 1,
                StringUtil.toInt(data.get("send_money"), 0));

        // A zero delivery fee shows as "免" in grey; any other amount shows as a yuan value in the
        // widget's default colour.
        if (order.getSendMoney() == 0) {
            appendLayoutShowinfo("配送费", "免", null, getResources().getColor(R.color.greys8));
        } else {
            appendLayoutShowinfo("配送费", "￥" + StringUtil.toMoney(order
                    .getSendMoney()), null, null);
        }
        if (order.getFullReduceMoney() != 0) {
            appendLayoutShowinfo("满减优惠", "-￥" + StringUtil.toMoney(order
                    .getFullReduceMoney()), null, null);
        }
        // The discount row shows the before-minus-after difference; for example, 30 before and 27
        // after shows -￥3. The row is skipped when the difference is zero.
        if ((order.getDiscountBeforeMoney() - order.getDiscountAfterMoney()) != 0) {
            appendLayoutShowinfo("打折优惠", "-￥" + StringUtil.toMoney
                    (order.getDiscountBeforeMoney() - order.getDiscountAfterMoney()), null, null);
        }
        if (order.getTipMoney() != 0) {
            appendLayoutShowinfo("去零优惠", "-￥" + StringUtil.toMoney(order
                    .getTipMoney()), null, null);
        }
        // The amount paid comes straight from the server's finalpay and is not recomputed from the
        // Order totals.
        tvRealmoney.setText(StringUtil.toMoney(data.get("finalpay")));
        tvOrderCode.setText(StringUtil.toText(data.get("ordercode")));
        tvCreateTime.setText(StringUtil.toText(data.get("ordertime")));
        tvNote.setText(StringUtil.toText(data.get("note")));

        // The state is read again here with default -10; any value outside 1 to 4, including that
        // default, leaves every action button hidden.
        initButton(StringUtil.toInt(data.get("orderstate"), -10), btnTuikuan,
                btnClose, btnPingjia, btnShouhuo, btnTixing, btnZhifu);
    }

    /**
     * A null colour keeps the widget's own default; the row is attached to layoutShowinfo before
     * its text is set.
     */
    private void appendLayoutShowinfo(String info, String money, Integer
            infoColor, Integer moneyColor) {
        OtherMoneyInfoLayout otherMoneyInfoLayout = new OtherMoneyInfoLayout(context);
        if (infoColor != null) {
            otherMoneyInfoLayout.setNameColor(infoColor);
        }
        if (moneyColor != null) {
            otherMoneyInfoLayout.setMoneyColor(moneyColor);
        }
        layoutShowinfo.addView(otherMoneyInfoLayout);
        otherMoneyInfoLayout.initData(info, money);
    }

    /**
     * All six buttons are hidden first because the same views are reused on every reload;
     * otherwise buttons from a previous state would stay visible. State 1 shows pay and close plus
     * the payment choices, 2 refund, 3 confirm receipt, and 4 rate.
     */
    private void initButton(Integer state, Button btnTuikuan, Button
            btnClose, Button btnPingjia, Button btnShouhuo, Button btnTixing,
                            Button btnZhifu) {
        btnTuikuan.setVisibility(View.GONE);
        btnClose.setVisibility(View.GONE);
        btnPingjia.setVisibility(View.GONE);
        btnShouhuo.setVisibility(View.GONE);
        btnTixing.setVisibility(View.GONE);
        btnZhifu.setVisibility(View.GONE);
        switch (state) {
            case 1:
                btnZhifu.setVisibility(View.VISIBLE);
                btnClose.setVisibility(View.VISIBLE);
                initZhifu();
                break;
            case 2:
                btnTuikuan.setVisibility(View.VISIBLE);
                break;
            case 3:
                btnShouhuo.setVisibility(View.VISIBLE);
                break;
            case 4:
                btnPingjia.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }


    }

    /**
     * Rebuilds the payment rows from scratch on each load: WeChat first and checked by default,
     * Alipay second. The same zhifus list is handed to each row, and the insertion order fixes the
     * type numbers used by the pay handler.
     */
    private void initZhifu() {
        layoutZhifu.removeAllViewsInLayout();
        zhifus = new ArrayList<RadiobuttonSelf1Layout>();
        layoutZhifuShow.setVisibility(View.VISIBLE);
        RadiobuttonSelf1Layout ra = new RadiobuttonSelf1Layout(context);
        layoutZhifu.addView(ra);
        ra.initData(R.drawable.iconfont_weixinzhifu, "微信支付", true, zhifus);
        zhifus.add(ra);

        RadiobuttonSelf1Layout ra1 = new RadiobuttonSelf1Layout(context);
        layoutZhifu.addView(ra1);
        ra1.initData(R.drawable.iconfont_zhifubao, "支付宝支付", false, zhifus);
        // The layout params are read only after addView, so the parent LinearLayout has already
        // given the row LinearLayout.LayoutParams; the top margin is 1 pixel.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ra1.getLayoutParams();
        layoutParams.setMargins(0, 1, 0, 0);
        ra1.setLayoutParams(layoutParams);
        zhifus.add(ra1);


    }

    /**
     * One dialog and one params map are shared by every handler below, and each handler clears the
     * map before filling it, so requests never carry keys left over from another action.
     */
    private void setListener() {
        final LoadingProgressDialog dialog = new LoadingProgressDialog(context);
        final Map<String, Object> params = new HashMap<String, Object>();
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });


        btnZhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block a second tap; payHandler re-enables it once a payment result
                // or the end of the prepay request arrives.
                btnZhifu.setEnabled(false);
                int zhifuType = -1;
                if (zhifus != null) {
                    // Every row is checked in turn, so the last checked row decides the type.
                    for (int i = 0; i < zhifus.size(); i++) {
                        if (zhifus.get(i).getIsCheck()) {
                            zhifuType = i + 1;
                        }
                    }
                }
                if (zhifuType == -1) {
                    DialogUtil.defDialog(context, "请选择支付方式");
                } else {
                    String ordercode = StringUtil.toString(order.get("ordercode"));
                    String storename = StringUtil.toString(order.get("storename"));
                    // Alipay sends PAY_CHANGE on both success and failure, so the order is
                    // reloaded either way and shows the server's state.
                    if (zhifuType == 2) {
                        PayUtil.getIntance(context).pay(ordercode, storename, "...",
                                StringUtil.toMoney(order.get("finalpay")), new PayUtil
                                .PayBackListener() {
                            @Override
                            public void success() {
                                Message msg = new Message();
                                msg.what = PAY_CHANGE;
                                payHandler.sendMessage(msg);
                            }

                            @Override
                            public void failed(String state) {
                                Message msg = new Message();
                                msg.what = PAY_CHANGE;
                                payHandler.sendMessage(msg);
                            }
                        });
                    } else if (zhifuType == 1) {
                        // The WeChat flow asks the server for prepay parameters using the order's
                        // own id and the device IP, builds a PayReq from the reply and sends it
                        // through IWXAPI. The outcome arrives later as a WxCallBack.
                        dialog.show();
                        params.clear();
                        params.put("orderId", StringUtil.toInt(order.get("id"), -1));
                        params.put("ip", AndroidSysUtil.getHostIp(context));
                        final IWXAPI api = WXAPIFactory.createWXAPI(context, PropertiesUtil
                                .getInstance(context).get("weixinpay_appid"));

                        OkhttpUtil.getInstance(context).getJsonEnqueue(PropertiesUtil.getInstance
                                (context).getUrl("url_weixinPrepay_perpayApp"), params, new JsonCallback(new MapParser(), context) {
                            @Override
                            public void onSuccess(Object object) {
                                dialog.dismiss();
                                Map<String, Object> memory = (Map<String, Object>) object;
                                // This local params hides the shared request map; it holds the
                                // prepay fields returned by the server.
                                Map<String, Object> params = (Map<String, Object>) memory.get("data");
                                PayReq req = new PayReq();
                                req.appId = StringUtil.toText(params.get("appid"));
                                req.partnerId = StringUtil.toText(params.get("partnerid"));
                                req.prepayId = StringUtil.toText(params.get("prepayid"));
                                req.nonceStr = StringUtil.toText(params.get("noncestr"));
                                req.timeStamp = StringUtil.toText(params.get("timestamp"));
                                req.packageValue = StringUtil.toText(params.get("package"));
                                req.sign = StringUtil.toText(params.get("sign"));
                                req.extData = "app data";
                                boolean ok = api.registerApp(PropertiesUtil
                                        .getInstance(context).get("weixinpay_appid"));
                                // The request is sent only if registering the app id with the
                                // WeChat API succeeds.
                                if (ok) {
                                    api.sendReq(req);
                                }
                            }

                            @Override
                            public void onOver() {
                                // PAY_CANDU only re-enables the pay button; the reload waits for
                                // the WeChat callback.
                                dialog.dismiss();
                                Message msg = new Message();
                                msg.what = PAY_CANDU;
                                payHandler.sendMessage(msg);
                            }
                        });
                    } else {
                        ToastUtil.showDef(context, "未知支付方式");
                    }

                }

            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing asks for confirmation, then sends the order id under key "id"; on
                // success changeSuccess reloads the screen and marks the result as changed.
                DialogUtil.confirmDialog(context, "提示信息", "确定关闭订单么？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        params.clear();
                        dialog.show();
                        params.put("id", orderId);
                        OkhttpUtil.getInstance(context).getJsonEnqueue(PropertiesUtil.getInstance
                                (context).getUrl("url_cusorder_closeOrder"), params, new JsonCallback
                                (new MapParser(), context) {
                            @Override
                            public void onSuccess(Object object) {
                                dialog.dismiss();
                                changeSuccess();
                            }

                            @Override
                            public void onOver() {
                                dialog.dismiss();
                            }
                        });
                    }
                });

            }
        });
        btnShouhuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirming receipt follows the same confirm, request and reload sequence as
                // closing, against the end-order URL.
                DialogUtil.confirmDialog(context, "提示信息", "确定已经收货了么？", new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        params.clear();
                        dialog.show();
                        params.put("id", orderId);
                        OkhttpUtil.getInstance(context).getJsonEnqueue(PropertiesUtil.getInstance
                                (context).getUrl("url_cusorder_endOrder"), params, new JsonCallback
                                (new MapParser(), context) {
                            @Override
                            public void onSuccess(Object object) {
                                dialog.dismiss();
                                changeSuccess();
                            }

                            @Override
                            public void onOver() {
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
        });
        btnPingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the evaluation screen for a result, passing the id, order time and
                // formatted final amount; onActivityResult reloads this screen if the evaluation
                // reports RESULT_CHANGE.
                Intent intent = new Intent(context, EvaluateActivity.class);
                intent.putExtra(EvaluateActivity.INTENT_ORDERID, orderId);
                intent.putExtra(EvaluateActivity.INTENT_ORDER_TIME, StringUtil.toText(order.get
                        ("ordertime")));
                intent.putExtra(EvaluateActivity.INTENT_ORDER_TOTALPRICE, StringUtil.toMoney(order
                        .get("finalpay")));
                context.startActivityForResult(intent, RESPOSE_CODE_OPT);
            }
        });
        btnTuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refund request uses the same confirm, request and reload sequence, against
                // the regret-order URL.
                DialogUtil.confirmDialog(context, "提示信息", "确认退单么？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        params.clear();
                        dialog.show();
                        params.put("id", orderId);
                        OkhttpUtil.getInstance(context).getJsonEnqueue(PropertiesUtil.getInstance
                                (context).getUrl("url_cusorder_regretOrder"), params, new JsonCallback
                                (new MapParser(), context) {
                            @Override
                            public void onSuccess(Object object) {
                                dialog.dismiss();
                                changeSuccess();
                            }

                            @Override
                            public void onOver() {
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * even when a payment listener calls back on another thread. PAY_CANDU falls through to
     * default, which does nothing more.
     */
    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_CHANGE:
                    changeSuccess();
                    btnZhifu.setEnabled(true);
                    break;
                case PAY_CANDU:
                    btnZhifu.setEnabled(true);
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 微信回调
    public void onEventMainThread(WxCallBack callBack) {
        // A non-zero code shows its message, but PAY_CHANGE is sent either way, so the order is
        // reloaded after any WeChat result.
        if (callBack.getEcode() != 0) {
            ToastUtil.showDef(context, callBack.getEcodeMsg());
        }
        Message msg = new Message();
        msg.what = PAY_CHANGE;
        payHandler.sendMessage(msg);
    }

    /**
     * Reloads the order, then stores the id under "orderId" in this activity's own starting intent
     * and sets RESULT_CHANGE, so the caller receives it when this screen finishes.
     */
    private void changeSuccess() {
        initView();
        Intent intent = context.getIntent();
        intent.putExtra("orderId", orderId);
        setResult(OrderActivity.RESULT_CHANGE, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_CHANGE coming back from the evaluation request triggers a reload; other
        // results are ignored.
        if (requestCode == OrderDetialActivity.RESPOSE_CODE_OPT && resultCode ==
                OrderActivity.RESULT_CHANGE) {
            changeSuccess();
        }
    }


}
