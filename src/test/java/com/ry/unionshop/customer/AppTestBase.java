package com.ry.unionshop.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.datas.FruitCatDatas;
import com.ry.unionshop.customer.datas.LocationManageDatas;
import com.ry.unionshop.customer.datas.ShopDatas;
import com.ry.unionshop.customer.fragment.MeFragment;
import com.ry.unionshop.customer.fragment.ShopsFragment;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.SharedPreferencesUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.ui.ToastUtil;
import com.ry.unionshop.server.ShopServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * Runs the app's screens under Robolectric against the shop server stand-in, started in-process on
 * the port that common.properties names, fresh for every test. The seeded user 13800000000 /
 * 123456 follows shops 1 and 3; the device stands near the seeded shops.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String PHONE = "13800000000", PWD = "123456";
	protected ShopServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		for (Class<?> c : new Class<?>[] { OkhttpUtil.class, PropertiesUtil.class, FruitCatDatas.class,
				ShopDatas.class, LocationManageDatas.class }) {
			setStatic(c, "instance", null);
		}
		setStatic(ToastUtil.class, "context", null);
		// one EventBus and one image loader per app process: screens left open by earlier tests
		// must not get this test's events, and the loader caches under this app's directory
		setStatic(EventBus.class, "defaultInstance", null);
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ShopsFragment.isLazyLoad = true;
		MeFragment.isLazyLoad = true;
		Properties p = new Properties();
		FileInputStream in = new FileInputStream("src/main/assets/common.properties");
		p.load(in);
		in.close();
		server = new ShopServer(new URL(p.getProperty("url_base")).getPort());
		server.start();
		app = RuntimeEnvironment.getApplication();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(here);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Stores a login as LoginActivity does, so the app logs in by itself. */
	protected void storeLogin(String phone, String pwd) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put(SharedPreferencesUtil.LOGIN_INFO_PHONE, phone);
		m.put(SharedPreferencesUtil.LOGIN_INFO_PWD, pwd);
		SharedPreferencesUtil.setMap(app, SharedPreferencesUtil.LOGIN_INFO, m);
	}

	/** Runs the main looper (and the network threads) until the condition holds, 15 s at most. */
	protected void waitUntil(Callable<Boolean> condition) {
		long end = System.nanoTime() + 15000000000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
			} catch (Exception ignored) {
				// not yet: a view or value that is not there yet
			}
			if (System.nanoTime() > end) {
				throw new AssertionError("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the looper and the network run for a while. */
	protected void settle(long millis) {
		long end = System.nanoTime() + millis * 1000000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Pulls the list down as a finger would. Robolectric plays the spinner's animation but never
	 * calls View.onAnimationEnd, where SwipeRefreshLayout starts the refresh; it is called here.
	 */
	protected void pull(View swipe) throws Exception {
		long t = SystemClock.uptimeMillis();
		float x = swipe.getWidth() / 2f;
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 20; y <= 800; y += 20) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 800, 0));
		final View spinner = ((ViewGroup) swipe).getChildAt(1);
		waitUntil(() -> spinner.getAnimation() == null);
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		end.invoke(spinner);
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app, cls));
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the activity that {@code from} starts and starts it as Android would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, final Class<T> cls) {
		final Intent[] found = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent i = shadowOf(from).getNextStartedActivity();
				if (i == null) {
					i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				}
				if (i != null && i.getComponent() != null
						&& i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
				}
				return found[0] != null;
			}
		});
		return start(cls, found[0]);
	}

	protected void waitToast(final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The button {@code label} of an AlertCus dialog. */
	protected static Button button(Dialog d, String label) {
		ViewGroup buttons = (ViewGroup) d.findViewById(R.id.btnLayout);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			Button b = (Button) buttons.getChildAt(i);
			if (label.equals(b.getText().toString())) {
				return b;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** Clicks the button {@code label} of the dialog shown last. */
	protected static void dialogButton(String label) {
		button(ShadowDialog.getLatestDialog(), label).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static void setText(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Points the endpoint {@code key} of common.properties at {@code path}, for answers the stand-in gives elsewhere. */
	protected void answerFrom(String key, String path) throws Exception {
		Field f = PropertiesUtil.class.getDeclaredField("properties");
		f.setAccessible(true);
		((Properties) f.get(PropertiesUtil.getInstance(app))).setProperty(key, path);
	}

	protected static void setStatic(Class<?> c, String name, Object value) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
