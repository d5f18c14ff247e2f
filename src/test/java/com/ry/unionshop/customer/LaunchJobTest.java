package com.ry.unionshop.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.ry.unionshop.customer.activity.LoginActivity;
import com.ry.unionshop.customer.activity.MainActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.activity.WelcomeActivity;
import com.ry.unionshop.customer.activity.WelcomeJoinActivity;

import org.junit.Test;

public class LaunchJobTest extends AppTestBase {

	@Test
	public void storedLoginLogsInAndOpensMain() {
		storeLogin(PHONE, PWD);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		WelcomeActivity welcome = start(WelcomeActivity.class, launch);
		WelcomeJoinActivity join = next(welcome, WelcomeJoinActivity.class);
		MainActivity main = next(join, MainActivity.class);
		assertNotNull(main.findViewById(R.id.mainPager));
	}
}
