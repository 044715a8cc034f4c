/*
 * Checks WebActivity started with a title, a right_icon flag and a URL. The title is shown, the
 * share button appears only when the flag is true, and the URL loads. Links load in the same web
 * view. A finished buy page starts no other screen, unlike MainActivity's routing. Tapping the
 * title closes the activity.
 */
package com.garlanix.ttx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garlanix.ttx.R;
import com.garlanix.ttx.crop.ConstanstUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	/**
	 * Launches with the help page and the given flag; setup runs the lifecycle, so the initial
	 * load has already been requested.
	 */
	private static WebActivity start(boolean rightIcon) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("title", "帮助中心").putExtra("right_icon", rightIcon).putExtra("url", ConstanstUrl.HELPURL);
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	@Test
	public void showsTitledPageWhoseLinksStayInIt() {
		WebActivity activity = start(false);
		TextView title = (TextView) activity.findViewById(R.id.tv_title);
		assertEquals("帮助中心", title.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.ib_share).getVisibility());
		WebView web = (WebView) activity.findViewById(R.id.webview);
		ShadowWebView shadowWeb = shadowOf(web);
		assertEquals(ConstanstUrl.HELPURL, shadowWeb.getLastLoadedUrl());

		// The link is loaded in this web view instead of being handed to another activity.
		shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, ConstanstUrl.NOTICEURL + "/5");
		assertEquals(ConstanstUrl.NOTICEURL + "/5", shadowWeb.getLastLoadedUrl());
		shadowWeb.getWebViewClient().onPageFinished(web, ConstanstUrl.BUYURL);
		assertNull(shadowOf(activity).getNextStartedActivity());

		title.performClick();
		assertTrue(activity.isFinishing());
		assertEquals(View.VISIBLE, start(true).findViewById(R.id.ib_share).getVisibility());
	}
}
