/*
 * Shows a settings screen whose back button closes it and whose radioZn button starts checked.
 */
package com.ry.unionshop.customer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.ry.unionshop.customer.adapter.LocationsAdapter;

/**
 * 设置
 * 
 */
public class SettingActivity extends Activity {

	private String TAG = "SettingActivity";

	private Activity context = this;
	
	private LinearLayout ibBack;
	private LinearLayout ibOther;
	private RadioButton radioZn;
	
	LocationsAdapter adapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_setting);
		
		findViewsById();
		initView();
		setListener();
	}

	
	private void findViewsById() {
		ibBack = (LinearLayout) findViewById(R.id.ibBack);
		ibOther = (LinearLayout) findViewById(R.id.ibOther);
		radioZn = (RadioButton) findViewById(R.id.radioZn);
	}

	private void initView() {
		// radioZn is set checked each time the screen is created.
		radioZn.setChecked(true);
	}

	private void setListener() {
		ibBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes only this activity, returning to the screen beneath it on the back
				// stack.
				context.finish();
			}
		});
		ibOther.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}
}
