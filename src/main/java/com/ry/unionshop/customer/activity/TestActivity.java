/*
 * Screen with three buttons, each of which sends an asynchronous JSON GET through OkhttpUtil while
 * a LoadingProgressDialog is shown. The connection button sends three bracketed condition
 * parameters and parses the reply as a string. The login button sends one "no" parameter. The data
 * button sends no parameters and parses the reply with MapParser. Every onSuccess and onOver
 * callback dismisses the dialog. ErrHandler.active() runs only after the views are found and the
 * listeners are bound.
 */
package com.ry.unionshop.customer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.ry.unionshop.customer.util.ErrHandler;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.util.okhttp.parser.impl.StringParser;
import com.ry.unionshop.customer.util.ui.DialogUtil;
import com.ry.unionshop.customer.util.ui.ToastUtil;
import com.ry.unionshop.customer.widget.LoadingProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class TestActivity extends Activity {

	private static String TAG = "TestActivity";

	private Activity context = this;

	private Button btnConnection, btnLogin, btnSelDatas;

	/**
	 * One field shared by all three buttons. Each click replaces it with a new dialog, and
	 * callbacks read the field when they run, so they dismiss whichever dialog was created last.
	 */
	private ProgressDialog proDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		// 找到控件实例
		findViewsById();
		// 初始化
		initView();
		// 绑定事件等
		setListener();
		// 异常处理器启动
		ErrHandler.active();
	}

	/**
	 * 找到控件实例
	 */
	private void findViewsById() {
		btnConnection = (Button) findViewById(R.id.btnConnection);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnSelDatas = (Button) findViewById(R.id.btnSelDatas);
	}

	/**
	 * 初始化
	 */
	private void initView() {

	}

	/**
	 * 绑定一些事件
	 */
	private void setListener() {
		btnConnection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				proDialog = new LoadingProgressDialog(context);
				proDialog.show();

				// The address is the "url_base" entry followed directly by the path entry, so the
				// base value has to supply any separator between them.
				String url = PropertiesUtil.getInstance(context).get("url_base")
						+ PropertiesUtil.getInstance(context).get("url_test_connection");

				Map<String, Object> condition = new HashMap<String, Object>();
				condition.put("condition[tester]", "good");

				// Both name values mix Chinese text with slashes and query-sensitive characters
				// such as & and %, so they have to survive escaping when they are sent as
				// parameters.
				condition.put("condition[name1]", "天涯何处无///芳草");
				condition.put("condition[name2]", "天涯何处无////&^251@#$%^&*()芳草");

				OkhttpUtil.getInstance(context).getJsonEnqueue(url, condition, new JsonCallback(new StringParser(), context) {

					@Override
					public void onSuccess(Object result) {
						// The result comes from StringParser, so toString shows the reply text. It
						// is shown in a toast and then in a dialog before the loading dialog
						// closes.
						ToastUtil.showDef(context, "信息获取：" + result.toString());

						DialogUtil.defDialog(context, "连接ok");
						proDialog.dismiss();

					}

					@Override
					public void onOver() {
						// The loading dialog is closed before the error dialog opens, so the two
						// are not stacked on screen.
						proDialog.dismiss();
						DialogUtil.defDialog(context, "错误信息");
					}

				});



			}

		});

		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				proDialog = new LoadingProgressDialog(context);
				proDialog.show();

				String url = PropertiesUtil.getInstance(context).get("url_base")
						+ PropertiesUtil.getInstance(context).get("url_test_login");

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("no", "tester");

				OkhttpUtil.getInstance(context).getJsonEnqueue(url, map, new JsonCallback(new StringParser(), context) {
					@Override
					public void onSuccess(Object result) {
						ToastUtil.showDef(context, "登陆成功");
						proDialog.dismiss();

					}

					@Override
					public void onOver() {
						proDialog.dismiss();
					}

				});


			}

		});

		btnSelDatas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				proDialog = new LoadingProgressDialog(context);
				proDialog.show();

				// This call uses getUrl instead of joining "url_base" by hand, and it takes no
				// parameter map. MapParser's result is only written to the log.
				OkhttpUtil.getInstance(context).getJsonEnqueue(PropertiesUtil.getInstance(context).getUrl("url_test_selDatas"), new JsonCallback(new MapParser(), context) {
					@Override
					public void onSuccess(Object result) {
						Log.d(TAG, "----okle:" + result);
						ToastUtil.showDef(context, "获取完毕");
						proDialog.dismiss();
					}

					@Override
					public void onOver() {
						proDialog.dismiss();
					}

				});

			}

		});
	}

}
