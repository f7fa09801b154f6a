/* Stand-in for ShareSDK's SSOListener: a type only passed around (no sign-in by client app here). */
package cn.sharesdk.framework.authorize;

public interface SSOListener {
}
