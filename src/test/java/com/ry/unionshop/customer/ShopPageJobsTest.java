/*
 * Exercises the shop page FruitActivity, opened through ShopTestBase.openShop, tab by tab: the 精选
 * list, the 满减, 打折 and 分类 grids, and the 商家 tab with its notices and reviews popups. Pages are
 * reached through the pager's fragments and the tab strip, and popups through the last popup
 * window shown. Each check first waits for a list count or grid size, because the pages fill
 * later. Another test builds the activity again from the same intent, recreates it, and checks
 * that the first tab fills again.
 */
package com.ry.unionshop.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.ry.unionshop.customer.activity.FruitActivity;
import com.ry.unionshop.customer.activity.FruitGgDetialActivity;
import com.ry.unionshop.customer.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class ShopPageJobsTest extends ShopTestBase {

	@Test
	public void shopPageTabsLoadTheirGoods() {
		FruitActivity shop = openShop();
		assertEquals("鲜果园", text(shop, R.id.tvShopName));
		assertEquals("满30减5", text(shop, R.id.tvManjianInfo));
		// 精选: the shop's type-3 category
		final ListView list = (ListView) page(shop, R.id.mainPager, 0).findViewById(R.id.listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 4; // header, two goods, footer
			}
		});
		// on a tall screen all four are in view: the header and the footer are two views
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		// With a 4000-pixel height there is room for every row, so the child count equals the
		// adapter count of 4.
		list.layout(0, 0, 480, 4000);
		assertEquals(4, list.getChildCount());
		assertNotSame(list.getChildAt(0), list.getChildAt(3));
		// Adapter positions 1 and 2 are the goods because position 0 is the header.
		assertEquals("红富士苹果", text(list.getAdapter().getView(1, null, list), R.id.tvGoodName));
		assertEquals("海南香蕉", text(list.getAdapter().getView(2, null, list), R.id.tvGoodName));
		// 满减
		View p = tab(shop, 1);
		// grid() returns only after two tiles are there, so reading child 0 and child 1 is in
		// range.
		ViewGroup g = grid(p, 2);
		assertEquals("搭配满减 满30减5", text(p, R.id.tvHeadInfo));
		assertEquals("赣南脐橙", text(g.getChildAt(0), R.id.tvName));
		// Prices show two decimals.
		assertEquals("11.90", text(g.getChildAt(1), R.id.tvPrice));
		// 打折: discounted price and tenths
		g = grid(tab(shop, 2), 2);
		assertEquals("泰国山竹", text(g.getChildAt(0), R.id.tvGoodName));
		assertEquals("23.92", text(g.getChildAt(0), R.id.tvPrice));
		assertEquals("8.5", text(g.getChildAt(1), R.id.tvZhekou));
		// 分类: all type-0 goods of the shop, then one category from the picker, then 全部 again
		p = tab(shop, 3);
		g = grid(p, 3);
		assertEquals("巨峰葡萄", text(g.getChildAt(0), R.id.tvName));
		p.findViewById(R.id.btnSelStyle).performClick();
		ViewGroup types = (ViewGroup) popup().findViewById(R.id.gridType);
		assertEquals(3, types.getChildCount());
		// The third picker entry narrows the grid to one good and puts its category name in the
		// label.
		types.getChildAt(2).performClick();
		g = grid(p, 1);
		assertEquals("新西兰奇异果", text(g.getChildAt(0), R.id.tvName));
		assertEquals("进口水果", text(p, R.id.tvSelFruitType));
		p.findViewById(R.id.btnSelStyle).performClick();
		types = (ViewGroup) popup().findViewById(R.id.gridType);
		types.getChildAt(0).performClick();
		grid(p, 3);
		assertEquals("全部", text(p, R.id.tvSelFruitType));
		// 商家: the shop's own info, no cart bar
		p = tab(shop, 4);
		// The info tab shows the shop name with its id in brackets, then the review count and
		// monthly sales.
		assertEquals("鲜果园(1)", text(p, R.id.tvShopName));
		assertEquals("(12评价)月销1200单", text(p, R.id.tvSalesInfo));
		// The cart bar is hidden on this tab.
		assertEquals(View.GONE, shop.findViewById(R.id.catLayout).getVisibility());
	}

	@Test
	public void shopPageIsBuiltAgainWhenRecreated() {
		// The activity is built again from the opened shop's intent and recreated, so the pager's
		// fragments are made anew and the first tab must fill again to four rows.
		FruitActivity shop = Robolectric.buildActivity(FruitActivity.class, openShop().getIntent()).setup().recreate().get();
		final ListView list = (ListView) page(shop, R.id.mainPager, 0).findViewById(R.id.listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 4;
			}
		});
	}

	@Test
	public void noticesAndReviewsFromShopInfoTab() throws Exception {
		FruitActivity shop = openShop();
		View info = tab(shop, 4);
		// review shares of shop 1: 6 good, 3 middle, 3 bad of 12
		assertEquals("50%", text(info, R.id.tvBiGoodRP));
		assertEquals("25%", text(info, R.id.tvBiOk));
		assertEquals("25%", text(info, R.id.tvBiNook));
		// notices: the first page of 20, scrolling to its end loads the last 3 and no more
		info.findViewById(R.id.layoutGonggao).performClick();
		final View gg = popup();
		assertEquals("鲜果园 - 果实百科", text(gg, R.id.tvShopName));
		final ListView notices = (ListView) gg.findViewById(R.id.listView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return notices.getAdapter().getCount() == 21; // header + 20
			}
		});
		// a next page that comes without its list adds nothing
		answerFrom("url_cusshop_selGongaos", "test/connection");
		// Selecting row 20, the last one, reaches the end of the list and asks for the next page.
		notices.setSelection(20);
		// Nothing can be waited on here, so a fixed settle lets the empty page arrive.
		settle(500);
		// The wrapped adapter leaves out the header, so 20 means no notice was added.
		assertEquals(20, ((HeaderViewListAdapter) notices.getAdapter()).getWrappedAdapter().getCount());
		// With the notices answer back, scrolling loads the remaining 3: 24 rows is the header
		// plus 23.
		answerFrom("url_cusshop_selGongaos", "cusshop/selGongaos");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return notices.getAdapter().getCount() == 24;
			}
		});
		// at the end of all 23 no further page is asked for
		notices.setSelection(23);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return notices.getLastVisiblePosition() == 23;
			}
		});
		// Idling the main looper runs any pending load, so a count still at 24 shows no further
		// page was asked for.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(24, notices.getAdapter().getCount());
		// Position 1 is the first notice because position 0 is the header.
		View first = notices.getAdapter().getView(1, null, notices);
		assertEquals("第21期会员日", text(first, R.id.tvNoticeTitle));
		first.findViewById(R.id.layoutShowImag).performClick();
		final FruitGgDetialActivity detail = next(shop, FruitGgDetialActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The content layout shows once the notice detail has loaded, so its texts can be
				// read.
				return detail.findViewById(R.id.layoutShowContet).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("第21期会员日", text(detail, R.id.tvTitle));
		assertEquals("会员日当天指定商品限时优惠，数量有限。", text(detail, R.id.tvContent));
		// reviews: newest first, a page of 10
		info.findViewById(R.id.layoutPingjia).performClick();
		View pj = popup();
		assertEquals("鲜果园评价", text(pj, R.id.tvShopName));
		final ListView reviews = (ListView) pj.findViewById(R.id.listView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// 10 rows means one page of reviews is there.
				return reviews.getAdapter().getCount() == 10;
			}
		});
		// Row 0 must show the first review held for shop 1.
		assertEquals(server.reviews(1).get(0).get("word"), text(reviews.getAdapter().getView(0, null, reviews), R.id.tvWord));
	}
}
