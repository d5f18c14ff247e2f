/*
 * Takes a 31.70 cart from shop 1 to SureorderActivity and checks the order sums it shows. It then
 * picks an address, places the order by WeChat or Alipay, and checks what the test server stored
 * and that the unpaid order's detail opens. checkout() keeps the opened shop page in the field
 * shop so that a test can later hand the order screen's result back to it. Results travel back by
 * hand with receiveResult, since Robolectric does not return them.
 */
package com.ry.unionshop.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.FruitActivity;
import com.ry.unionshop.customer.activity.LocationManageActivity;
import com.ry.unionshop.customer.activity.OrderDetialActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.activity.SureorderActivity;
import com.ry.unionshop.customer.activity.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class CheckoutJobTest extends ShopTestBase {
	/**
	 * Set by checkout(); checkoutAndPayByWeChat later passes the order screen's result back to
	 * this page.
	 */
	FruitActivity shop;

	/** Two oranges and a pear of shop 1 in the cart (31.70), then "去结算". */
	private SureorderActivity checkout() {
		shop = openShop();
		ViewGroup g = grid(tab(shop, 1), 2);
		g.getChildAt(0).findViewById(R.id.ibAdd).performClick();
		g.getChildAt(0).findViewById(R.id.ibAdd).performClick();
		g.getChildAt(1).findViewById(R.id.ibAdd).performClick();
		final View pay = shop.findViewById(R.id.btnCatRight);
		// The pay button only shows once the total reaches the minimum order, which is worked out
		// after the clicks, so the test waits for it.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pay.getVisibility() == View.VISIBLE;
			}
		});
		pay.performClick();
		return next(shop, SureorderActivity.class);
	}

	/** Picks the first address in LocationManageActivity, opened in select mode. */
	private void pickAddress(SureorderActivity sure) {
		click(sure, R.id.layoutSelLocation);
		LocationManageActivity loc = next(sure, LocationManageActivity.class);
		assertEquals("选择收货地址", text(loc, R.id.tvHeadInfo));
		final ListView list = (ListView) loc.findViewById(R.id.lvLocations);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		list.getAdapter().getView(0, null, list).findViewById(R.id.layoutSelLocation).performClick();
		// The chosen address comes back in the result intent, which is handed to the order screen
		// here.
		shadowOf(sure).receiveResult(loc.getIntent(), shadowOf(loc).getResultCode(), shadowOf(loc).getResultIntent());
		assertEquals("张三", text(sure, R.id.tvShPer));
	}

	/** Waits for the order detail the payment path opens; the order is still unpaid. */
	private void orderDetailOpens(Activity from) {
		final OrderDetialActivity detail = next(from, OrderDetialActivity.class);
		waitText(detail.getWindow().getDecorView(), R.id.tvState, "等待付款");
		// The first order the server lists for PHONE is the one the detail screen was opened for.
		assertEquals(server.orders(PHONE).get(0).get("id"), detail.getIntent().getIntExtra(OrderDetialActivity.INTENT_ORDERID, -1));
	}

	@Test
	public void checkoutAndPayByWeChat() {
		SureorderActivity sure = checkout();
		// 31.70 - 满减 5 + free delivery = 26.70, rounded down to 25 (quling 0)
		assertEquals("31.70", text(sure, R.id.tvTotalPrice));
		// 31.70 - 5 = 26.70, delivery is free above 20, and the 1.70 is rounded off to reach 25;
		// the saving shown is 5 + 1.70 = 6.70.
		assertEquals("25", text(sure, R.id.tvRealityTotalPrice));
		assertEquals("已优惠￥6.70", text(sure, R.id.tvHasYouhui));
		assertEquals("3", text(sure, R.id.tvAmount));
		ViewGroup rows = (ViewGroup) sure.findViewById(R.id.layoutShowinfo);
		// The rows are delivery fee, 满减 reduction and rounding, in that order.
		assertEquals("免", text(rows.getChildAt(0), R.id.tvMoneyInfo));
		assertEquals("-￥5", text(rows.getChildAt(1), R.id.tvMoneyInfo));
		assertEquals("-￥1.70", text(rows.getChildAt(2), R.id.tvMoneyInfo));
		// no address yet
		click(sure, R.id.btnCatRight);
		assertEquals("请选择地址", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContext)).getText().toString());
		dialogButton("确定");
		// Without an address, no order reaches the server.
		assertEquals(0, server.orders(PHONE).size());
		// the send-time popup opens with its empty list and closes
		click(sure, R.id.layoutSendTime);
		PopupWindow times = shadowOf(app).getLatestPopupWindow();
		assertEquals(0, ((ListView) times.getContentView().findViewById(R.id.listView)).getCount());
		times.getContentView().findViewById(R.id.ibBack).performClick();
		assertFalse(times.isShowing());
		pickAddress(sure);
		setText(sure, R.id.etNote, "不要辣");
		click(sure, R.id.btnCatRight);
		// WeChat pays nothing: its answer comes back through WXPayEntryActivity and EventBus
		next(sure, WXPayEntryActivity.class);
		orderDetailOpens(sure);
		Map<String, Object> order = server.orderInfo((Integer) server.orders(PHONE).get(0).get("id"));
		// finalpay is in cents, so 2500 matches the 25 shown; prolist holds two lines, the oranges
		// and the pear.
		assertEquals(2500, order.get("finalpay"));
		assertEquals("不要辣", order.get("note"));
		assertEquals("张三", order.get("contact_name"));
		assertEquals(2, ((List<?>) order.get("prolist")).size());
		// the cart is empty on the shop page that reopens
		shadowOf(shop).receiveResult(sure.getIntent(), shadowOf(sure).getResultCode(), null);
		FruitActivity again = next(shop, FruitActivity.class);
		waitText(again.findViewById(R.id.catLayout), R.id.tvCatNumb, "0");
	}

	@Test
	public void weChatPrepayWithoutDataOpensTheOrder() throws Exception {
		SureorderActivity sure = checkout();
		pickAddress(sure);
		// The WeChat prepay call is answered with the test/connection body, which per the test
		// name carries no pay data; the order already exists, so its detail opens after the error
		// toast.
		answerFrom("url_weixinPrepay_perpayApp", "test/connection");
		click(sure, R.id.btnCatRight);
		waitToast("系统异常");
		orderDetailOpens(sure);
	}

	@Test
	public void orderScreenRestoredWithoutItsShopPageGoesBack() {
		// The order screen reads this static shop info; without it, the screen finishes at once.
		FruitActivity.nowShopInfo = null;
		assertTrue(start(SureorderActivity.class).isFinishing());
	}

	@Test
	public void checkoutAndPayByAlipay() {
		SureorderActivity sure = checkout();
		pickAddress(sure);
		((ViewGroup) sure.findViewById(R.id.layoutZhifu)).getChildAt(1).performClick();
		click(sure, R.id.btnCatRight);
		orderDetailOpens(sure);
		// Exactly one order is placed.
		assertEquals(1, server.orders(PHONE).size());
	}
}
