/*
 * Hosts a bottom radio bar. The home, buy and personal-center tabs all reuse one WebFragment by
 * changing its URL, while the more tab shows a separate MoreFragment. Each tab change opens a
 * fresh transaction, hides both fragments, shows or adds the chosen one and records currentIndex.
 * The WebFragment calls back through onSelect, which turns certain clicked links into tab switches
 * or a separate WebActivity. The back key goes to the WebFragment first, then to a
 * press-twice-to-exit check.
 */
package com.garlanix.ttx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.garlanix.ttx.R;
import com.garlanix.ttx.fragment.MoreFragment;
import com.garlanix.ttx.fragment.WebFragment;
import com.garlanix.ttx.util.zToast;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		WebFragment.OnSelectChangeListener {

	private RadioGroup rg;
	private RelativeLayout rl_content;
	private RelativeLayout rl_main;

	private LinearLayout ll_bottom;
	// 两次点击返回键退出程序
	private long mExitTime = 0;
	/**
	 * Values 0 to 3 mean home, buy, personal center and more; onSelect and onKeyDown both branch
	 * on this value.
	 */
	private int currentIndex = 0;
	/**
	 * A link handed over by onSelect for the buy tab. It is set only around the rg.check call and
	 * is null otherwise, so a plain tap on the tab loads the default buy page.
	 */
	private String url = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		init();
	}

	private MoreFragment more;
	private WebFragment webFragment;

	private void init() {
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);

		rg = (RadioGroup) findViewById(R.id.radio);
		more = new MoreFragment();
		webFragment = new WebFragment();
		webFragment.setUrl("http://app.example/");
		webFragment.setOnSelectChangeListener(this);

		// Checked before the listener is attached, so onCheckedChanged does not run here; the web
		// fragment is added directly on the transaction opened in BaseActivity.
		rg.check(R.id.rb_home);
		beginTransaction.add(R.id.rl_content, webFragment);
		beginTransaction.commit();

		rg.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The transaction from onCreate is already committed, so every tab change starts a new
		// one.
		beginTransaction = getSupportFragmentManager().beginTransaction();
		hideFragment(beginTransaction);
		switch (checkedId) {
		case R.id.rb_home:
			if (webFragment != null) {
				webFragment.setUrl("http://app.example/");
				if (webFragment.isAdded()) {
					beginTransaction.show(webFragment);
				}
				currentIndex = 0;
			}
			break;
		case R.id.rb_buy:
			if (webFragment != null) {
				if (url == null) {
					webFragment.setUrl("http://app.example/buy");
				} else {
					webFragment.setUrl(url);				
				}
				if (webFragment.isAdded()) {
					beginTransaction.show(webFragment);
				}
				currentIndex = 1;
			}
			break;
		case R.id.rb_person_center:
			if (webFragment != null) {
				webFragment.setUrl("http://app.example/user");
				if (webFragment.isAdded()) {
					beginTransaction.show(webFragment);
				}
				currentIndex = 2;
			}
			break;
		case R.id.rb_more:
			if (more != null) {
				if (more.isAdded()) {
					beginTransaction.show(more);
				} else {
					beginTransaction.add(R.id.rl_content, more);
				}
				currentIndex = 3;
			}
			break;

		default:
			break;
		}
		beginTransaction.commit();
	}

	/**
	 * 隐藏
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (webFragment != null && webFragment.isAdded()) {
			beginTransaction.hide(webFragment);
		}
		if (more != null && more.isAdded()) {
			beginTransaction.hide(more);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Tabs below 3 use the web fragment. If its onKeyDown returns false, meaning it did
			// not consume the press, the exit check runs; the more tab goes straight to the exit
			// check.
			if (currentIndex < 3 && webFragment.isVisible()) {
				if (!webFragment.onKeyDown(currentIndex)) {
					leave();
				}
			} else {
				leave();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}
	/**
	 * 处理退出
	 */
	private void leave() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Example: with mExitTime at 0, a press at 5000 ms shows the hint and stores 5000;
				// a second press at 6500 ms gives a gap of 1500, which is not above 2000, so the
				// activity finishes.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					zToast.showShort(MainActivity.this, "再按一次退出程序");
					mExitTime = System.currentTimeMillis();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		more = null;
		super.onDestroy();
	}

	@Override
	public void onSelect(String url) {
		if (currentIndex == 0) {// 首页点击购买
			if (url.contains("buy")) {
				// RadioGroup.check runs onCheckedChanged synchronously, so the buy case reads this
				// url there, and the field is cleared right after.
				this.url = url;
				rg.check(R.id.rb_buy);
				this.url = null;
			} else if (url.contains("news")) {// 首页点击公告
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra("title", "公告");
				intent.putExtra("right_icon", false);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		} else if (currentIndex == 1) {// 购买页点击登录，跳转个人中心
			// Only a login link on the buy tab switches tabs; other links are left to the
			// fragment.
			if (url.contains("Userlogin")) {
				rg.check(R.id.rb_person_center);
			}
		}
	}

}
