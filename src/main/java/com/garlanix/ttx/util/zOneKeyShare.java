/*
 * Opens a ShareSDK one-key share dialog for a ShareResult. The public overload unpacks its title,
 * link, description and image URL and passes them to the private overload. That overload
 * initialises the SDK, configures a classic-theme dialog with SSO disabled, fills each share field
 * and then shows it. A callback appends the link to the text for the two Weibo platforms.
 */
package com.garlanix.ttx.util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.garlanix.ttx.bean.ShareResult;

public class zOneKeyShare {

	/**
	 * A null shareResult throws a NullPointerException here.
	 */
	public static void showShare(Context mActivity, ShareResult shareResult) {
		showShare(mActivity, shareResult.getTitle(), shareResult.getUrl(),
				shareResult.getDesc(), shareResult.getImgUrl());
	}

	/**
	 * The same url serves as title link, content link and site address, and the title doubles as
	 * the site name.
	 */
	private static void showShare(final Context mActivity, String title,
			final String url, final String desc, String imgUrl) {
		// 初始化分享
		ShareSDK.initSDK(mActivity);
		OnekeyShare oks = new OnekeyShare();
		// 设置主题
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setSilent(false);
		oks.setDialogMode();

		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(desc);
		// 分享的网络图片
		oks.setImageUrl(imgUrl);
		// url是分享链接
		oks.setUrl(url);
		// comment是对这条分享的评论
		oks.setComment("一家好店");
		// site是分享此内容的网站名称
		oks.setSite(title);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);

		// 新浪微博和腾讯微博分享时，在分享文本后追加链接
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {
				// Putting the constant first keeps a null platform name from throwing.
				if ("SinaWeibo".equals(platform.getName())
						|| "TencentWeibo".equals(platform.getName())) {
					// The link follows the description with no separator between them.
					paramsToShare.setText(desc + url);
				}
			}
		});

		// 启动分享GUI
		oks.show(mActivity);
	}

}
