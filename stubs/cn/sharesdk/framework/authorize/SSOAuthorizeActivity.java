/* Stand-in for ShareSDK's SSOAuthorizeActivity: a type only passed around (no sign-in by client app here). */
package cn.sharesdk.framework.authorize;

import com.mob.tools.FakeActivity;

public class SSOAuthorizeActivity extends FakeActivity {
}
