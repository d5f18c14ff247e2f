/*
 * Registers an account from a phone number, an SMS code and a password. The code button sends the
 * typed phone to the "user_common_smsRegister" URL and, only on success, starts the 60-second
 * TimeCount, which relabels that button every second and keeps it unclickable until it finishes.
 * The register button runs checkInfo, then sends phone, pwd and code to "user_common_register". On
 * success it saves the phone and password under LOGIN_INFO in shared preferences, returns
 * RESULT_OK and closes. onDestroy cancels the countdown so it no longer touches the button.
 */
package com.ry.unionshop.customer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.SharedPreferencesUtil;
import com.ry.unionshop.customer.util.StringUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.util.ui.ToastUtil;
import com.ry.unionshop.customer.widget.LoadingProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends Activity {
	private String TAG = RegisterActivity.class.getSimpleName();
	private Activity context = this;

	private LinearLayout ibBack;
	private Button btnCodeGet;
	private Button btnRes;
	private EditText etTelphone;
	private EditText etCode;
	private EditText etPwd1;
	/**
	 * Created in findViewsById, started only after a successful SMS request and cancelled in
	 * onDestroy.
	 */
	private TimeCount time;

	/**
	 * Views must be looked up before setListener attaches handlers, because the listeners read the
	 * view fields.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_register);
		findViewsById();
		initView();
		setListener();
	}

	private void findViewsById() {
		ibBack = (LinearLayout) findViewById(R.id.ibBack);
		etTelphone = (EditText) findViewById(R.id.etTelphone);
		etCode = (EditText) findViewById(R.id.etCode);
		btnCodeGet = (Button) findViewById(R.id.btnCodeGet);
		btnRes = (Button) findViewById(R.id.btnRes);
		etPwd1 = (EditText) findViewById(R.id.etPwd1);
		time = new TimeCount(60000, 1000);
	}

	private void initView() {

	}

	private void setListener() {
		ibBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.finish();
			}
		});

		// 发送短信验证
		final LoadingProgressDialog dialog = new LoadingProgressDialog(context);
		// One dialog serves every tap on this button; it is dismissed in both onSuccess and
		// onOver.
		btnCodeGet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.show();

				Map<String, Object> parmas = new HashMap<String, Object>();
				parmas.put("phone", etTelphone.getText().toString());
				OkhttpUtil.getInstance(context).getJsonEnqueue(
						PropertiesUtil.getInstance(context).getUrl("user_common_smsRegister"), parmas,
						new JsonCallback(new MapParser(), context) {

							@Override
							public void onSuccess(Object response) {
								dialog.dismiss();
								Map<String, Object> map = (Map<String, Object>) response;
								String msg = StringUtil.toText(map.get("data"));
								// The countdown starts only after the server answers successfully,
								// so a failed request leaves the button clickable for another try.
								time.start();
							}

							@Override
							public void onOver() {
								dialog.dismiss();
							}
						});
			}
		});

		// 注册
		btnRes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msg = PropertiesUtil.getInstance(context).getUrl("");
				// Nothing is sent unless checkInfo passes; it shows its own toast for the first
				// rule that fails.
				if (checkInfo()) {
					final LoadingProgressDialog dialog = new LoadingProgressDialog(
							context);
					dialog.show();

					final Map<String, Object> params = new HashMap<String, Object>();
					params.put("phone", etTelphone.getText().toString());
					params.put("pwd", etPwd1.getText().toString());
					params.put("code", etCode.getText().toString());
					OkhttpUtil.getInstance(context)
							.getJsonEnqueue(
									PropertiesUtil.getInstance(context).getUrl(
											"user_common_register"),
									params,
									new JsonCallback(new MapParser(),
											context) {

										@Override
										public void onSuccess(Object response) {
											ToastUtil.showDef(context, "注册成功");

											// Phone and password are read from params, the values
											// actually sent, rather than from the fields, so edits
											// made while the request ran are not saved.
											Map<String, Object> loginInfo = new HashMap<String, Object>();
											loginInfo.put(SharedPreferencesUtil.LOGIN_INFO_PHONE,
													params.get("phone"));
											loginInfo.put(SharedPreferencesUtil.LOGIN_INFO_PWD,
													params.get("pwd"));
											SharedPreferencesUtil.setMap(context,
													SharedPreferencesUtil.LOGIN_INFO, loginInfo);
											
											dialog.dismiss();
											// RESULT_OK tells the calling screen that registration
											// succeeded and login data is now stored.
											context.setResult(RESULT_OK);
											context.finish();
										}

										@Override
										public void onOver() {
											dialog.dismiss();
										}
									});
				}
			}
		});
	}

	/**
	 * Rules run in the order password, phone, code and stop at the first failure: with a
	 * 5-character password only the password toast appears, whatever the phone holds.
	 */
	private boolean checkInfo() {
		String telphone = etTelphone.getText().toString();
		String code = etCode.getText().toString();
		String pwd1 = etPwd1.getText().toString();

		// Lengths 6 through 16 pass, so 6 and 16 are accepted and 5 or 17 are rejected.
		if (pwd1.length() < 6 | pwd1.length() > 16) {
			ToastUtil.showDef(context, "请输入6~16位密码");
			return false;
		}

		// The phone must be exactly 11 characters; its content is not checked.
		if (telphone.length() != 11) {
			ToastUtil.showDef(context, "请输入手机号码");
			return false;
		}

		if (StringUtil.hasEmpty(code)) {
			ToastUtil.showDef(context, "验证码不能为空");
			return false;
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		// The countdown goes with the screen.
		time.cancel();
		super.onDestroy();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			btnCodeGet.setText("重新验证");
			btnCodeGet.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnCodeGet.setClickable(false);
			btnCodeGet.setText("倒计时(" + millisUntilFinished / 1000 + "s)");
		}
	}
}
