/*
 * Drives MainActivity under Robolectric through its tabs, back key, page routing, link handling,
 * load errors and network broadcasts, checking what a user would see. Before each test, start()
 * builds a fresh activity and keeps the tab group, the web view, its shadow and the WebViewClient
 * the activity installed. Tests call that client's callbacks directly as if pages had loaded. Work
 * posted to the main looper runs only after idle(), so assertions on toasts, visibility or tab
 * state follow it.
 */
package com.garlanix.ttx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;

import com.garlanix.ttx.R;
import com.garlanix.ttx.application.CrashHandler;
import com.garlanix.ttx.application.InitApplication;
import com.garlanix.ttx.crop.ConstanstUrl;
import com.garlanix.ttx.fragment.WebFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	private RadioGroup tabs;
	private WebView web;
	private ShadowWebView shadowWeb;
	/**
	 * Calling this client stands in for the web view's own page events, since Robolectric's web
	 * view loads nothing.
	 */
	private WebViewClient client;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		tabs = (RadioGroup) activity.findViewById(R.id.radio);
		web = (WebView) activity.findViewById(R.id.webview);
		shadowWeb = shadowOf(web);
		client = shadowWeb.getWebViewClient();
	}

	/**
	 * Clicks, then drains the main looper, so anything the click posted has run before the next
	 * assertion.
	 */
	private void tap(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Robolectric's paused main looper holds posted runnables until idled; this runs everything
	 * queued so far.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends only the key-down event and returns the activity's answer, which the tests read as
	 * whether the press was handled by stepping back.
	 */
	private boolean back() {
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Startup must leave the home tab checked and its page requested, with the loading dialog
	 * still up because no page has finished yet.
	 */
	@Test
	public void startsOnHomeWithCrashHandlerAndLoadingDialog() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof InitApplication);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertEquals(R.id.rb_home, tabs.getCheckedRadioButtonId());
		assertEquals("http://app.example/", shadowWeb.getLastLoadedUrl());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * The more tab swaps the web view out for the list instead of loading a page; going home shows
	 * the web view again and reloads the home address.
	 */
	@Test
	public void tabsLoadTheirPages() {
		tap(R.id.rb_buy);
		assertEquals("http://app.example/buy", shadowWeb.getLastLoadedUrl());
		tap(R.id.rb_person_center);
		assertEquals("http://app.example/user", shadowWeb.getLastLoadedUrl());
		tap(R.id.rb_more);
		assertTrue(activity.findViewById(R.id.lv_more).isShown());
		assertFalse(web.isShown());
		tap(R.id.rb_home);
		assertTrue(web.isShown());
		assertEquals("http://app.example/", shadowWeb.getLastLoadedUrl());
	}

	@Test
	public void backGoesBackWhereAllowedElseExitsOnSecondPress() {
		tap(R.id.rb_buy);
		// Pushed entries give the shadow a history, so canGoBack and goBack have somewhere to go.
		shadowWeb.pushEntryToHistory("http://app.example/buy");
		shadowWeb.pushEntryToHistory("http://app.example/goods/1");
		assertTrue(back());
		assertEquals("http://app.example/buy", web.getUrl());
		assertFalse(activity.isFinishing());
		// on the buy page itself the rule for tab 1 refuses
		back();
		idle();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// The second press, after the warning toast, finishes the activity.
		back();
		idle();
		assertTrue(activity.isFinishing());
	}

	/**
	 * The trace runs on the first fragment, with history goods/1, order, then a pay page.
	 * Finishing the pay page shows the title bar. Tapping the title lands on goods/1 rather than
	 * order, so it skips the order page as well as the pay page, and it hides the bar again.
	 */
	@Test
	public void webFragmentBackRulesPerTab() {
		WebFragment fragment = (WebFragment) activity.getSupportFragmentManager().getFragments().get(0);
		View titleBar = activity.findViewById(R.id.titlebar);
		shadowWeb.pushEntryToHistory("http://app.example/goods/1");
		shadowWeb.pushEntryToHistory("http://app.example/order");
		shadowWeb.pushEntryToHistory("http://pay.example/ehkpay");
		client.onPageFinished(web, "http://pay.example/ehkpay");
		idle();
		assertEquals(View.VISIBLE, titleBar.getVisibility());
		// the pay page's title goes back past the pay pages, as tab 1's back rule does
		activity.findViewById(R.id.tv_title).performClick();
		idle();
		assertEquals("http://app.example/goods/1", web.getUrl());
		assertEquals(View.GONE, titleBar.getVisibility());

		shadowWeb.pushEntryToHistory(ConstanstUrl.USERURL);
		// With the user page on top, tab 2's rule refuses to step back.
		assertFalse(fragment.onKeyDown(2));
		// home goes back only from a buy page
		assertFalse(fragment.onKeyDown(0));
	}

	/**
	 * A finished page under buy, or the login page, checks the matching tab. The buy tab then
	 * loads the page that finished, not its own root. On home, a news link opens WebActivity
	 * titled as a notice instead of loading in place.
	 */
	@Test
	public void pageRoutingSwitchesTabsAndOpensNotices() {
		client.onPageFinished(web, "http://app.example/buy/7");
		idle();
		assertEquals(R.id.rb_buy, tabs.getCheckedRadioButtonId());
		// buy/7 rather than the buy root shows that switching tabs carried the finished page's
		// address along.
		assertEquals("http://app.example/buy/7", shadowWeb.getLastLoadedUrl());

		client.onPageFinished(web, "http://app.example/Userlogin");
		idle();
		assertEquals(R.id.rb_person_center, tabs.getCheckedRadioButtonId());

		tap(R.id.rb_home);
		client.shouldOverrideUrlLoading(web, "http://app.example/news/3");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("公告", intent.getStringExtra("title"));
		assertEquals("http://app.example/news/3", intent.getStringExtra("url"));
	}

	/**
	 * When the app holds the dial permission, a tel: link starts ACTION_DIAL with the same URI.
	 * Once the package's requested permissions are emptied, nothing starts and a toast says the
	 * permission is off.
	 */
	@Test
	public void telLinksDialOnlyWithPermission() {
		client.shouldOverrideUrlLoading(web, "tel:10086");
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());

		// Emptying the shadow package's requested permissions makes the activity's permission
		// check fail without touching the manifest.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.requestedPermissions = new String[0];
		client.shouldOverrideUrlLoading(web, "tel:10086");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("拨号权限未打开", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A load error hides the swipe container and shows the error panel. Reconnect and
	 * pull-to-refresh each reload the top history entry, not the failed address. A page that then
	 * finishes restores the container, hides the panel and closes the loading dialog.
	 */
	@Test
	public void loadErrorReconnectRefreshAndProgress() {
		View swipe = activity.findViewById(R.id.swipe_container);
		View error = activity.findViewById(R.id.ll_error);
		client.onReceivedError(web, -2, "offline", "http://app.example/");
		idle();
		assertEquals(View.GONE, swipe.getVisibility());
		assertEquals(View.VISIBLE, error.getVisibility());

		shadowWeb.pushEntryToHistory("http://app.example/again");
		activity.findViewById(R.id.bt_reconnect).performClick();
		// Reconnect loads the current history entry, here "again", rather than the home address
		// that failed.
		assertEquals("http://app.example/again", shadowWeb.getLastLoadedUrl());
		shadowWeb.pushEntryToHistory("http://app.example/pulled");
		((WebFragment) activity.getSupportFragmentManager().getFragments().get(0)).onRefresh();
		assertEquals("http://app.example/pulled", shadowWeb.getLastLoadedUrl());
		client.onPageFinished(web, "http://app.example/again");
		idle();
		assertEquals(View.VISIBLE, swipe.getVisibility());
		assertEquals(View.GONE, error.getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		WebChromeClient chrome = shadowWeb.getWebChromeClient();
		// Any progress below 100 keeps the refresh spinner on; 100 turns it off.
		chrome.onProgressChanged(web, 40);
		assertTrue(((SwipeRefreshLayout) swipe).isRefreshing());
		chrome.onProgressChanged(web, 100);
		assertFalse(((SwipeRefreshLayout) swipe).isRefreshing());
	}

	/**
	 * With both mobile and wifi down, the activity shows the offline toast and isWifi ends false.
	 * With wifi connected, no toast appears and isWifi becomes true.
	 */
	@Test
	public void networkLossIsToldAndWifiRecorded() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		setNetwork(cm, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
		setNetwork(cm, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals("未连接网络", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isWifi);

		// Reset so that a count of 0 reflects only the second broadcast.
		ShadowToast.reset();
		setNetwork(cm, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(activity.isWifi);
	}

	/**
	 * Registers a network of the given type that is available and in the given state. The detailed
	 * state is picked to match: CONNECTED for CONNECTED, otherwise DISCONNECTED.
	 */
	private static void setNetwork(ConnectivityManager cm, int type, NetworkInfo.State state) {
		NetworkInfo.DetailedState detail = state == NetworkInfo.State.CONNECTED
				? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(detail, type, 0, true, state));
	}
}
