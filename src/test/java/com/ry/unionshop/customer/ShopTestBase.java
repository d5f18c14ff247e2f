package com.ry.unionshop.customer;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ry.unionshop.customer.activity.FruitActivity;
import com.ry.unionshop.customer.activity.MainActivity;
import com.ry.unionshop.customer.activity.R;


import java.util.concurrent.Callable;

/** Opens a followed shop the way the user does: shops tab of MainActivity (stored login), tap the row. */
public abstract class ShopTestBase extends AppTestBase {

	/** Taps the first shop of the first tag tab ("水果": shop 1, 鲜果园) and returns the shop page. */
	protected FruitActivity openShop() {
		storeLogin(PHONE, PWD);
		MainActivity main = start(MainActivity.class);
		final ListView list = (ListView) page(main, R.id.mainPager, 0).findViewById(R.id.listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return next(main, FruitActivity.class);
	}

	/** The content of the popup window shown last. */
	protected View popup() {
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** Waits until the view {@code id} in {@code v} shows {@code expected}. */
	protected void waitText(final View v, final int id, final String expected) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(text(v, id));
			}
		});
	}

	/** The view of page {@code i} of the pager {@code pagerId}. */
	protected static View page(android.app.Activity a, int pagerId, int i) {
		ViewPager pager = (ViewPager) a.findViewById(pagerId);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** Taps tab {@code i} of the shop page. */
	protected static View tab(FruitActivity shop, int i) {
		((ViewGroup) shop.findViewById(R.id.myTabRg)).getChildAt(i).performClick();
		return page(shop, R.id.mainPager, i);
	}

	/** Waits until the grid in {@code page} holds {@code n} tiles. */
	protected ViewGroup grid(View page, final int n) {
		final ViewGroup g = (ViewGroup) page.findViewById(R.id.gridLayout);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return g.getChildCount() == n;
			}
		});
		return g;
	}
}
