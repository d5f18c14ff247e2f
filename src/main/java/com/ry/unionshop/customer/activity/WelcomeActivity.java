/*
 * Welcome screen with two modes, chosen by the INTENT_READY boolean extra. When the extra is true,
 * it shows a close text that simply finishes the screen. Otherwise it starts a Timer whose task,
 * after two seconds, opens WelcomeJoinActivity and finishes this screen. onDestroy cancels that
 * timer.
 */
package com.ry.unionshop.customer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎页
 */
public class WelcomeActivity extends Activity {

	/**
	 * 欢迎页是否准备好
	 */
	public static String INTENT_READY = "intent_ready";

	private TextView tvClose;

	private Context context = this;

	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout is always replaced in initView by the welcome layout, whichever branch runs.
		setContentView(R.layout.welcome_join);
		initView();
		setListener();
	}

	private void initView() {
		// 是否准备好了
		boolean ready = getIntent().getBooleanExtra(INTENT_READY, false);
		if (ready) {
			setContentView(R.layout.welcome);
			tvClose = (TextView) findViewById(R.id.tvClose);
			tvClose.setVisibility(View.VISIBLE);
			tvClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			setContentView(R.layout.welcome);
			// 两秒后跳转欢迎进入页
			timer = new Timer();
			final Intent intent = new Intent();
			// The task runs on the Timer's own thread, not the UI thread. It only starts the next
			// activity and finishes this one.
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					intent.setClass(context, WelcomeJoinActivity.class);
					startActivity(intent);
					finish();
				}
			};
			// The delay is in milliseconds: 2 * 1000 = 2000 ms, which is the two seconds before
			// the jump.
			timer.schedule(task, 2 * 1000);
		}
	}

	private void setListener() {

	}

	@Override
	protected void onDestroy() {
		// Leaving before the two seconds are up stops the jump to the next screen.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
