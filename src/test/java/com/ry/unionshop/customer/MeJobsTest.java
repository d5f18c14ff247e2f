/*
 * Covers the signed-in user's own screens: the order list with paging, pull-to-refresh and type
 * filters; order actions from a row or from the detail screen; and the address book. It also
 * covers the me tab's counts, head image, cache and logout, plus settings, the about and web
 * pages, and the diagnostics screen. placeOrders creates orders directly over HTTP and moves them
 * between states on the test server, so each test starts from known rows. Rows are read by
 * building views from the list's adapter. state(View) turns each into a string of status text plus
 * visible action buttons, which the asserts compare.
 */
package com.ry.unionshop.customer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.AboutActivity;
import com.ry.unionshop.customer.activity.EvaluateActivity;
import com.ry.unionshop.customer.activity.FruitActivity;
import com.ry.unionshop.customer.activity.LocationEditActivity;
import com.ry.unionshop.customer.activity.LocationManageActivity;
import com.ry.unionshop.customer.activity.MainActivity;
import com.ry.unionshop.customer.activity.OrderActivity;
import com.ry.unionshop.customer.activity.OrderDetialActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.activity.SettingActivity;
import com.ry.unionshop.customer.activity.TestActivity;
import com.ry.unionshop.customer.activity.WebViewActivity;
import com.ry.unionshop.customer.activity.WelcomeActivity;
import com.ry.unionshop.customer.activity.WelcomeJoinActivity;
import com.ry.unionshop.customer.activity.wxapi.WXPayEntryActivity;
import com.ry.unionshop.customer.adapter.MeOrdersAdapter;
import com.ry.unionshop.customer.util.SharedPreferencesUtil;
import com.ry.unionshop.customer.widget.me.OrderTypeLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** My orders, order detail and actions, addresses, the me tab, settings, about and web pages, diagnostics. */
public class MeJobsTest extends AppTestBase {
	/**
	 * state(View) appends the texts of visible buttons in this order, so asserted strings list
	 * actions in this order.
	 */
	private static final int[] ORDER_BUTTONS = { R.id.btnZhifu, R.id.btnClose, R.id.btnTuikuan, R.id.btnShouhuo, R.id.btnPingjia };

	@Test
	public void myOrdersPageRefreshAndTypedEntries() throws Exception {
		// Places 21 orders; the oldest three get states -2, 4 and 3, and the rest stay unpaid.
		List<Integer> ids = placeOrders(21, -2, 4, 3);
		MainActivity main = openMe();
		click(main, R.id.layoutAllOrder);
		final OrderActivity all = next(main, OrderActivity.class);
		assertEquals("全部订单", text(all, R.id.headeText));
		// The list shows newest first and pages by 20, so row 0 is the newest unpaid order and
		// rows 18 and 19 are the orders in states 3 and 4.
		waitUntil(() -> rows(all).getCount() == 20);
		assertEquals("等待付款 去支付 关闭订单", rowState(all, 0));
		assertEquals("待收货 确认收货", rowState(all, 18));
		assertEquals("已收货 评价", rowState(all, 19));
		// pulled down: the first page again, as the server now has it
		server.setOrderState(ids.get(20), 0, 0);
		pull(all.findViewById(R.id.swipeRefresh));
		waitUntil(() -> rowState(all, 0).equals("已关闭"));
		// scrolled to the end: the next page, older than the last row's ordertime
		((ListView) all.findViewById(R.id.listView)).setSelection(20);
		// The 21st row, the oldest order, in state -2, comes with the second page.
		waitUntil(() -> rows(all).getCount() == 21);
		assertEquals("已退单-退款申请中", rowState(all, 20));

		String[] titles = { "待付款", "待收货", "待评价", "退款/售后" };
		String[] first = { "等待付款 去支付 关闭订单", "待收货 确认收货", "已收货 评价", "已退单-退款申请中" };
		// Of the 21 orders, one is closed and three have other states, leaving 17 unpaid; each
		// other type holds one order.
		int[] counts = { 17, 1, 1, 1 };
		ViewGroup types = (ViewGroup) main.findViewById(R.id.orderTypeLayout);
		for (int i = 0; i < 4; i++) {
			types.getChildAt(i).performClick();
			final OrderActivity typed = next(main, OrderActivity.class);
			final int n = counts[i];
			waitUntil(() -> rows(typed).getCount() == n);
			assertEquals(titles[i], text(typed, R.id.headeText));
			assertEquals(first[i], rowState(typed, 0));
		}
	}

