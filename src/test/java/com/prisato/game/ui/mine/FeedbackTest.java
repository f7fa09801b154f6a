/*
 * Tests for the help-and-feedback form opened from a row on the Mine tab. A filled form is posted,
 * closes itself and is stored on the backend together with the user id. Empty content, an empty
 * phone number or a short phone number are each rejected with a toast, and no feedback/save
 * request is sent.
 */
package com.prisato.game.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prisato.game.R;

import org.junit.Test;

/** Help and feedback. */
public class FeedbackTest extends MineTestBase {

    @Test
    public void feedbackReachesTheServer() throws Exception {
        logIn(false);
        openMine();
        Activity form = openRow(R.id.rl_bz_fk).get();
        ((TextView) form.findViewById(R.id.ed_content)).setText("匹配太慢了");
        // The length counter shows 5 for the five characters of content.
        assertEquals("5", text(form, R.id.tv_begin_length));
        ((TextView) form.findViewById(R.id.ed_phone)).setText("13800138000");
        click(form.findViewById(R.id.ll_submit));
        waitFor(form::isFinishing);
        // The first stored feedback record is read from the backend and compared field by field.
        JsonObject saved = backend.stored("feedback").get(0);
        assertEquals("匹配太慢了", saved.get("content").getAsString());
        assertEquals("13800138000", saved.get("phone").getAsString());
        assertEquals(userId, saved.get("userId").getAsString());
        assertEquals("反馈成功", toast());
    }

    @Test
    public void feedbackNeedsContentAndAFullPhoneNumber() throws Exception {
        logIn(false);
        openMine();
        Activity form = openRow(R.id.rl_bz_fk).get();
        click(form.findViewById(R.id.ll_submit));
        assertEquals("请输入反馈内容", toast());
        ((TextView) form.findViewById(R.id.ed_content)).setText("匹配太慢了");
        click(form.findViewById(R.id.ll_submit));
        assertEquals("请填写您的手机号码", toast());
        ((TextView) form.findViewById(R.id.ed_phone)).setText("1380013800");
        click(form.findViewById(R.id.ll_submit));
        assertEquals("请填写正确的手机号码", toast());
        // None of the three rejected submits reached the backend's feedback/save endpoint.
        assertFalse(backend.requests().contains("feedback/save"));
    }
}
