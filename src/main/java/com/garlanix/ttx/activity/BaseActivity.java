/*
 * Gives each screen a private "set" preferences file, a fragment transaction opened at creation,
 * and a connectivity broadcast receiver that lives from onCreate to onDestroy. The receiver shows
 * a toast when neither mobile nor Wi-Fi is connected, and it updates the isWifi and isMobile flags
 * that subclasses can read.
 */
package com.garlanix.ttx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.garlanix.ttx.util.zToast;

public class BaseActivity extends FragmentActivity {
	/**
	 * Opened once in onCreate so that a subclass can add its first fragment and commit it. A
	 * committed transaction cannot be committed again, so any later change must begin a new one.
	 */
	protected FragmentTransaction beginTransaction;
	protected SharedPreferences setPreferences;
	private ConnectionChangeReceiver connectionReceiver;

	/**
	 * Both flags stay false until the first connectivity broadcast arrives. After that, at most
	 * one is true, and Wi-Fi wins when both report connected.
	 */
	protected boolean isWifi = false;
	protected boolean isMobile = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPreferences = getSharedPreferences("set", MODE_PRIVATE);
		// 注册一个网络改变的广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		connectionReceiver = new ConnectionChangeReceiver();
		// Registered here and unregistered in onDestroy, which ties the receiver to the activity's
		// lifetime.
		registerReceiver(connectionReceiver, intentFilter);

		beginTransaction = getSupportFragmentManager().beginTransaction();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (connectionReceiver != null) {
			unregisterReceiver(connectionReceiver);
		}
	}

	/**
	 * 监听网络变化，无网络时提示用户，并记录当前连接类型
	 */
	class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getNetworkInfo is called once per type, and either result may be null on a device
			// without that radio, which the checks below allow for.
			NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// 设备可能不支持某种网络类型，此时返回null
			boolean mobileConnected = mobNetInfo != null && mobNetInfo.isConnected();
			boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
			if (!mobileConnected && !wifiConnected) {
				zToast.showLong(context, "未连接网络");
			}
			// Example: with both connected, isMobile is false and isWifi is true; with only mobile
			// connected, isMobile is true and isWifi is false.
			isMobile = mobileConnected && !wifiConnected;
			isWifi = wifiConnected;
		}
	}
}
