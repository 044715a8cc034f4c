/*
 * Tests the share path under Robolectric. A Share link in the main web view makes MainActivity
 * POST to the share address, read the JSON list and open ShareActivity with the first item, or
 * toast a failure. ShareActivity shows a QR code of the item's link, shares per platform through
 * the share dialog, and saves the code to the camera folder on long press. A local HTTP server,
 * reached through the JVM proxy properties, answers the POST. AsyncTasks run inline, so their
 * results are delivered once the main looper is idled.
 */
package com.garlanix.ttx.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.garlanix.ttx.R;
import com.garlanix.ttx.bean.ShareResult;
import com.garlanix.ttx.crop.ConstanstUrl;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shareLinkPostsAndOpensShareScreenWithFirstResult() throws Exception {
		// requests records "METHOD URI" for each call. answer is a one-element array so the
		// handler lambda can read a body that the test swaps between calls.
		final List<String> requests = new ArrayList<>();
		final String[] answer = { "[{\"title\":\"好店\",\"url\":\"http://app.example/s/1\",\"desc\":\"来看看\"},"
				+ "{\"title\":\"二\",\"url\":\"http://app.example/s/2\"}]" };
		// SHAREURL names a fixed host: the JVM's proxy setting sends the request to this server instead
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Replies 200 with whatever answer[0] holds, on any path. For the empty body the length 0
		// makes the server send a chunked reply with no data, which the client still reads as an
		// empty string.
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// With http.proxyHost set, HttpURLConnection's default proxy selection sends plain-http
		// requests to this server whatever host the URL names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// Runs each AsyncTask's background work on the calling thread instead of a pool.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			WebView web = (WebView) activity.findViewById(R.id.webview);
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.example/Share?id=1");
			idle();
			// Through a proxy the request line carries the absolute URL, so the recorded URI
			// equals SHAREURL itself.
			assertEquals("POST " + ConstanstUrl.SHAREURL, requests.get(0));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
			// Only the first of the two items reaches ShareActivity; imgUrl was absent from the
			// JSON, so it stays null.
			ShareResult result = (ShareResult) intent.getSerializableExtra("result");
			assertEquals("http://app.example/s/1", result.getUrl());
			assertEquals("来看看", result.getDesc());

			// "[null]" parses to a list whose first item is null, which must end in the failure
			// toast too.
			answer[0] = "[null]";
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.example/Share?id=2");
			idle();
			assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

			// an empty body (as from a failed request) and one that is not JSON fail the same way
			for (String body : new String[] { "", "not json" }) {
				// Cleared each pass so the assertion sees this pass's toast, not the one before.
				ShadowToast.reset();
				answer[0] = body;
				shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.example/Share?id=3");
				idle();
				assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
			}
		} finally {
			// Cleared in finally so later tests do not route through a stopped proxy.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}

	/**
	 * Builds an item with no image link and launches ShareActivity with it under the "result" key,
	 * the same key MainActivity uses.
	 */
	private static ShareActivity startShare() {
		ShareResult result = new ShareResult();
		result.setTitle("好店");
		result.setUrl("http://app.example/s/1");
		result.setDesc("来看看");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("result", result);
		return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
	}

	@Test
	public void shareScreenShowsCodeAndSharesPerPlatform() throws Exception {
		ShareActivity activity = startShare();
		Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// ZXing decodes the shown bitmap back to text, proving the code encodes the item's link.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		assertEquals("http://app.example/s/1", text);

		String[] shared = new String[2];
		for (int pick = 0; pick < 2; pick++) {
			activity.findViewById(R.id.bt_share).performClick();
			ShadowAlertDialog platforms = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals("SinaWeibo", platforms.getItems()[0].toString());
			assertEquals("TencentWeibo", platforms.getItems()[1].toString());
			// pick * 2 chooses items 0 and 2, SinaWeibo and Wechat. The expected texts show the
			// first gets description plus link and Wechat the description alone.
			platforms.clickOnItem(pick * 2);
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			// createChooser wraps the real send intent in EXTRA_INTENT.
			Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("好店", send.getStringExtra(Intent.EXTRA_SUBJECT));
			shared[pick] = send.getStringExtra(Intent.EXTRA_TEXT);
		}
		assertArrayEquals(new String[] { "来看看http://app.example/s/1", "来看看" }, shared);

		activity.findViewById(R.id.tv_title).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void longPressSavesCodeWhenStorageIsMounted() {
		ShareActivity activity = startShare();
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		// Created up front so the saved image has a folder to land in and listFiles returns an
		// array to count.
		camera.mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.findViewById(R.id.iv_code).performLongClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("保存", menu.getItems()[0].toString());
		menu.clickOnItem(0);
		idle();
		assertEquals(1, camera.listFiles().length);
		List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
		// The last broadcast is taken, since others may have been sent earlier.
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(camera.listFiles()[0].getPath(), scan.getData().getPath());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// Unmounted storage makes the same menu item give the insert-SD-card toast instead of
		// saving.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		activity.findViewById(R.id.iv_code).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals("请插入SD卡", ShadowToast.getTextOfLatestToast());
	}
}
