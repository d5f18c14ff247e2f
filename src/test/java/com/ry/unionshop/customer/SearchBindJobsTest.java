/*
 * Drives MainActivity under Robolectric through three user flows: searching shops nearby and by
 * keyword and then following one, binding a scanned shop number under a picked label, and a scan
 * whose text holds no shop number. Each test stores a login, builds MainActivity, taps a control,
 * catches the activity it starts with next(), and hands that activity's result back through
 * returnTo so MainActivity goes on as after a real return. Rows are read column by column with
 * rows() from ShopsJobsTest, and waitUntil polls wherever a list or view fills later.
 */
package com.ry.unionshop.customer;

import static com.ry.unionshop.customer.ShopsJobsTest.rows;
import static com.ry.unionshop.customer.ShopsJobsTest.tab;
import static com.ry.unionshop.customer.ShopsJobsTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.ry.unionshop.customer.activity.BindShopActivity;
import com.ry.unionshop.customer.activity.MainActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.activity.SearchShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Searching shops and following one; scanning a shop's code and binding it. */
public class SearchBindJobsTest extends AppTestBase {

	@Test
	public void searchNearbyAndByKeywordThenFollow() {
		storeLogin(PHONE, PWD);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		click(main, R.id.btnSearch);
		final SearchShopActivity search = next(main, SearchShopActivity.class);
		// nearby, all types, nearest first
		waitUntil(() -> rows(search, R.id.listView, R.id.tvDistance)
				.equals(Arrays.asList("140m", "318m", "809m", "1.9km")));
		assertEquals(Arrays.asList("鲜果园", "好味餐厅", "百果鲜", "川味小馆"), rows(search, R.id.listView, R.id.tvShopName));
		((ViewGroup) search.findViewById(R.id.myTabType)).getChildAt(1).performClick();
		// After the second type tab is tapped, only two of the four shops remain, still nearest
		// first.
		waitUntil(() -> rows(search, R.id.listView, R.id.tvShopName).equals(Arrays.asList("鲜果园", "百果鲜")));
		// keyword
		click(search, R.id.tvSearch);
		// An empty keyword is refused with a toast.
		waitToast("查询不能为空");
		setText(search, R.id.filterEdit, "果");
		click(search, R.id.tvSearch);
		// The follow button column is waited on: the first match is already followed and the
		// second is not.
		waitUntil(() -> rows(search, R.id.listView, R.id.btnGuanzhu).equals(Arrays.asList("已经收藏", "点击收藏")));
		assertEquals(Arrays.asList("鲜果园", "百果鲜"), rows(search, R.id.listView, R.id.tvShopName));
		assertEquals(Arrays.asList("140m", "809m"), rows(search, R.id.listView, R.id.tvDistance));
		ListView list = (ListView) search.findViewById(R.id.listView);
		// The view for adapter row 1 is built directly and its follow button tapped, which opens
		// the follow flow for 百果鲜.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btnGuanzhu).performClick();
		// Once the search screen's result reaches MainActivity, MainActivity starts
		// BindShopActivity for the tapped shop.
		returnTo(c, search);
		final BindShopActivity bind = next(main, BindShopActivity.class);
		waitUntil(() -> "百果鲜".equals(text(bind, R.id.tvShopName)));
	}

	@Test
	public void scannedShopIsBoundUnderAPickedLabel() {
		storeLogin(PHONE, PWD);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = c.get();
		// Two tag tabs must be on screen before the binding, so the third tab checked later is the
		// new one.
		waitUntil(() -> tabs(main).size() == 2);
		click(main, R.id.btnAdd);
		CaptureActivity scan = next(main, CaptureActivity.class);
		// The scan screen takes typed text; "2" is taken as shop number 2.
		setText(scan, android.R.id.edit, "2");
		click(scan, android.R.id.button1);
		returnTo(c, scan);
		final BindShopActivity bind = next(main, BindShopActivity.class);
		// Six system images mean the bind screen has loaded, so its texts can be read.
		waitUntil(() -> ((ViewGroup) bind.findViewById(R.id.sysImgLayout)).getChildCount() == 6);
		assertEquals("百果鲜", text(bind, R.id.tvShopName));
		assertEquals("2", text(bind, R.id.tvShopNo));
		// The shop's existing labels are listed apart from the four labels offered for picking.
		assertEquals(Arrays.asList("水果", "餐饮"), texts(bind.findViewById(R.id.hasTagFlow)));
		ViewGroup sysTags = (ViewGroup) bind.findViewById(R.id.sysTagFlow);
		assertEquals(Arrays.asList("水果", "餐饮", "常去", "附近"), texts(sysTags));
		click(bind, R.id.btnSure);
		// Confirming with no label name is refused with a toast.
		waitToast("标签名不能为空");
		// Tapping the third offered label copies its name into the edit field.
		sysTags.getChildAt(2).performClick();
		assertEquals("常去", text(bind, R.id.filterEdit));
		click(bind, R.id.btnSure);
		waitUntil(() -> bind.isFinishing());
		// The binding stored for shop 2 must hold the shop id, the picked label and that label's
		// image under the server's base address.
		Map<String, Object> bound = server.bindings(PHONE).get(2);
		assertEquals(Arrays.asList(2, "常去", server.base() + "img/tag_often.png"),
				Arrays.asList(bound.get("id"), bound.get("tagname"), bound.get("tagimg")));
		// back on the shops tab, the shop stands under its new label
		returnTo(c, bind);
		waitUntil(() -> tabs(main).equals(Arrays.asList("水果", "餐饮", "常去")));
		tab(main, 2).performClick();
		// The new third tab lists only the shop just bound.
		waitUntil(() -> rows(main, R.id.listview, R.id.tvName).equals(Arrays.asList("百果鲜")));
	}

	@Test
	public void scanWithoutShopNumberShowsTheDialog() {
		storeLogin(PHONE, PWD);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		click(c.get(), R.id.btnAdd);
		CaptureActivity scan = next(c.get(), CaptureActivity.class);
		// Text that is not a shop number is typed on the scan screen.
		setText(scan, android.R.id.edit, "http://example.com/x");
		click(scan, android.R.id.button1);
		returnTo(c, scan);
		BindShopActivity bind = next(c.get(), BindShopActivity.class);
		// The bind screen opens a dialog asking for a shop number.
		assertEquals("请传入店铺编号", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContext)).getText().toString());
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.btnLayout)).getChildAt(0).performClick();
		// Tapping the dialog's first button finishes the bind screen.
		assertEquals(true, bind.isFinishing());
	}

	/** Hands {@code from}'s result back to the activity of {@code c}, which resumes, as Android does. */
	static void returnTo(ActivityController<? extends Activity> c, Activity from) {
		// Pausing first and resuming after the result matches Android's order, which delivers a
		// result between pause and resume.
		c.pause();
		// receiveResult looks the request up by the intent the caller started, which is from's own
		// intent, and passes on from's result code and data.
		shadowOf(c.get()).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		c.resume();
	}

	/**
	 * Every child of group must be a TextView, or the cast throws ClassCastException.
	 */
	static List<String> texts(View group) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
			r.add(((TextView) ((ViewGroup) group).getChildAt(i)).getText().toString());
		}
		return r;
	}
}
