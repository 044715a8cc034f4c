/*
 * Stand-in for the share SDK, which no registry serves: its share-dialog themes.
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
