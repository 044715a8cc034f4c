/*
 * Stand-in for the share SDK, which no registry serves: the members the app calls, no more.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** The stand-in has no platform keys, sign-in or network to set up. */
	public static void initSDK(Context context) {
	}
}
