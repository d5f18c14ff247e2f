/*
 * Unit-checks under Robolectric three rules behind the shops tab: ShopDatas grouping shop maps
 * into tag tabs, TabListView keeping a rebuilt strip's selection inside its new tabs, and
 * MapUtil.showDistance formatting a metre string. The shop() helper builds input maps and ids()
 * reads shop ids back.
 */
package com.ry.unionshop.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ry.unionshop.customer.datas.ShopDatas;
import com.ry.unionshop.customer.datas.model.Shop;
import com.ry.unionshop.customer.util.MapUtil;
import com.ry.unionshop.customer.widget.TabListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the shops tab rests on: grouping shops into tag tabs, and the distance text. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {

	@Test
	public void shopsAreGroupedByTagnameAndTabsOrderedByTagseq() {
		// ShopDatas is a single instance, so each parseDatas call below works on the state the
		// previous call left.
		ShopDatas datas = ShopDatas.getInstance();
		// Shops 1 and 3 share 餐饮 at tagseq 2, shop 2 has 水果 at 1, shop 4 has no tag, and shop 5
		// has 常去 with a null tagseq.
		datas.parseDatas(Arrays.asList(shop(1, "餐饮", 2), shop(2, "水果", 1), shop(3, "餐饮", 2),
				shop(4, null, 0), shop(5, "常去", null)));
		List<String> tabs = new ArrayList<String>();
		for (ShopDatas.Tag tag : datas.getTags()) {
			tabs.add(tag.getTagname() + "|" + tag.getTagimg());
		}
		// a missing tagseq counts as 0; a shop without a tag is in no tab
		assertEquals(Arrays.asList("常去|img常去", "水果|img水果", "餐饮|img餐饮"), tabs);
		// A tab keeps its shops in input order: 1, then 3.
		assertEquals(Arrays.asList(1, 3), ids(datas.getShopByTagname("餐饮")));
		assertEquals(Arrays.asList(5), ids(datas.getShopByTagname("常去")));
		// A tag no shop carries gives null, not an empty list.
		assertNull(datas.getShopByTagname("附近"));
		// a reload replaces everything
		datas.parseDatas(Arrays.asList(shop(2, "水果", 1)));
		assertEquals(1, datas.getTags().size());
		assertNull(datas.getShopByTagname("餐饮"));
		// A null list leaves no tags.
		datas.parseDatas(null);
		assertTrue(datas.getTags().isEmpty());
	}

	@Test
	public void tabStripRebuiltBeforeItsSelectionRunsSelectsInTheNewTabs() {
		TabListView strip = new TabListView(RuntimeEnvironment.getApplication());
		final List<Integer> selected = new ArrayList<Integer>();
		strip.setOnCheckTabListener(new TabListView.OnCheckTabListener() {
			public void checkTab(int position, TabListView.TabItem tabItem) {
				selected.add(position);
			}
		});
		strip.initView(Arrays.asList(strip.createTabData("水果", null), strip.createTabData("餐饮", null),
				strip.createTabData("常去", null)), 2);
		// The second build comes before the looper runs, so the pending selection of position 2
		// from the first build must not reach the listener; only 0 does.
		strip.initView(Arrays.asList(strip.createTabData("水果", null)), 0);
		// Idling the main looper runs the selections that were posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(0), selected);
	}

	@Test
	public void distanceTextInMetresOrKilometres() {
		assertNull(MapUtil.showDistance(null));
		assertEquals("0m", MapUtil.showDistance("0.0"));
		assertEquals("140m", MapUtil.showDistance("140.74"));
		// Metres below 1000 are cut to a whole number: 140.74 gives 140m and 999.9 gives 999m, not
		// 1000m.
		assertEquals("999m", MapUtil.showDistance("999.9"));
		assertEquals("1.0km", MapUtil.showDistance("1000.0"));
		// From 1000.0 on, kilometres keep one decimal, as in 1.9km and 12.3km, while 123456.7
		// gives 123km.
		assertEquals("1.9km", MapUtil.showDistance("1913.2"));
		assertEquals("12.3km", MapUtil.showDistance("12345.0"));
		assertEquals("123km", MapUtil.showDistance("123456.7"));
		// as the lists call it, with a computed distance
		assertEquals("809m", MapUtil.showDistance(MapUtil.getDistance(121.4737, 31.2304, 121.4801, 31.2352) + ""));
	}

	/**
	 * tagimg is built from the tag name, so the tab check can tell which shop's image a tab took;
	 * a null tagname gives "imgnull".
	 */
	static Map<String, Object> shop(int id, String tagname, Object tagseq) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("id", id);
		m.put("tagname", tagname);
		m.put("tagimg", "img" + tagname);
		m.put("tagseq", tagseq);
		return m;
	}

	/**
	 * Reads each shop's id in list order.
	 */
	static List<Object> ids(List<Shop> shops) {
		List<Object> r = new ArrayList<Object>();
		for (Shop s : shops) {
			r.add(s.getId());
		}
		return r;
	}
}