	@Test
	public void orderDetailPaysAgainAndClosesTheRowLeavesItsTab() throws Exception {
		final List<Integer> ids = placeOrders(3);
		storeLogin(PHONE, PWD);
		// INTENT_ORDERTYPE 0 opens the to-pay list, which holds all three unpaid orders.
		final OrderActivity toPay = start(OrderActivity.class, new Intent(app, OrderActivity.class).putExtra(OrderActivity.INTENT_ORDERTYPE, 0));
		waitUntil(() -> rows(toPay).getCount() == 3);
		// Row 0 is the newest order, ids.get(2).
		row(toPay, 0).findViewById(R.id.layoutOrderDetial).performClick();
		final OrderDetialActivity detail = next(toPay, OrderDetialActivity.class);
		waitUntil(() -> state(detail).equals("等待付款 去支付 关闭订单"));
		// paid again with WeChat: its stand-in answers cancelled, the order stays unpaid
		click(detail, R.id.btnZhifu);
		next(detail, WXPayEntryActivity.class);
		waitToast("支付已取消");
		// State 1 is unpaid, and cancelling the WeChat payment leaves it there.
		assertEquals(1, server.orderInfo(ids.get(2)).get("orderstate"));
		click(detail, R.id.btnClose);
		dialogButton("确定");
		waitUntil(() -> state(detail).equals("已关闭"));
		assertEquals(0, server.orderInfo(ids.get(2)).get("orderstate"));
		returnTo(toPay, detail);
		// On return, the closed order has left the to-pay list.
		waitUntil(() -> rows(toPay).getCount() == 2);
		for (int i = 0; i < 2; i++) {
			// The remaining rows are newest first: row 0 is ids.get(1) and row 1 is ids.get(0).
			assertEquals(server.orderInfo(ids.get(1 - i)).get("ordertime"), text(row(toPay, i), R.id.tvCreateTime));
		}
	}

	@Test
	public void orderRowRefundsAndDetailConfirmsReceiptAndEvaluates() throws Exception {
		// The older order is awaiting receipt (3) and the newer one is paid (2).
		List<Integer> ids = placeOrders(2, 3, 2);
		storeLogin(PHONE, PWD);
		final OrderActivity list = start(OrderActivity.class);
		waitUntil(() -> rows(list).getCount() == 2);
		// the paid order is refunded from its row
		row(list, 0).findViewById(R.id.btnTuikuan).performClick();
		dialogButton("确定");
		waitUntil(() -> rowState(list, 0).equals("已退单-退款申请中"));
		assertEquals(-2, server.orderInfo(ids.get(1)).get("orderstate"));

		row(list, 1).findViewById(R.id.layoutOrderDetial).performClick();
		final OrderDetialActivity detail = next(list, OrderDetialActivity.class);
		waitUntil(() -> state(detail).equals("待收货 确认收货"));
		click(detail, R.id.btnShouhuo);
		dialogButton("确定");
		waitUntil(() -> state(detail).equals("已收货 评价"));
		click(detail, R.id.btnPingjia);
		final EvaluateActivity evaluate = next(detail, EvaluateActivity.class);
		((RatingBar) evaluate.findViewById(R.id.pbStar)).setRating(4);
		setText(evaluate, R.id.etWord, "很好");
		click(evaluate, R.id.btnSub);
		// The two-character text is below the five-character minimum, so nothing is sent.
		waitToast("文字评价至少5个字");
		setText(evaluate, R.id.etWord, "新鲜又好吃，送得也快");
		click(evaluate, R.id.btnSub);
		waitUntil(evaluate::isFinishing);
		// Evaluating sets the order to state 5, shown as 完成, and stores a review for shop 1 with
		// its star count and text.
		assertEquals(5, server.orderInfo(ids.get(0)).get("orderstate"));
		assertEquals(4, server.reviews(1).get(0).get("star"));
		assertEquals("新鲜又好吃，送得也快", server.reviews(1).get(0).get("word"));
		// Results are handed back by hand so that the detail screen, and then the list, reload the
		// finished order.
		returnTo(detail, evaluate);
		waitUntil(() -> state(detail).equals("完成"));
		returnTo(list, detail);
		waitUntil(() -> rowState(list, 1).equals("完成"));
	}

