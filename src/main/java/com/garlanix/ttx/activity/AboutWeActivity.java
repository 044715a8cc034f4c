/*
 * Shows the about screen with only the shared setup that BaseActivity provides.
 */
package com.garlanix.ttx.activity;

import android.os.Bundle;

/**
 * 关于我们
 */
public class AboutWeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
