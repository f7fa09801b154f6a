/* Stand-in for ShareSDK's obfuscated c, the SSO processor: a type only passed around (no sign-in by client app here). */
package cn.sharesdk.framework.authorize;

public class c {
}
