package com.ry.unionshop.customer;

import static org.junit.Assert.assertEquals;

import com.ry.unionshop.customer.activity.FruitActivity;
import com.ry.unionshop.customer.datas.FruitCatDatas;
import com.ry.unionshop.customer.datas.model.FruitCat;
import com.ry.unionshop.customer.datas.model.FruitShopInfo;
import com.ry.unionshop.customer.datas.model.Order;
import com.ry.unionshop.customer.datas.model.OrderItem;
import com.ry.unionshop.customer.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The cart and order sums under a shop's rules, and the money and discount texts. */
@RunWith(RobolectricTestRunner.class)
public class CartRulesTest {
	static final int OTHER = 0, MANJIAN = 1, DAZHE = 2;

	/** A shop with 满30减5, free delivery from 20 (else 3), rounding from quling for old customers. */
	private static FruitShopInfo shop(int mianpei, int quling, int oldcus) {
		FruitShopInfo s = new FruitShopInfo();
		s.setManjianTop(3000);
		s.setManjianMoney(500);
		s.setMianpei(mianpei);
		s.setSendMoney(300);
		s.setQuling(quling);
		s.setHasCurmonthOldcus(oldcus);
		s.setSendAllow(1000);
		return s;
	}

	private static FruitCat line(int type, int price, int amount, double discount) {
		return new FruitCat(1, price + type, amount, price, price * amount, "", "", type, "", discount);
	}

	private static Map<String, Object> cart(FruitShopInfo s, FruitCat... lines) {
		FruitActivity.nowShopInfo = s;
		return FruitCatDatas.getInstance().getOtherData(lines == null ? null : new ArrayList<FruitCat>(Arrays.asList(lines)));
	}

	private static Order order(int mianpei, int quling, int oldcus, FruitCat... lines) {
		List<OrderItem> items = new ArrayList<OrderItem>();
		for (FruitCat c : lines) {
			items.add(new OrderItem(c.getProductId(), "", "", c.getOnePrice(), c.getAmount(), c.getSumPrice(), "",
					c.getCategoryType(), "", c.getDiscount()));
		}
		Order o = new Order();
		o.setOrderItems(items);
		o.initData(3000, 500, quling, oldcus, mianpei, 300);
		return o;
	}

	@Test
	public void cartSumsFollowTheShopRules() {
		// manjian lines reach 30 (2 x 9.90 + 11.90), a discounted line at 8折, another line
		Map<String, Object> m = cart(shop(2000, 0, 0), line(MANJIAN, 990, 2, 1), line(MANJIAN, 1190, 1, 1),
				line(DAZHE, 2990, 1, 0.8), line(OTHER, 1590, 1, 1));
		assertEquals(5, m.get("totalCount"));
		assertEquals(7750, m.get("totalPrice"));
		assertEquals(500, m.get("fullReduceMoney"));
		assertEquals(500 + 598, m.get("hasYouhui"));
		assertEquals(0, m.get("sendMoney"));
		assertEquals(1000, m.get("sendAllow"));
		// only manjian lines count toward 满30; below 20 the delivery fee applies
		m = cart(shop(2000, 0, 0), line(MANJIAN, 990, 1, 1), line(OTHER, 990, 1, 1));
		assertEquals(0, m.get("fullReduceMoney"));
		assertEquals(300, m.get("sendMoney"));
		// mianpei -1: never a fee; mianpei 0: always the fee
		assertEquals(0, cart(shop(-1, 0, 0), line(OTHER, 100, 1, 1)).get("sendMoney"));
		assertEquals(300, cart(shop(0, 0, 0), line(OTHER, 5000, 1, 1)).get("sendMoney"));
		// the discounted sum is cut to whole cents line by line: 845.75 + 845.75 -> 845 + 845
		m = cart(shop(2000, 0, 0), line(DAZHE, 995, 1, 0.85), line(DAZHE, 995, 1, 0.85));
		assertEquals(1690, m.get("discountAfterMoney"));
		assertEquals(300, m.get("hasYouhui"));
		// an empty cart (no line yet) still gets the shop's fee
		m = cart(shop(2000, 0, 0), (FruitCat[]) null);
		assertEquals(0, m.get("totalPrice"));
		assertEquals(300, m.get("sendMoney"));
	}

	@Test
	public void orderTotalsFollowTheShopRules() {
		FruitCat[] checkout = { line(MANJIAN, 990, 2, 1), line(MANJIAN, 1190, 1, 1) };
		// 31.70 - 5 = 26.70; quling 0 rounds everyone down to a multiple of 5
		Order o = order(2000, 0, 0, checkout);
		assertEquals(3, (int) o.getTotalItems());
		assertEquals(500, o.getFullReduceMoney());
		assertEquals(0, o.getSendMoney());
		assertEquals(170, o.getTipMoney());
		assertEquals(2500, o.getRealTotalPrice());
		// counted again after the manjian goods fall below 30, the order loses the reduction
		o.setOrderItems(order(2000, 0, 0, line(MANJIAN, 990, 1, 1)).getOrderItems());
		o.initData(3000, 500, 0, 0, 2000, 300);
		assertEquals(0, o.getFullReduceMoney());
		// quling above 0 rounds only for this month's old customers; -1 never rounds
		assertEquals(2670, order(2000, 100, 0, checkout).getRealTotalPrice());
		assertEquals(2500, order(2000, 100, 1, checkout).getRealTotalPrice());
		assertEquals(2670, order(2000, -1, 1, checkout).getRealTotalPrice());
		// not above 5: nothing to round; below mianpei the fee is added
		o = order(2000, 0, 0, line(OTHER, 200, 1, 1));
		assertEquals(300, o.getSendMoney());
		assertEquals(0, o.getTipMoney());
		assertEquals(500, o.getRealTotalPrice());
		// discounted lines: 29.90 at 8折 -> 23.92, plus the fee, rounded to 25
		o = order(5000, 0, 0, line(DAZHE, 2990, 1, 0.8));
		assertEquals(2990, o.getDiscountBeforeMoney());
		assertEquals(2392, o.getDiscountAfterMoney());
		assertEquals(2500, o.getRealTotalPrice());
		assertEquals(192, o.getTipMoney());
	}

	@Test
	public void moneyAndDiscountText() {
		// cents to yuan; a zero fraction is dropped
		assertEquals("0.05", StringUtil.toMoney(5));
		assertEquals("0.12", StringUtil.toMoney(12));
		assertEquals("12.34", StringUtil.toMoney(1234));
		assertEquals("12.05", StringUtil.toMoney(1205));
		assertEquals("12.50", StringUtil.toMoney(1250));
		assertEquals("12", StringUtil.toMoney(1200));
		assertEquals("0", StringUtil.toMoney(0));
		assertEquals("23.92", StringUtil.toMoney(2990 * 0.8));
		assertEquals("-", StringUtil.toMoney(null, "-"));
		assertEquals("-", StringUtil.toMoney("", "-"));
		// a fraction shown in tenths (折)
		assertEquals("8", StringUtil.toDiscount(0.8, "?"));
		assertEquals("8.5", StringUtil.toDiscount(0.85, "?"));
		assertEquals("0.5", StringUtil.toDiscount(0.05, "?"));
		assertEquals("10", StringUtil.toDiscount(1, "?"));
		assertEquals("10", StringUtil.toDiscount(1.0, "?"));
		assertEquals("?", StringUtil.toDiscount(null, "?"));
	}
}
