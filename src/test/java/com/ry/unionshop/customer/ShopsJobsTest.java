package com.ry.unionshop.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.MainActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The shops tab (tag tabs, distances, pull to refresh), tag groups, unfollowing. */
public class ShopsJobsTest extends AppTestBase {

	@Test
	public void shopsTabGroupsShopsByTagWithDistanceAndPullRefreshes() throws Exception {
		storeLogin(PHONE, PWD);
		final MainActivity main = start(MainActivity.class);
		waitUntil(() -> rows(main, R.id.listview, R.id.tvDistance).equals(Arrays.asList("140m")));
		assertEquals(Arrays.asList("水果", "餐饮"), tabs(main));
		assertEquals(Arrays.asList("鲜果园"), rows(main, R.id.listview, R.id.tvName));
		// the user follows 百果鲜 under 水果 elsewhere; pulling the list down shows it
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("seid", 2);
		p.put("label", "水果");
		OkhttpUtil.getInstance(app).getJsonExecute(PropertiesUtil.getInstance(app).getUrl("url_cusshop_bindShop"), p);
		pull(main.findViewById(R.id.swipeRefresh));
		waitUntil(() -> rows(main, R.id.listview, R.id.tvDistance).equals(Arrays.asList("140m", "809m")));
		assertEquals(Arrays.asList("鲜果园", "百果鲜"), rows(main, R.id.listview, R.id.tvName));
		tab(main, 1).performClick();
		waitUntil(() -> rows(main, R.id.listview, R.id.tvName).equals(Arrays.asList("好味餐厅")));
	}

	@Test
	public void shopsListLoadsAgainWhenTheMainScreenIsRecreated() {
		storeLogin(PHONE, PWD);
		final ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> rows(screen.get(), R.id.listview, R.id.tvName).equals(Arrays.asList("鲜果园")));
		screen.recreate();
		waitUntil(() -> rows(screen.get(), R.id.listview, R.id.tvName).equals(Arrays.asList("鲜果园")));
	}

	@Test
	public void tagGroupsAreReorderedAndRenamed() {
		storeLogin(PHONE, PWD);
		final MainActivity main = start(MainActivity.class);
		waitUntil(() -> tabs(main).size() == 2);
		click(main, R.id.ivTagManage);
		final PopupWindow win = shadowOf(app).getLatestPopupWindow();
		final ListView dslv = (ListView) win.getContentView().findViewById(android.R.id.list);
		waitUntil(() -> dslv.getChildCount() == 2);
		// drag 水果 by its handle onto the second row
		View handle = dslv.getChildAt(0).findViewById(R.id.drag_handle);
		float x = handle.getLeft() + handle.getWidth() / 2f, y = handle.getTop() + handle.getHeight() / 2f;
		float to = dslv.getChildAt(1).getBottom() - 5;
		long t = SystemClock.uptimeMillis();
		dslv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		dslv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, to, 0));
		dslv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, to, 0));
		waitUntil(() -> groupNames().equals(Arrays.asList("餐饮", "水果")));
		// rename 餐饮: the server refuses an empty name, then takes 美食
		dslv.getAdapter().getView(0, null, dslv).findViewById(R.id.ivEidt).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		EditText name = (EditText) edit.findViewById(R.id.etEditText);
		assertEquals("餐饮", name.getText().toString());
		name.setText("");
		View save = ((ViewGroup) edit.findViewById(R.id.btnLayout)).getChildAt(0);
		save.performClick();
		waitToast("标签名不能为空");
		name.setText("美食");
		save.performClick();
		waitUntil(() -> groupNames().equals(Arrays.asList("美食", "水果")) && !edit.isShowing());
		assertEquals("美食", text(dslv.getAdapter().getView(0, null, dslv), R.id.tvTagName));
		// closing the window reloads the shops tab in the new order
		click(main, R.id.layoutClose);
		waitUntil(() -> tabs(main).equals(Arrays.asList("美食", "水果")));
		assertEquals(Arrays.asList("好味餐厅"), rows(main, R.id.listview, R.id.tvName));
	}

	@Test
	public void longPressUnfollowsAShop() {
		storeLogin(PHONE, PWD);
		final MainActivity main = start(MainActivity.class);
		waitUntil(() -> rows(main, R.id.listview, R.id.tvName).equals(Arrays.asList("鲜果园")));
		// hold a finger on the row until the long press fires
		ListView list = (ListView) main.findViewById(R.id.listview);
		float y = list.getChildAt(0).getTop() + 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		waitUntil(() -> shadowOf(app).getLatestPopupWindow().isShowing());
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, y, 0));
		ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		View item = menu.getAdapter().getView(0, null, menu);
		assertEquals("取消收藏", text(item, R.id.tvShowInfo));
		item.findViewById(R.id.layoutSel).performClick();
		waitUntil(() -> tabs(main).equals(Arrays.asList("餐饮")));
		assertEquals(Arrays.asList("好味餐厅"), rows(main, R.id.listview, R.id.tvName));
		assertEquals(1, server.bindings(PHONE).size());
		// the emptied label is gone from the tag-manage popup too
		click(main, R.id.ivTagManage);
		final ListView dslv = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(android.R.id.list);
		waitUntil(() -> dslv.getAdapter().getCount() == 1);
		assertEquals("餐饮", text(dslv.getAdapter().getView(0, null, dslv), R.id.tvTagName));
	}

	List<String> groupNames() {
		List<String> r = new ArrayList<String>();
		for (Map<String, Object> g : server.groups(PHONE)) {
			r.add((String) g.get("tagname"));
		}
		return r;
	}

	static View tab(MainActivity main, int i) {
		return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabListView)).getChildAt(0)).getChildAt(i);
	}

	/** The tab texts of the shops tab. */
	static List<String> tabs(MainActivity main) {
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabListView)).getChildAt(0);
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			ViewGroup tab = (ViewGroup) strip.getChildAt(i);
			r.add(((TextView) tab.getChildAt(tab.getChildCount() - 1)).getText().toString());
		}
		return r;
	}

	/** The text of view {@code id} in each row of list {@code listId}. */
	static List<String> rows(Activity a, int listId, int id) {
		ListView lv = (ListView) a.findViewById(listId);
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			r.add(text(lv.getAdapter().getView(i, null, lv), id));
		}
		return r;
	}
}
