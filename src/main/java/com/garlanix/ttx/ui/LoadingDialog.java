/*
 * Builds a translucent progress dialog from the progressbar layout and shows it as soon as it is
 * constructed, so callers only keep the instance and call dismiss when their work ends.
 */
package com.garlanix.ttx.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garlanix.ttx.R;

/**
 * 自定义进度条
 * 
 * 使用方法： <br>
 * <div>LoadingDialog init = new LoadingDialog(this); 创建时即显示</div> 
 * <div>init.dismiss(); 调用dismiss方法关闭LoadingDialog</div>
 * 
 * */
public class LoadingDialog {

	private Dialog dialog;
	
	/**
	 * Uses the app's dialog style as the theme.
	 */
	public LoadingDialog(Context context) {
		this(context, R.style.dialog);
	}

	public LoadingDialog(Context context, int theme) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
		View progressbar = LayoutInflater.from(context).inflate(R.layout.progressbar, null);
		builder.setView(progressbar);
		dialog = builder.create();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.7f;// 设置透明度
		window.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(false);// 点击留白处不退出
		dialog.show();
		// Sizing comes after show because the window layout is applied when the dialog is shown;
		// the values are in pixels.
		window.setLayout(320, 480);// 设置进度条大小
	}

	/**
	 * The guard makes repeated calls harmless.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