	@Test
	public void addressesListAddEditDelete() {
		MainActivity main = openMe();
		click(main, R.id.layoutSetLocation);
		final LocationManageActivity manage = next(main, LocationManageActivity.class);
		final ListView lv = (ListView) manage.findViewById(R.id.lvLocations);
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		// The server starts with one saved address for PHONE.
		assertEquals("张三  13800000000", text(address(lv, 0), R.id.tvInfo1));

		click(manage, R.id.ibAdd);
		LocationEditActivity edit = next(manage, LocationEditActivity.class);
		assertEquals("新增收货地址", text(edit, R.id.tvHead));
		setText(edit, R.id.etShPerName, "李四");
		setText(edit, R.id.etShTelephone, "13911112222");
		setText(edit, R.id.etAddress, "上海市静安区南京西路1号");
		click(edit, R.id.btnSave);
		waitToast("保存完毕");
		// After the list reloads, the new address appears as the second row.
		returnTo(manage, edit);
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		assertEquals("上海市静安区南京西路1号", text(address(lv, 1), R.id.tvInfo2));

		address(lv, 1).findViewById(R.id.btnEdit).performClick();
		edit = next(manage, LocationEditActivity.class);
		assertEquals("修改收货地址", text(edit, R.id.tvHead));
		assertEquals("李四", text(edit, R.id.etShPerName));
		setText(edit, R.id.etAddress, "上海市静安区南京西路2号");
		click(edit, R.id.btnSave);
		waitUntil(edit::isFinishing);
		returnTo(manage, edit);
		waitUntil(() -> text(address(lv, 1), R.id.tvInfo2).equals("上海市静安区南京西路2号"));

		// Deleting row 0 leaves only the edited address, both on screen and on the server.
		address(lv, 0).findViewById(R.id.btnDel).performClick();
		dialogButton("确定");
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("李四  13911112222", text(address(lv, 0), R.id.tvInfo1));
		List<Map<String, Object>> saved = server.addresses(PHONE);
		assertEquals(1, saved.size());
		assertEquals("上海市静安区南京西路2号", saved.get(0).get("contactaddress"));
	}

