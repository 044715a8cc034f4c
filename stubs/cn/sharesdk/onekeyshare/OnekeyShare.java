/*
 * Stand-in for the share SDK, which no registry serves. show() offers a few platform names in a
 * dialog; a pick builds the share content, runs the app's customize callback with that platform
 * and hands the result to Android's own share chooser. No network, no sign-in: what only the real
 * SDK uses (links, image, comment, site, theme) is taken and left unused.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {

	/**
	 * The real dialog lists the platforms set up for the app; this one always offers these three.
	 */
	private static final String[] PLATFORMS = { "SinaWeibo", "TencentWeibo", "Wechat" };

	private String title;
	private String text;
	private ShareContentCustomizeCallback callback;

	public void setTheme(OnekeyShareTheme theme) {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(final Context context) {
		new AlertDialog.Builder(context).setItems(PLATFORMS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Platform.ShareParams params = new Platform.ShareParams();
				params.setTitle(title);
				params.setText(text);
				if (callback != null) {
					callback.onShare(new Platform(PLATFORMS[which]), params);
				}
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_TEXT, params.getText());
				send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
				context.startActivity(Intent.createChooser(send, null));
			}
		}).show();
	}
}
