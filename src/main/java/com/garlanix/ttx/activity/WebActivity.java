/*
 * Shows one web page in a WebFragment under a title bar. It reads the title, the share-icon flag
 * and the URL from the launching intent's extras. The fragment is added only when a non-empty URL
 * is given. Links that the fragment reports through onSelect and that contain "news" load in the
 * same fragment, and tapping the title closes the screen.
 */
package com.garlanix.ttx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlanix.ttx.R;
import com.garlanix.ttx.fragment.WebFragment;

public class WebActivity extends BaseActivity implements View.OnClickListener,
		WebFragment.OnSelectChangeListener {
	private String title;
	private String url;
	private boolean right_icon = false;

	private WebFragment webFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// An extras bundle is required, because it is read without a check; MainActivity supplies
		// the title, right_icon and url keys.
		Bundle bundle = this.getIntent().getExtras();
		title = bundle.getString("title");
		right_icon = bundle.getBoolean("right_icon");
		url = bundle.getString("url");
		init();
		
		webFragment = new WebFragment();
		webFragment.setOnSelectChangeListener(this);
		// With a null or empty URL, no fragment is added and the content area stays empty.
		if (url != null && !url.equals("")) {
			webFragment.setUrl(url);
			beginTransaction.add(R.id.content, webFragment);
			beginTransaction.commit();
		}
		
	}

	private void init() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView tv_title = (TextView) titleBar.findViewById(R.id.tv_title);
		ImageButton share = (ImageButton) titleBar.findViewById(R.id.ib_share);

		if (title != null) {
			tv_title.setText(title);
		}
		if (right_icon) {
			share.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the title bar lays out as if the button were not
			// there.
			share.setVisibility(View.GONE);
		}
		tv_title.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSelect(String url) {
		if (url.contains("news")) {// 页内公告链接在本页打开
			// Reuses the current fragment instead of opening another WebActivity, so announcement
			// links stay on this screen.
			webFragment.setUrl(url);
		}
	}

}
