/*
 * Stand-in for the share SDK, which no registry serves: lets the app change what is shared to
 * the platform that was picked.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
