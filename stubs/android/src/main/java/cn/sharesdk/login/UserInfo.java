// Stand-in for the ShareSDK login helper's UserInfo: the details a registration page would fill
// in. This stand-in opens no such page, so it carries nothing.
package cn.sharesdk.login;

public class UserInfo {
}
