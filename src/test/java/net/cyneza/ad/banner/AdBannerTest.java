/*
 * Exercises the banner library end to end against an AdServerStub on a free loopback port, started
 * before each test and stopped after it. Setup points AdSettings at that server and resets the
 * static settings, stored ids and the InstallTracker singleton, since statics keep their values
 * between tests in one JVM. Tests drive the code by pumping the paused main looper while real
 * server threads answer, then check the requests the server recorded, the views, started intents,
 * registered receivers and preferences. Signature checks recompute SHA-256 hex locally and
 * compare.
 */
package net.cyneza.ad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import adserver.AdServerStub;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.cyneza.ad.banner.install.InstallRecord;
import net.cyneza.ad.banner.install.InstallVo;
import net.cyneza.ad.banner.model.AdResult;
import net.cyneza.ad.banner.request.InstallLogRequest;
import net.cyneza.ad.banner.util.AdConfig;
import net.cyneza.ad.banner.util.AdSettings;
import net.cyneza.ad.banner.util.InstallTracker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
	/**
	 * Package name of the stub's b2 app banner, used as the watched install package.
	 */
	private static final String APP = "com.example.starfinder";
	private AdServerStub server;
	private Application app;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, read back through getPort, so repeated runs
		// never clash on a fixed port.
		server = new AdServerStub(0);
		AdSettings.serverUrl = "http://localhost:" + server.getPort();
		// These statics are reset here because an earlier test may have changed them; the
		// visibility test switches the hide settings at runtime.
		AdSettings.refreshInterval = 30000;
		AdSettings.hideEnabled = false;
		AdSettings.hideVersion = Integer.MAX_VALUE;
		app = RuntimeEnvironment.getApplication();
		AdConfig.setAppId(app, "app-1");
		AdConfig.setAppKey(app, "key-1");
		InstallTracker.getInstance().init(app, "app-1", "key-1", true);
		// The tracker is a singleton, so entries left by an earlier test must be cleared.
		InstallTracker.getInstance().pendingInstalls.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("net.cyneza.ad.banner", Context.MODE_PRIVATE);
	}

	/**
	 * Entries are stored as "path fields", so matching on the path plus a space counts only that
	 * exact path; the list is locked because iterating a synchronized list needs it while server
	 * threads keep adding.
	 */
	private int requests(String path) {
		int n = 0;
		synchronized (server.received) {
			for (String r : server.received) if (r.startsWith(path + " ")) n++;
		}
		return n;
	}

	/** Runs the UI thread until the condition holds, for at most 10 s. */
	private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// At most 500 rounds of 20 ms, about 10 s: each round sleeps real time for network threads
		// and advances the main looper by 20 ms so posted and delayed UI work runs; the final
		// assert fails the test on timeout.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
		assertTrue(condition.call());
	}

	/**
	 * Mirrors the stub's b2 entry, giving an app banner with package, id and encoded id.
	 */
	private static AdResult appAd() throws Exception {
		return new AdResult(new JSONObject("{\"aForm\":\"b2\",\"title\":\"Get it\",\"link\":\"https://example.com/a.apk\","
				+ "\"packageName\":\"" + APP + "\",\"downAppId\":\"1001\",\"downAppIdEncode\":\"MTAwMQ==\"}"));
	}

	private static String sha256(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		// Each byte becomes two lowercase hex digits, so a byte 0x0a appends "0a" and the result
		// is 64 characters.
		for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
		return hex.toString();
	}

	@Test
	public void initStoresSettingsOnceAndLoadsEachTime() throws Exception {
		// The second init must leave the first id, key and debug flag stored, yet each init still
		// requests a banner, hence two /banner requests and the first one carrying first-id.
		AdBannerManager.init(app, "first-id", "first-key", true);
		AdBannerManager.init(app, "second-id", "second-key", false);
		assertEquals("first-id", AdConfig.getAppId(app));
		assertEquals("first-key", AdConfig.getAppKey(app));
		assertTrue(prefs().getBoolean("debug", false));
		await(() -> requests("/banner") == 2);
		assertTrue(server.received.get(0).contains("appId=first-id"));
		assertEquals("android_v2.2.2", AdBannerManager.getSdkVersion());
	}

	@Test
	public void adViewShowsDeliveredBannersWhileVisible() throws Exception {
		// A 300 ms refresh lets several loads arrive inside one await.
		AdSettings.refreshInterval = 300;
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		final AdView adView = new AdView(controller.get());
		final List<AdView> told = new ArrayList<AdView>();
		adView.setAdViewListener(v -> told.add(v));
		FrameLayout frame = new FrameLayout(controller.get());
		frame.addView(adView);
		controller.get().setContentView(frame);
		controller.start().resume().visible();
		// Robolectric's window manager leaves the app's windows hidden: show it as the system does.
		frame.getViewRootImpl().dispatchAppVisibility(true);

		// The stub hands out b1, b2, b3 in turn, so b2's title "Get Star Finder" can appear from
		// the second load on; the check also needs exactly one child in the view.
		await(() -> requests("/banner") >= 2 && adView.getChildCount() == 1
				&& "Get Star Finder".equals(((TextView) adView.getChildAt(0)).getText().toString()));
		// The listener is told once per delivered banner and gets the AdView itself.
		assertTrue(told.size() >= 2 && told.get(0) == adView);

		AdSettings.hideEnabled = true;
		// Hiding is matched to the running version code, and the await shows the change takes
		// effect on a view that is already live.
		AdSettings.hideVersion = AdConfig.getVersionCode(app);
		await(() -> adView.getVisibility() == View.GONE);

		frame.getViewRootImpl().dispatchAppVisibility(false);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		// The 300 ms pause lets a request already under way land before the baseline count; no new
		// /banner in the following second, over three refresh periods, shows refreshing stops once
		// the window is hidden.
		Thread.sleep(300);
		int loads = requests("/banner");
		Thread.sleep(1000);
		assertEquals(loads, requests("/banner"));
	}

	@Test
	public void bannerClickOpensTheLinkAndWatchesTheInstall() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdView adView = new AdView(activity);
		activity.setContentView(adView);
		adView.notifyAdReached(appAd());
		shadowOf(Looper.getMainLooper()).idle();
		// The null delivery must leave the shown banner in place, since child 0 is clicked after
		// it.
		adView.notifyAdReached(null);
		adView.getChildAt(0).performClick();

		// One click must open the link with ACTION_VIEW, store a pending install keyed by package
		// with both ids, and register an InstallReceiver filtered on that package for added
		// packages.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("https://example.com/a.apk"), opened.getData());
		InstallVo vo = InstallTracker.getInstance().pendingInstalls.get(APP);
		assertEquals("1001", vo.record.id);
		assertEquals("MTAwMQ==", vo.record.encodedId);
		boolean watched = false;
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			watched |= w.broadcastReceiver instanceof InstallReceiver
					&& APP.equals(((InstallReceiver) w.broadcastReceiver).filterPackageName)
					&& w.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED) && w.intentFilter.hasDataScheme("package");
		}
		assertTrue(watched);
	}

	/**
	 * Sets up what a click would, without any view: a pending entry started at 1000 ms and a
	 * receiver for added and replaced packages.
	 */
	private InstallReceiver watch() {
		InstallVo vo = new InstallVo();
		vo.record = new InstallRecord("1001", "MTAwMQ==");
		vo.startDate = new Date(1000);
		InstallTracker.getInstance().pendingInstalls.put(APP, vo);
		InstallReceiver receiver = new InstallReceiver();
		receiver.filterPackageName = APP;
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addDataScheme("package");
		app.registerReceiver(receiver, filter);
		return receiver;
	}

	private boolean registered(InstallReceiver receiver) {
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.broadcastReceiver == receiver) return true;
		}
		return false;
	}

	@Test
	public void installReceiverLogsAWatchedInstall() throws Exception {
		ComponentName main = new ComponentName(APP, APP + ".Main");
		// A launcher activity is registered for the package so the receiver has something to start
		// after the install.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

		InstallReceiver receiver = watch();
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + APP)));
		shadowOf(Looper.getMainLooper()).idle();
		// One /install carries the id and the start time in milliseconds, 1000; the stub's first
		// install id, 1, is stored; the receiver then unregisters itself and the pending entry is
		// gone.
		assertEquals(1, requests("/install"));
		assertTrue(server.received.get(0).contains("downAppId=1001"));
		assertTrue(server.received.get(0).contains("startInstall=1000"));
		assertEquals(1, prefs().getInt("installId", 0));
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
		assertFalse(registered(receiver));
		assertTrue(InstallTracker.getInstance().pendingInstalls.isEmpty());

		receiver = watch();
		// A replaced package is handled the same way as an added one.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + APP)));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(InstallTracker.getInstance().pendingInstalls.isEmpty());
		assertFalse(registered(receiver));

		receiver = watch();
		// Neither another package nor a null filter may log: the count stays at one, the receiver
		// stays registered and the pending entry remains.
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
		receiver.filterPackageName = null;
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + APP)));
		assertEquals(1, requests("/install"));
		assertTrue(registered(receiver));
		assertTrue(InstallTracker.getInstance().pendingInstalls.containsKey(APP));
	}

	@Test
	public void installLogFailsWithoutServerOrAppId() {
		Bundle input = new Bundle();
		input.putString("downAppId", "1001");
		AdConfig.setAppId(app, null);
		// With no app id the stub answers code 1; once the server is stopped, execute gives null
		// instead of a result.
		assertEquals(1, new InstallLogRequest(app, input).execute().code);
		server.stop();
		assertNull(new InstallLogRequest(app, input).execute());
	}

	@Test
	public void signaturesHashTheKeyAndFieldsInOrder() throws Exception {
		KeyHolder keys = KeyHolder.getInstance();
		assertEquals("YOUR_KEY_M4", keys.getKeyM4());
		// A signature is the SHA-256 hex of the key followed by the fields with no separators, so
		// "a", "b", "c" hash key + "abc".
		assertEquals(sha256(keys.getKeyM4() + "abc"), SignUtil.signWithDeviceId("a", "b", "c"));
		// The three numbers are joined as decimal text before the model, so 320, 50 and 1 give
		// "320501", and the strings follow it.
		assertEquals(sha256(keys.getFindBannerKey() + "320501" + android.os.Build.MODEL + "abp"),
				SignUtil.signWithModelAndVersion("a", "b", "p", 320, 50, 1));
		Date start = new Date(0), end = new Date(1000);
		// Dates are written in UTC ISO-8601 with milliseconds, Date(0) giving
		// 1970-01-01T00:00:00.000Z, and the end date comes after the port.
		assertEquals(sha256(keys.getKeyM2() + "abc1970-01-01T00:00:00.000Zport1970-01-01T00:00:01.000Z"
				+ android.os.Build.MODEL + "p"), SignUtil.signWithDatesA("a", "b", "c", start, end, "port", "p"));
		// A null start date yields no signature.
		assertNull(SignUtil.signWithDatesB("a", "b", "c", null, end, "port", "p"));

		// Signing from several threads at once: each signature still hashes its own dates.
		List<Thread> threads = new ArrayList<Thread>();
		final List<Boolean> right = java.util.Collections.synchronizedList(new ArrayList<Boolean>());
		for (int i = 0; i < 4; i++) {
			// Dates 400 days apart make each thread's expected text distinct; it is computed on
			// this thread before any worker starts.
			final Date day = new Date(i * 400L * 86400000L);
			final String expected = SignUtil.signWithDatesA("a", "b", "c", day, day, "port", "p");
			threads.add(new Thread(() -> {
				for (int j = 0; j < 500; j++) right.add(expected.equals(SignUtil.signWithDatesA("a", "b", "c", day, day, "port", "p")));
			}));
		}
		for (Thread t : threads) t.start();
		for (Thread t : threads) t.join();
		// Four threads sign 500 times each; a false entry means a signature picked up another
		// thread's date.
		assertFalse(right.contains(false));
	}
}