	@Test
	public void meShowsProfileAndCountsChangesHeadImageClearsCacheLogsOut() throws Exception {
		// Five orders in states 1, 1, 3, 4 and -1 give type counts of 2, 1, 1 and 1.
		placeOrders(5, 1, 1, 3, 4, -1);
		final MainActivity main = openMe();
		assertEquals("1.60元", text(main, R.id.tvMoneyLj));
		ViewGroup types = (ViewGroup) main.findViewById(R.id.orderTypeLayout);
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 0 ? "2" : "1", ((OrderTypeLayout) types.getChildAt(i)).getTvNumb().getText().toString());
		}

		// head image: the gallery hands back a picture, the cropper writes it where asked
		click(main, R.id.ivHeadImg);
		// Item 0 of the head-image popup opens the gallery.
		popupItem(0);
		Intent gallery = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery's answer carries a media URI, after which the crop intent is started.
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(main).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		final byte[] jpeg = jpeg(120);
		// The test plays the cropper's part: it writes the JPEG to the file URI given as
		// EXTRA_OUTPUT before reporting success.
		Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), jpeg);
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// Waits until the server holds an image of the same length, then compares the bytes.
		waitUntil(() -> jpeg.length == server.headImage(PHONE).length);
		assertArrayEquals(jpeg, server.headImage(PHONE));
		final ImageView head = (ImageView) main.findViewById(R.id.ivHeadImg);
		// The 120-pixel width shows that the picture now displayed is the uploaded one.
		waitUntil(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 120);
		// a crop given up uploads nothing
		Dialog shown = ShadowDialog.getLatestDialog();
		click(main, R.id.ivHeadImg);
		popupItem(0);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		// No dialog has been shown since the one captured before, which is how the skipped upload
		// is checked.
		assertSame(shown, ShadowDialog.getLatestDialog());

		// the image cache: its size when the tab shows again, emptied by a tap
		click(main, R.id.rbShop);
		click(main, R.id.rbMe);
		// Going to another tab and back makes the me tab measure the cache again.
		waitUntil(() -> !text(main, R.id.tvCacheSize).equals("0B"));
		click(main, R.id.layoutCache);
		// The tap empties the cache and resets the size text at once, so no wait is needed.
		assertEquals("0B", text(main, R.id.tvCacheSize));

		// a photo with no storage card to keep it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(main, R.id.ivHeadImg);
		// Item 1 starts the camera; with storage removed, its answer gives a toast instead of a
		// crop.
		popupItem(1);
		Intent camera = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		waitToast("未找到存储卡，无法存储照片！");

		click(main, R.id.btnLoginout);
		next(main, WelcomeJoinActivity.class);
		assertTrue(main.isFinishing());
		// Logging out finishes the main screen, reopens WelcomeJoinActivity and removes the stored
		// login.
		assertNull(SharedPreferencesUtil.getMap(app, SharedPreferencesUtil.LOGIN_INFO));
	}

	@Test
	public void settingsOpenWithLanguageCheckedAndBackCloses() {
		MainActivity main = openMe();
		click(main, R.id.layoutSetManage);
		SettingActivity setting = next(main, SettingActivity.class);
		assertTrue(((RadioButton) setting.findViewById(R.id.radioZn)).isChecked());
		click(setting, R.id.ibBack);
		assertTrue(setting.isFinishing());
	}

	@Test
	public void aboutShowsWelcomeChecksUpdateAndOpensPages() {
		MainActivity main = openMe();
		click(main, R.id.layoutAbout);
		final AboutActivity about = next(main, AboutActivity.class);
		assertEquals("V1.0", text(about, R.id.tvVersionName));
		click(about, R.id.tvWelcome);
		WelcomeActivity welcome = next(about, WelcomeActivity.class);
		click(welcome, R.id.tvClose);
		assertTrue(welcome.isFinishing());

		click(about, R.id.tvCheckUpdate);
		// The server's version is not newer, so the check reports the current one as the latest.
		waitUntil(() -> dialogText().equals("您当前是最新版本"));
		dialogButton("确定");

		click(about, R.id.tvAbout);
		WebViewActivity page = next(about, WebViewActivity.class);
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals(server.base() + "page/about.html", shadowOf(web).getLastLoadedUrl());
		// the page engine reports progress and the page title
		WebChromeClient engine = shadowOf(web).getWebChromeClient();
		// The progress bar is the WebView's first child: it shows below 100, hides at 100, and the
		// page title goes into tvTitle.
		ProgressBar bar = (ProgressBar) web.getChildAt(0);
		engine.onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		engine.onReceivedTitle(web, "关于我们");
		engine.onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("关于我们", text(page, R.id.tvTitle));

		click(about, R.id.tvUserAgreement);
		page = next(about, WebViewActivity.class);
		assertEquals(server.base() + "page/agreement.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void discountPageFromShopInfoAndMissingUrl() {
		storeLogin(PHONE, PWD);
		MainActivity main = start(MainActivity.class);
		final ListView shops = (ListView) main.findViewById(R.id.listview);
		waitUntil(() -> shops.getChildCount() > 0);
		shops.performItemClick(shops.getChildAt(0), 0, 0);
		FruitActivity fruit = next(main, FruitActivity.class);
		((ViewGroup) fruit.findViewById(R.id.myTabRg)).getChildAt(4).performClick();
		click(fruit, R.id.layoutShuoming);
		WebViewActivity page = next(fruit, WebViewActivity.class);
		assertEquals(server.base() + "page/youhui.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		// Started without a URL, the web screen shows a missing-path dialog and finishes once it
		// is confirmed.
		page = start(WebViewActivity.class);
		assertEquals("网页路径缺失，请联系管理员", dialogText());
		dialogButton("确定");
		assertTrue(page.isFinishing());
	}

	@Test
	public void diagnosticsAnsweredByServer() {
		TestActivity test = start(TestActivity.class);
		click(test, R.id.btnConnection);
		waitUntil(() -> dialogText().equals("连接ok"));
		// The latest toast carries the connection answer's JSON.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("\"condition[tester]\":\"good\""));
		click(test, R.id.btnLogin);
		waitToast("登陆成功");
		click(test, R.id.btnSelDatas);
		waitToast("获取完毕");
	}

	/** MainActivity with a stored login, on the me tab once the profile has come. */
	private MainActivity openMe() {
		storeLogin(PHONE, PWD);
		final MainActivity main = start(MainActivity.class);
		click(main, R.id.rbMe);
		// The profile has arrived once the user line shows the phone number.
		waitUntil(() -> text(main, R.id.tvUserinfo1).equals(PHONE));
		return main;
	}

	/** Places n orders of one apple at shop 1 as the checkout does (sureOrder after login), the first ones then put in the given states; ids oldest first. */
	private List<Integer> placeOrders(int n, int... states) throws IOException {
		// Logs in over plain HTTP and keeps the session cookie for the order posts.
		String cookie = post("common/login", "username=" + PHONE + "&pwd=" + PWD, null).getHeaderField("Set-Cookie");
		for (int i = 0; i < n; i++) {
			// Each post places one order for a single unit of product 101.
			post("cusorder/sureOrder", "adid=1&prIds=101&prAmounts=1", cookie);
		}
		List<Integer> ids = new ArrayList<>();
		for (Map<String, Object> o : server.orders(PHONE)) {
			// The server lists orders newest first; inserting each id at index 0 reverses them, so
			// ids run oldest first.
			ids.add(0, (Integer) o.get("id"));
		}
		for (int i = 0; i < states.length; i++) {
			// States go to the oldest orders, and setOrderState is always given 0 as its third
			// argument here.
			server.setOrderState(ids.get(i), states[i], 0);
		}
		return ids;
	}

	private HttpURLConnection post(String path, String body, String cookie) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + path).openConnection();
		c.setDoOutput(true);
		if (cookie != null) {
			// Only the name=value part before the first ';' is sent back, so the cookie's
			// attributes are dropped.
			c.setRequestProperty("Cookie", cookie.split(";")[0]);
		}
		c.getOutputStream().write(body.getBytes("UTF-8"));
		// getResponseCode sends the request, and any code other than 200 fails the test.
		assertEquals(200, c.getResponseCode());
		return c;
	}

	private static MeOrdersAdapter rows(OrderActivity a) {
		// The order list has header or footer views, so its adapter is a HeaderViewListAdapter
		// wrapped around the MeOrdersAdapter.
		return (MeOrdersAdapter) ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
	}

	private static View row(OrderActivity a, int i) {
		// A null convertView makes the adapter build a new row from its current data, so each call
		// reads fresh state.
		return rows(a).getView(i, null, (ViewGroup) a.findViewById(R.id.listView));
	}

	private static String rowState(OrderActivity a, int i) {
		return state(row(a, i));
	}

	private static String state(Activity detail) {
		return state(detail.getWindow().getDecorView());
	}

	/** An order's state text followed by the actions it offers. */
	private static String state(View v) {
		// Starts with the state text, then appends the text of each visible button, separated by
		// spaces.
		StringBuilder s = new StringBuilder(text(v, R.id.tvState));
		for (int b : ORDER_BUTTONS) {
			if (v.findViewById(b).getVisibility() == View.VISIBLE) {
				s.append(' ').append(text(v, b));
			}
		}
		return s.toString();
	}

	private static View address(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	/** Hands what an activity finished with to the one that started it, as Android does. */
	private static void returnTo(Activity to, Activity from) {
		// Passes the finished activity's result code and intent to the activity that started it.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private void popupItem(int i) {
		ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		// Clicks the selectable layout in row i of the latest popup's list.
		items.getAdapter().getView(i, null, items).findViewById(R.id.layoutSel).performClick();
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tvContext)).getText().toString();
	}

	private static byte[] jpeg(int size) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes an all-black RGB square of size by size pixels as a JPEG; only its bytes and
		// width are checked.
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}
}
