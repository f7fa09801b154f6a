/*
 * Drives the login screens under Robolectric against the inherited backend fixture: the privacy
 * dialog on first open, the phone and SMS code login ending in the invitation prompt, and the two
 * refusals that stop a login before any request is made. Each test builds LoginInputActivity
 * itself, so the state it starts from is whatever the MobSDK grant and the disk cache hold before
 * the build.
 */
package com.prisato.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.mob.MobSDK;
import com.prisato.game.AppTestBase;
import com.prisato.game.R;
import com.prisato.game.app.MyApplication;
import com.prisato.game.ui.login.LoginInputActivity;
import com.prisato.game.ui.login.LoginSmsActivity;
import com.prisato.game.ui.web.WebViewActivity;
import com.prisato.game.utils.PreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Privacy consent and SMS login. */
public class LoginTest extends AppTestBase {
    /**
     * Eleven digits; the refusal test below uses the same number one digit shorter.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void privacyDialogLinksDeclineAndAccept() {
        // Revoking the grant makes the login screen show the privacy dialog on create; declining
        // it must finish the screen and leave consent unrecorded.
        MobSDK.submitPolicyGrantResult(false);
        Activity login = Robolectric.buildActivity(LoginInputActivity.class).setup().get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        assertTrue(login.isFinishing());
        assertFalse(MyApplication.getInstance().checkIsClickPersonalPrivacyProtection());

        // The decline stored no consent, so a second screen shows the dialog again.
        login = Robolectric.buildActivity(LoginInputActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        List<String> titles = new ArrayList<>();
        // Each clickable span in the dialog text is one document link; its click must start
        // WebViewActivity with an http url and a title that the span's visible text wraps in 《》.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String shown = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            link.onClick(content);
            // getNextStartedActivity consumes the intent, so each loop pass reads only the intent
            // its own click started.
            Intent web = shadowOf(login).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("url").startsWith("http"));
            String title = web.getStringExtra("title");
            assertTrue(shown, shown.startsWith("《") && shown.endsWith(title + "》"));
            titles.add(title);
        }
        // The list follows span order in the text, so a reordered, missing or extra link fails
        // here.
        assertEquals(Arrays.asList("用户服务协议", "隐私政策", "个人信息收集清单", "第三方SDK共享清单"), titles);

        // Accepting must, within the click, dismiss the dialog, record consent, report the grant
        // to MobSDK and register a receiver for the refresh action checked below.
        click(dialog.findViewById(R.id.tv_confirm));
        assertFalse(dialog.isShowing());
        assertTrue(MyApplication.getInstance().checkIsClickPersonalPrivacyProtection());
        assertTrue(MobSDK.isPolicyGranted());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.intentFilter.hasAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")));
    }

    @Test
    public void smsLoginCachesTheUserTakesAnInvitationAndOpensMain() throws Exception {
        MyApplication.getInstance().setDiskCache("WY.GO", "true");
        // An existing user whose invitation code is entered after the new user logs in.
        String inviterId = backend.userId(backend.createUser("13900139000"));
        Activity login = Robolectric.buildActivity(LoginInputActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_phone_number)).setText(PHONE);
        // The agreement box is ticked before the code is requested; the last test shows the toast
        // that follows otherwise.
        click(login.findViewById(R.id.iv_xie_yi_box));
        click(login.findViewById(R.id.tv_sms_code));
        Intent next = nextStarted();
        assertEquals(LoginSmsActivity.class.getName(), next.getComponent().getClassName());
        // The phone reaches the SMS screen in the PHONE_VALUR extra, spelled as the screens use
        // it.
        assertEquals(PHONE, next.getStringExtra("PHONE_VALUR"));

        Activity sms = Robolectric.buildActivity(LoginSmsActivity.class, next).setup().get();
        TextView resend = sms.findViewById(R.id.tv_code_ms);
        // The resend button starts disabled for its countdown; idling the main looper 60 seconds
        // runs the countdown out so the click is accepted.
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        click(resend);
        // The last sms/code entry at index 1 means the login screen's request is at 0 and the
        // resend follows it.
        waitFor(() -> backend.requests().lastIndexOf("sms/code") == 1);
        ((TextView) sms.findViewById(R.id.sp_sms_code)).setText(backend.lastSmsCode(PHONE));
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ed_invitation_code) != null);
        // The cached token must belong to the cached user id.
        String token = (String) PreUtils.get("token", "");
        assertEquals(PreUtils.get("user_id", ""), backend.userId(token));

        Dialog invitation = ShadowDialog.getLatestDialog();
        ((TextView) invitation.findViewById(R.id.ed_invitation_code)).setText(backend.invitationCode(inviterId));
        click(invitation.findViewById(R.id.tv_confirm));
        // Confirming the invitation opens MainActivity, stores the inviter on the backend and
        // finishes the login screen as well.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(inviterId, backend.stored("invitation").get(0).get("inviterId").getAsString());
        assertTrue(login.isFinishing());
    }

    @Test
    public void anUntickedAgreementOrAShortPhoneOnlyToasts() throws Exception {
        MyApplication.getInstance().setDiskCache("WY.GO", "true");
        Activity login = Robolectric.buildActivity(LoginInputActivity.class).setup().get();
        TextView phone = login.findViewById(R.id.et_phone_number);
        phone.setText(PHONE);
        click(login.findViewById(R.id.tv_sms_code));
        // With the box unticked the request is refused by a toast.
        assertEquals("请勾选用户协议", toast());
        // Ten digits, one short, fail the format check once the box is ticked.
        phone.setText("1380013800");
        click(login.findViewById(R.id.iv_xie_yi_box));
        click(login.findViewById(R.id.tv_sms_code));
        assertEquals("手机号码格式有误", toast());
        assertNull(ShadowDialog.getLatestDialog()); // no request started, so no loading dialog
        // Neither refusal reached the backend.
        assertTrue(backend.requests().isEmpty());
    }
}
