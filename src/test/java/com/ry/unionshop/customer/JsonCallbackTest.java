/*
 * Checks how JsonCallback reacts to the server's envelope. It covers a nologin answer with and
 * without a stored login, and bodies the callback cannot use, which end the call with a toast.
 */
package com.ry.unionshop.customer;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ry.unionshop.customer.activity.LocationManageActivity;
import com.ry.unionshop.customer.activity.LoginActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.activity.WelcomeJoinActivity;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;

import org.junit.Test;

/** JsonCallback's envelope: nologin (re-login and resend, or the login screen) and bodies it cannot use. */
public class JsonCallbackTest extends AppTestBase {

	@Test
	public void nologinLogsInAgainAndResends() {
		LocationManageActivity first = start(LocationManageActivity.class);
		// With no stored login, the nologin answer leads to WelcomeJoinActivity flagged as a first
		// login, and from there to LoginActivity.
		WelcomeJoinActivity join = next(first, WelcomeJoinActivity.class);
		assertTrue(join.getIntent().getBooleanExtra(WelcomeJoinActivity.INTENT_FIRST_LOGIN, false));
		waitToast("请登陆");
		next(join, LoginActivity.class);

		storeLogin(PHONE, PWD);
		// With a stored login, the same screen gets its one address after the app logs in again
		// and resends the request.
		final ListView rows = (ListView) start(LocationManageActivity.class).findViewById(R.id.lvLocations);
		waitUntil(() -> rows.getAdapter().getCount() == 1);
	}

	@Test
	public void nologinWithAnUnreadableLoginAnswerShowsTheLogin() throws Exception {
		storeLogin(PHONE, PWD);
		// The login answer is replaced by an HTML page, so logging in again cannot succeed.
		answerFrom("url_common_login", "page/about.html");
		LocationManageActivity first = start(LocationManageActivity.class);
		next(first, WelcomeJoinActivity.class);
		waitToast("请登陆");
	}

	@Test
	public void unusableAnswersEndTheCall() {
		call("page/about.html", "服务断开O(∩_∩)O~");
		call("no/such/endpoint", "服务请求失败");
	}

	private void call(String path, String toast) {
		// A one-element array lets the anonymous callback set a flag that the lambda below can
		// read.
		final boolean[] over = new boolean[1];
		OkhttpUtil.getInstance(app).getJsonEnqueue(server.base() + path, new JsonCallback(new MapParser(), app) {
			public void onSuccess(Object result) {
				// Any parsed result fails the test, since both bodies must end in an error.
				throw new AssertionError("answered " + result);
			}

			public void onOver() {
				over[0] = true;
			}
		});
		waitUntil(() -> over[0]);
		waitToast(toast);
	}
}
