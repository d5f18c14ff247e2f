/*
 * Resets a password through an SMS code. The code button requires a non-empty phone, asks
 * "user_common_hasUsername" whether it is a known username, and only when the reply's data is
 * "true" reuses the same map, now keyed phone, to call sendCodeMsg. That method requests the SMS
 * and starts the 60-second countdown on success. The reset button requires phone and code, sends
 * username, code and pwd to "user_common_updatePwd" and closes on success. The dialog field is
 * shared by the lookup and the SMS request, while the reset request uses its own local dialog.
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
import com.ry.unionshop.customer.util.StringUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.util.ui.ToastUtil;
import com.ry.unionshop.customer.widget.LoadingProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class ResetpwdActivity extends Activity {
	private String TAG = ResetpwdActivity.class.getSimpleName();
	private Activity context = this;

	/**
	 * Created in initView and shared by the lookup and sendCodeMsg: the lookup callback dismisses
	 * it, then sendCodeMsg shows it again.
	 */
	private LoadingProgressDialog dialog = null;

	private LinearLayout ibBack;
	private Button btnCodeGet;
	private Button btnRestPwd;
	private EditText etTelphone;
	private EditText etCode;
	private EditText etPwd;

	private TimeCount time;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_resetpwd);
		// initView must run before setListener's handlers can fire, because they call
		// dialog.show().
		findViewsById();
		initView();
		setListener();
	}

	private void findViewsById() {
		ibBack = (LinearLayout) findViewById(R.id.ibBack);
		btnCodeGet = (Button) findViewById(R.id.btnCodeGet);
		btnRestPwd = (Button) findViewById(R.id.btnRestPwd);
		time = new TimeCount(60000, 1000);
		etTelphone = (EditText) findViewById(R.id.etTelphone);
		etCode = (EditText) findViewById(R.id.etCode);
		etPwd = (EditText) findViewById(R.id.etPwd);
	}

	private void initView() {
		dialog = new LoadingProgressDialog(context);
	}

	private void setListener() {
		ibBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.finish();
			}
		});

		// 发送短信验证
		btnCodeGet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Final so the lookup callback can clear and refill the same map for the SMS
				// request.
				final Map<String, Object> parmas = new HashMap<String, Object>();
				final String telphone = etTelphone.getText().toString();
				if (StringUtil.hasEmpty(telphone)) {
					ToastUtil.showDef(context, "手机号不能为空");
					return;
				}

				dialog.show();

				parmas.put("username", telphone);
				OkhttpUtil.getInstance(context).getJsonEnqueue(
						PropertiesUtil.getInstance(context).getUrl(
								"user_common_hasUsername"), parmas,
						new JsonCallback(new MapParser(), context) {
							@Override
							public void onSuccess(Object response) {
								dialog.dismiss();
								Map<String, Object> dMap = (Map<String, Object>) response;
								String hasOk = StringUtil.toText(dMap
										.get("data"));
								// Only the exact text "true" counts; any other text in data is
								// treated as an unknown user and no SMS is sent.
								if ("true".equals(hasOk)) {
									// Cleared so the SMS request carries only the phone key, not
									// username.
									parmas.clear();
									parmas.put("phone", telphone);
									sendCodeMsg(parmas);// 如果用户存在，就发短信
								} else {
									ToastUtil.showDef(context, "该用户不存在");
								}
							}

							@Override
							public void onOver() {
								dialog.dismiss();
							}
						});
			}
		});

		// 重设密码
		btnRestPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String pwd = etPwd.getText().toString();
				final String code = etCode.getText().toString();
				final String telphone = etTelphone.getText().toString();

				if (StringUtil.hasEmpty(telphone)) {
					ToastUtil.showDef(context, "手机号不能为空");
					return;
				}
				if (StringUtil.hasEmpty(code)) {
					ToastUtil.showDef(context, "验证码不能为空");
					return;
				}

				// This local dialog shadows the field, so the reset request's indicator is
				// separate from the one used by the code flow.
				final LoadingProgressDialog dialog = new LoadingProgressDialog(context);
				dialog.show();

				final Map<String, Object> params = new HashMap<String, Object>();
				params.put("username", telphone); // 手机号
				params.put("code", code);
				params.put("pwd", pwd);
				OkhttpUtil.getInstance(context).getJsonEnqueue(
						PropertiesUtil.getInstance(context).getUrl("user_common_updatePwd"),
						params,
						new JsonCallback(new MapParser(), context) {

							@Override
							public void onSuccess(Object response) {
								dialog.dismiss();
								ToastUtil.showDef(context, "密码修改成功");
								// Closes without setting a result, unlike registration.
								finish();
							}

							@Override
							public void onOver() {
								dialog.dismiss();
							}
						});
			}
		});
	}

	/**
	 * 
	 * @param parmas
	 *            添加入phone值的map
	 */
	private void sendCodeMsg(Map<String, Object> parmas) {
		// Shown again because the lookup callback has just dismissed the shared dialog.
		dialog.show();
		OkhttpUtil.getInstance(context).getJsonEnqueue(
				PropertiesUtil.getInstance(context).getUrl(
						"user_common_smsUpdatePwd"), parmas,
				new JsonCallback(new MapParser(), context) {

					@Override
					public void onSuccess(Object response) {
						dialog.dismiss();
						// The countdown starts only after the SMS request succeeds; a failure
						// leaves the code button usable.
						time.start();
					}

					@Override
					public void onOver() {
						dialog.dismiss();
					}
				});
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
			// After the full 60 s the button becomes clickable again with a retry label.
			btnCodeGet.setText("重新验证");
			btnCodeGet.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnCodeGet.setClickable(false);
			// With 42,300 ms left the label reads 42s, since the division truncates; clickability
			// is turned off on every tick to block repeat requests.
			btnCodeGet.setText("倒计时(" + millisUntilFinished / 1000 + "s)");
		}
	}
}
