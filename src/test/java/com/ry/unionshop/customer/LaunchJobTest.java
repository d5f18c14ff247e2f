/*
 * Runs the app from its launcher intent and from WelcomeJoinActivity, with a good, a wrong or no
 * stored login. It also checks the version check's download-and-install path, a server that is
 * down, and that the back key asks before leaving. The dialog helper finds an app dialog by the
 * start of its title or text, and pressBack sends only the key-down event. backKeyAsksBeforeExit
 * installs a SecurityManager to catch System.exit and removes it again in finally.
 */
package com.ry.unionshop.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ry.unionshop.customer.activity.LoginActivity;
import com.ry.unionshop.customer.activity.MainActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.activity.WelcomeActivity;
import com.ry.unionshop.customer.activity.WelcomeJoinActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

/** Launch, update (on the launch path) and exit. */
public class LaunchJobTest extends AppTestBase {

	@Test
	public void storedLoginLogsInAndOpensMain() {
		storeLogin(PHONE, PWD);
		// The package's launcher intent makes WelcomeActivity start as the launcher would start
		// it.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		WelcomeActivity welcome = start(WelcomeActivity.class, launch);
		WelcomeJoinActivity join = next(welcome, WelcomeJoinActivity.class);
		MainActivity main = next(join, MainActivity.class);
		assertNotNull(main.findViewById(R.id.mainPager));
	}

	@Test
	public void withoutStoredLoginStaysOnLoginAndRegister() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		WelcomeJoinActivity join = next(start(WelcomeActivity.class, launch), WelcomeJoinActivity.class);
		// Waits until the latest dialog has closed; after that, no screen has been started and
		// both the login and register buttons show.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(join).getNextStartedActivity());
		assertTrue(join.findViewById(R.id.btnLogin).isShown() && join.findViewById(R.id.btnRegister).isShown());
	}

	@Test
	public void storedWrongPasswordOpensLogin() {
		// The wrong password makes the automatic login fail, which leads to LoginActivity.
		storeLogin(PHONE, "654321");
		next(start(WelcomeJoinActivity.class), LoginActivity.class);
	}

	@Test
	public void newerVersionDownloadsAndInstalls() {
		// The server reports version 2, which the app treats as newer and offers to download.
		server.setVersion(2, "2.0", false);
		WelcomeJoinActivity join = start(WelcomeJoinActivity.class);
		button(dialog("有新版本，快快升级！"), "立即下载").performClick();
		final ProgressBar bar = (ProgressBar) dialog("新版本下载更新进度").findViewById(R.id.progress);
		final Intent[] install = new Intent[1];
		// The lambda stores the started intent while checking it, so the install intent can be
		// inspected after the wait.
		waitUntil(() -> (install[0] = shadowOf(join).getNextStartedActivity()) != null);
		assertTrue(bar.getProgress() > 90);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// After starting the installer, the app kills its own process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void serverFailureShowsDialog() {
		server.stop();
		start(WelcomeJoinActivity.class);
		// The failure dialog's first button reads 关闭应用.
		assertEquals("关闭应用", ((Button) ((ViewGroup) dialog("服务请求失败").findViewById(R.id.btnLayout))
				.getChildAt(0)).getText().toString());
	}

	@Test
	public void backKeyAsksBeforeExit() {
		WelcomeJoinActivity join = start(WelcomeJoinActivity.class);
		pressBack(join);
		Dialog ask = dialog("确定要退出吗");
		button(ask, "取消").performClick();
		assertFalse(ask.isShowing() || join.isFinishing());

		storeLogin(PHONE, PWD);
		MainActivity main = start(MainActivity.class);
		pressBack(main);
		// checkPermission allows everything so the rest of the run is unaffected; checkExit turns
		// System.exit into an exception that carries the status.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			button(dialog("确定要退出吗"), "确定").performClick();
			fail("the app did not end");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally so that later tests run without it.
			System.setSecurityManager(null);
		}
	}

	static void pressBack(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Waits for the showing AlertCus dialog whose title or text starts with {@code text}. */
	Dialog dialog(final String text) {
		final Dialog[] found = new Dialog[1];
		// Every shown dialog is checked on each try, and the last match in the list is kept.
		waitUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				View v = d.getWindow().getDecorView();
				// Only dialogs with a tvTitle view count; the text is matched against the title,
				// or against tvContext when that view exists.
				if (d.isShowing() && v.findViewById(R.id.tvTitle) != null
						&& (text(v, R.id.tvTitle).startsWith(text) || v.findViewById(R.id.tvContext) != null
								&& text(v, R.id.tvContext).startsWith(text))) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}
}
