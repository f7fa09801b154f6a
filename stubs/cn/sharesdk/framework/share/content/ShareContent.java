/*
 * Stand-in for ShareSDK's ShareContent: only its FilterResult, the type a plug-in's
 * filterShareContent returns (no plug-in here returns one).
 */
package cn.sharesdk.framework.share.content;

public class ShareContent {
    public static class FilterResult {
    }
}
