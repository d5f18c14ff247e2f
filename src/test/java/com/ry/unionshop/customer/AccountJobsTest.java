/*
 * Drives the account screens under Robolectric against the in-process shop server from
 * AppTestBase. Each test types into an activity's fields, clicks, and waits for the toast or the
 * finish that the screen answers with. Each move to another screen is followed by taking the
 * started intent with next, and results are handed back with receiveResult. The server records SMS
 * codes and passwords, so the tests read codes from it and check the stored password after
 * registering or resetting.
 */
package com.ry.unionshop.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ry.unionshop.customer.activity.LoginActivity;
import com.ry.unionshop.customer.activity.MainActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.activity.RegisterActivity;
import com.ry.unionshop.customer.activity.ResetpwdActivity;
import com.ry.unionshop.customer.activity.WelcomeJoinActivity;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.SharedPreferencesUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;

import org.junit.Test;

/** Register, login and reset password. */
public class AccountJobsTest extends AppTestBase {
	private static final String NEW_PHONE = "13700000000";

	@Test
	public void registerThenBackToLogin() {
		WelcomeJoinActivity join = start(WelcomeJoinActivity.class);
		click(join, R.id.btnRegister);
		RegisterActivity reg = next(join, RegisterActivity.class);
		// Each call checks one validation toast before the valid form is sent: a 5-character
		// password, a 10-digit phone, an empty code, and then a wrong code made by appending 0 to
		// the real one.
		register(reg, NEW_PHONE, "12345", "1", "请输入6~16位密码");
		register(reg, "1370000000", PWD, "1", "请输入手机号码");
		register(reg, NEW_PHONE, PWD, "", "验证码不能为空");
		click(reg, R.id.btnCodeGet);
		// The code exists only after the server has handled the request sent on a network thread,
		// so the test polls until it appears.
		waitUntil(() -> server.lastSms(NEW_PHONE) != null);
		register(reg, NEW_PHONE, PWD, server.lastSms(NEW_PHONE) + "0", "验证码错误");
		register(reg, NEW_PHONE, PWD, server.lastSms(NEW_PHONE), "注册成功");
		assertEquals(PWD, server.password(NEW_PHONE));
		waitUntil(reg::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		// Robolectric does not deliver the result by itself. Handing RESULT_OK back lets the
		// welcome screen open LoginActivity, which the next asserts expect to be filled with the
		// new phone and password.
		shadowOf(join).receiveResult(new Intent(join, RegisterActivity.class), Activity.RESULT_OK, null);
		LoginActivity login = next(join, LoginActivity.class);
		assertEquals(NEW_PHONE, text(login, R.id.etTelphone));
		assertEquals(PWD, text(login, R.id.etPwd));
	}

	@Test
	public void loginStoresCredentialsAndOpensMain() throws Exception {
		WelcomeJoinActivity join = start(WelcomeJoinActivity.class);
		click(join, R.id.btnLogin);
		LoginActivity login = next(join, LoginActivity.class);
		logIn(login, PHONE, "654321");
		waitToast("用户名或密码错误");
		// A failed login must leave no stored LOGIN_INFO map.
		assertNull(SharedPreferencesUtil.getMap(app, SharedPreferencesUtil.LOGIN_INFO));
		logIn(login, PHONE, PWD);
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(PWD, SharedPreferencesUtil.getMap(app, SharedPreferencesUtil.LOGIN_INFO)
				.get(SharedPreferencesUtil.LOGIN_INFO_PWD));
		shadowOf(join).receiveResult(new Intent(join, LoginActivity.class), Activity.RESULT_OK, null);
		next(join, MainActivity.class);
		// the session cookie outlives the client: after a restart a call that needs a login passes
		setStatic(OkhttpUtil.class, "instance", null);
		assertEquals("0", OkhttpUtil.getInstance(app).getJsonExecute(
				PropertiesUtil.getInstance(app).getUrl("url_cusinfo_selLocations")).get("code"));
	}

	@Test
	public void resetPasswordThenLogin() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tvForgetPwd);
		ResetpwdActivity reset = next(login, ResetpwdActivity.class);
		setText(reset, R.id.etTelphone, NEW_PHONE);
		click(reset, R.id.btnCodeGet);
		// An unknown phone is turned away with this toast, and the test then retries with the
		// seeded phone.
		waitToast("该用户不存在");
		setText(reset, R.id.etTelphone, PHONE);
		click(reset, R.id.btnCodeGet);
		waitUntil(() -> server.lastSms(PHONE) != null);
		setText(reset, R.id.etCode, server.lastSms(PHONE));
		setText(reset, R.id.etPwd, "654321");
		click(reset, R.id.btnRestPwd);
		waitToast("密码修改成功");
		assertTrue(reset.isFinishing());
		assertEquals("654321", server.password(PHONE));
		// The login screen is still open under the reset screen. A successful login there with the
		// new password shows that the server changed it.
		logIn(login, PHONE, "654321");
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	/**
	 * Every call fills all three fields before clicking, so values left by an earlier call are
	 * always replaced.
	 */
	private void register(RegisterActivity reg, String phone, String pwd, String code, String toast) {
		setText(reg, R.id.etTelphone, phone);
		setText(reg, R.id.etPwd1, pwd);
		setText(reg, R.id.etCode, code);
		click(reg, R.id.btnRes);
		waitToast(toast);
	}

	private static void logIn(LoginActivity login, String phone, String pwd) {
		setText(login, R.id.etTelphone, phone);
		setText(login, R.id.etPwd, pwd);
		click(login, R.id.btnLogin);
	}
}
