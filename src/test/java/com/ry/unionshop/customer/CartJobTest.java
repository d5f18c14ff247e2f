/*
 * Drives one shopper's cart through the shop screen, a product's detail screen and the cart popup.
 * After each change it checks that the bottom bar's count, total, delivery text, minimum-order
 * text and discount text agree. ShopTestBase opens shop 1 and reaches its product grids, and
 * waitText waits for bar texts that are refreshed after the click rather than at once.
 */
package com.ry.unionshop.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ry.unionshop.customer.activity.FruitActivity;
import com.ry.unionshop.customer.activity.FruitDetialActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.datas.FruitCatDatas;

import org.junit.Test;

public class CartJobTest extends ShopTestBase {

	@Test
	public void cartFollowsTilesDetailAndPopup() {
		FruitActivity shop = openShop();
		View bar = shop.findViewById(R.id.catLayout);
		ViewGroup g = grid(tab(shop, 1), 2);
		View orange = g.getChildAt(0), pear = g.getChildAt(1);
		// one orange (9.90): below the minimum order of 10 and the free-delivery line of 20
		orange.findViewById(R.id.ibAdd).performClick();
		waitText(bar, R.id.tvTotalPrice, "9.90");
		assertEquals("配送费￥3", text(bar, R.id.tvPeisonInfo));
		// The missing amount is 10.00 - 9.90 = 0.10.
		assertEquals("还差￥0.10元起送", text(bar, R.id.tvSendAllow));
		assertEquals(View.GONE, bar.findViewById(R.id.btnCatRight).getVisibility());
		// checkout from the popup does nothing below the minimum
		bar.findViewById(R.id.layoutCatLeft).performClick();
		popup().findViewById(R.id.ibJies).performClick();
		// Nothing was started, so the checkout screen did not open.
		assertNull(shadowOf(shop).getNextStartedActivity());
		popup().findViewById(R.id.ibClose).performClick();
		// two oranges and a pear (31.70): free delivery, 满30减5 reached
		orange.findViewById(R.id.ibAdd).performClick();
		pear.findViewById(R.id.ibAdd).performClick();
		// 2 x 9.90 for the oranges + 11.90 for the pear = 31.70.
		waitText(bar, R.id.tvTotalPrice, "31.70");
		assertEquals("2", text(orange, R.id.tvCount));
		assertEquals("3", text(bar, R.id.tvCatNumb));
		assertEquals("免配送费", text(bar, R.id.tvPeisonInfo));
		assertEquals("可优惠：￥5", text(bar, R.id.tvManJianInfo));
		assertEquals(View.VISIBLE, bar.findViewById(R.id.btnCatRight).getVisibility());
		// a discounted product (29.90 at 8折) added on its detail page
		grid(tab(shop, 2), 2).getChildAt(0).performClick();
		FruitDetialActivity detail = next(shop, FruitDetialActivity.class);
		assertEquals("23.92", text(detail, R.id.tvPriceInfo));
		assertEquals("原价￥29.90", text(detail, R.id.tvPriceYuan));
		assertEquals("8折", text(detail, R.id.tvZhekouInfo));
		click(detail, R.id.ibAdd);
		// The saving is 5 from 满30减5 plus 29.90 - 23.92 = 5.98 from the discount, giving 10.98;
		// the total below is the undiscounted 31.70 + 29.90 = 61.60.
		waitText(detail.findViewById(R.id.catLayout), R.id.tvManJianInfo, "可优惠：￥10.98");
		assertEquals("1", text(detail, R.id.tvCount));
		assertEquals("61.60", text(detail, R.id.tvTotalPrice));
		click(detail, R.id.ibBack);
		// Robolectric does not hand a finished activity's result back by itself, so the shop
		// receives the detail's result here and then shows the new count, 3 + 1 = 4.
		shadowOf(shop).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
		waitText(bar, R.id.tvCatNumb, "4");
		// the cart popup: the pear taken out, one more orange, then the cart cleared
		bar.findViewById(R.id.layoutCatLeft).performClick();
		final ListView lines = (ListView) popup().findViewById(R.id.lvShopCats);
		lines.getAdapter().getView(1, null, lines).findViewById(R.id.ibSubtract).performClick();
		waitText(bar, R.id.tvCatNumb, "3");
		assertEquals(2, lines.getAdapter().getCount());
		View line = lines.getAdapter().getView(0, null, lines);
		line.findViewById(R.id.ibAdd).performClick();
		// The same row view updates after the click: 3 x 9.90 = 29.70.
		waitText(line, R.id.tvSumprice, "29.70");
		assertEquals("3", text(line, R.id.tvMount));
		popup().findViewById(R.id.btnClear).performClick();
		dialogButton("确定");
		waitText(bar, R.id.tvSendAllow, "￥10元起送");
		assertEquals("0", text(bar, R.id.tvCatNumb));
		// The cart store for shop 1 is emptied as well as the bar.
		assertEquals(0, FruitCatDatas.getInstance().selDatas(1).size());
		assertEquals(View.INVISIBLE, orange.findViewById(R.id.tvCount).getVisibility());
	}
}
