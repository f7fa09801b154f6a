/* Stand-in for ShareSDK's obfuscated f: f.a is another name of ShareContent.FilterResult. */
package cn.sharesdk.framework.a.b;

import cn.sharesdk.framework.share.content.ShareContent;

public class f {
    public static class a extends ShareContent.FilterResult {
    }
}
