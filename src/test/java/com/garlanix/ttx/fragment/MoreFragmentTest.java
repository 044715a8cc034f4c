/*
 * Opens the more tab in MainActivity and checks its list: eight rows in a fixed order, each with
 * its label and icon. Row 1 opens WebActivity with the notice title, no share icon and NOTICEURL.
 * Row 6 leaves the app through a VIEW intent on TZBURL.
 */
package com.garlanix.ttx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlanix.ttx.R;
import com.garlanix.ttx.activity.MainActivity;
import com.garlanix.ttx.activity.WebActivity;
import com.garlanix.ttx.crop.ConstanstUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

	@Test
	public void listsEightRowsThatOpenTheirPages() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.rb_more).performClick();
		// The tab switch may be posted, so the looper is drained before the list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) activity.findViewById(R.id.lv_more);

		// Entry i of names and icons describes row i; reordering the list means reordering both
		// arrays.
		String[] names = { "帮助中心", "公告", "新人指导", "联系我们", "安全保障", "关于我们", "淘珠宝", "资讯中心" };
		int[] icons = { R.drawable.help_center, R.drawable.notice, R.drawable.newer_guide, R.drawable.contract_us,
				R.drawable.security_assurance, R.drawable.about_us, R.drawable.taozhubao, R.drawable.information_center };
		assertEquals(names.length, lv.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			// A null convertView makes the adapter build a fresh row, so each row is checked on
			// its own.
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_item)).getText().toString());
			ImageView icon = (ImageView) row.findViewById(R.id.iv_item);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}

		shadowOf(lv).performItemClick(1);
		Intent notice = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals("公告", notice.getStringExtra("title"));
		// Defaulting to true makes the check fail if the extra is absent, so the intent must carry
		// false explicitly.
		assertFalse(notice.getBooleanExtra("right_icon", true));
		assertEquals(ConstanstUrl.NOTICEURL, notice.getStringExtra("url"));

		shadowOf(lv).performItemClick(6);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(ConstanstUrl.TZBURL, browser.getDataString());
	}
}
