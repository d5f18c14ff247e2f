/*
 * Entry screen that first runs UpdateManger's update check and decides where to go only when
 * noUpdate fires. If login info is saved, it logs in automatically on a background thread.
 * Otherwise the first-login or first-register extras open LoginActivity or RegisterActivity for a
 * result. A successful login, automatic or through LoginActivity returning RESULT_OK, finishes
 * this screen and opens MainActivity. A register screen that returns RESULT_OK leads on to the
 * login screen. The two buttons open the same screens directly, and Back asks for confirmation
 * before ending the process.
 */
package com.ry.unionshop.customer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ry.unionshop.customer.exception.MessageException;
import com.ry.unionshop.customer.update.UpdateManger;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.SharedPreferencesUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.ui.DialogUtil;
import com.ry.unionshop.customer.widget.LoadingProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class WelcomeJoinActivity extends Activity {

	private String TAG = "WelcomeJoinActivity";
	private Context context = this;

	/**
	 * dialog
	 */
	private LoadingProgressDialog loadingProgressDialog;

	/**
	 * 第一次登陆
	 */
	public static String INTENT_FIRST_LOGIN = "first_login";

	/**
	 * 第一次注册
	 */
	public static String INTENT_FIRST_REGISTER = "first_register";

	private Button btnLogin, btnRegister;

	/**
	 * 请求码
	 */
	private int REQUEST_LOGIN = 11, REQUEST_REGISTER = 12;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_join);
		// 弹窗
		loadingProgressDialog = new LoadingProgressDialog(context);
		// 初始化配置
		initView();
		// 绑定事件
		setListener();
	}

	/**
	 * 初始化
	 */
	private void initView() {

		// 找到控件实例
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnRegister = (Button) findViewById(R.id.btnRegister);

		// ================== 更新版本 =======================
		// 启动更新
		UpdateManger mUpdateManger = new UpdateManger(this);
		// All routing sits inside noUpdate, so it happens only when UpdateManger calls that
		// method. The buttons work either way.
		mUpdateManger.setOnUpdateLinstener(new UpdateManger.OnUpdateLinstener() {

			@Override
			public void noUpdate() {
				// 更新检测完毕
				// =========================登陆处理=============================
				// 根据登陆情况显示相应的页面
				Map<String, Object> loginInfo = SharedPreferencesUtil.getMap(context, SharedPreferencesUtil.LOGIN_INFO);
				if (loginInfo != null) {
					// 登陆过，则自动登陆
					doLogin();
				} else {
					// 未登陆过
					if (getIntent().getBooleanExtra(INTENT_FIRST_LOGIN, false)) {
						showLogin();
					} else if (getIntent().getBooleanExtra(INTENT_FIRST_REGISTER, false)) {
						// 第一次通过注册进来
						showRegister();
					}
				}
			}

		});
		mUpdateManger.checkUpdateInfo();

	}

	/**
	 * 自动登陆
	 */
	private void doLogin() {
		// 登陆信息
		final Map<String, Object> loginInfo = SharedPreferencesUtil.getMap(context, SharedPreferencesUtil.LOGIN_INFO);
		// 补充登陆信息
		loginInfo.put("username", loginInfo.get(SharedPreferencesUtil.LOGIN_INFO_PHONE));
		// The saved map is read again and given "username" and "pwd" entries copied from the
		// stored phone and password. The whole map is then sent as the login parameters.
		loginInfo.put("pwd", loginInfo.get(SharedPreferencesUtil.LOGIN_INFO_PWD));
		loadingProgressDialog.show();

		// 启动登陆线程
		new Thread(new Runnable() {
			// 登陆结果
			Map<String, Object> con = new HashMap<String, Object>();

			@Override
			public void run() {
				// 登陆数据内容
				try {
					con = OkhttpUtil.getInstance(context).getJsonExecute(
							PropertiesUtil.getInstance(context).getUrl("url_common_login"), loginInfo);
				} catch (MessageException e) {

				}

				// Success needs the reply's "code" to be the string "0". A numeric 0 would not
				// match, because "0".equals(0) is false.
				if (con != null && "0".equals(con.get("code"))) {
					// 登陆成功
					showMain();
				} else {
					// 登陆失败显示 登陆页面
					showLogin();
				}

				// The dialog is dismissed only after the next screen has been requested, so it
				// stays visible for the whole request.
				loadingProgressDialog.dismiss();
			}
		}).start();

	}

	/**
	 * 显示登陆页面
	 */
	private void showLogin() {
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		startActivityForResult(intent, REQUEST_LOGIN);
	}

	/**
	 * 显示注册页面
	 */
	private void showRegister() {
		Intent intent = new Intent();
		intent.setClass(context, RegisterActivity.class);
		startActivityForResult(intent, REQUEST_REGISTER);
	}

	/**
	 * 绑定一些事件
	 */
	private void setListener() {

		// 登陆
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLogin();
			}

		});

		// 注册
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRegister();
			}

		});
	}

	/**
	 * 显示首页
	 */
	private void showMain() {
		// Finishing first takes this screen off the back stack, so Back from MainActivity does not
		// return here.
		finish();
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as the user backing out, leaves this screen
		// showing its buttons.
		if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
			// 登陆成功
			showMain();
		} else if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
			// 注册成功
			showLogin();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back only opens a confirmation dialog. Confirming calls System.exit(0), which ends
			// the whole process rather than just this screen.
			DialogUtil.confirmDialog(context, "系统提示", "确定要退出吗",new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 按下确定则退出程序
					System.exit(0);
				}
			});

		}
		return false;
	}

}
