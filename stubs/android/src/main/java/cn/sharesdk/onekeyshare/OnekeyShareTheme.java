// Stand-in for ShareSDK OnekeyShare's theme choice.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
