/*
 * Boots the app under Robolectric the way a launcher would. It reads the launch intent from the
 * manifest, loads the activity class it names and runs that class through setup. It then prints
 * the application and activity classes, the checked tab's label and the URL the web view last
 * loaded. It asserts nothing, so it fails only if startup throws or an expected view is absent.
 */
package com.garlanix.ttx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, from its manifest: `mvn -B test -Dtest=StartApp`.
 * Not named like a test, so the suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the manifest's launcher class is not an
		// Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.radio);
		WebView web = (WebView) activity.findViewById(R.id.webview);
		System.out.println("application: " + app.getClass().getName());
		System.out.println("activity: " + activity.getClass().getName());
		System.out.println("checked tab: " + ((RadioButton) activity.findViewById(tabs.getCheckedRadioButtonId())).getText());
		System.out.println("home page: " + shadowOf(web).getLastLoadedUrl());
	}
}
