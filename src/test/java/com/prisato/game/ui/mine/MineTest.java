/*
 * Robolectric tests of the Mine tab, the personal info page and the basic-info editor. Each test
 * logs in, changes server state where needed, opens the tab, and then opens a row's activity. The
 * tests then check the UI, the backend's stored data through call("user/info") or backend.stored,
 * and the IM profile. The editor tests cover the avatar upload through a simulated picker result,
 * saving the profile, and the checks that block a submit.
 */
package com.prisato.game.ui.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMUserInfo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.prisato.game.R;
import com.prisato.game.ui.login.LoginInputActivity;
import com.prisato.game.utils.PreUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** The Mine tab, a user's info page, editing one's basic info. */
public class MineTest extends MineTestBase {

    @Test
    public void mineTabShowsProfileAndBalanceThenLogsOut() throws Exception {
        logIn(false);
        // The bean balance is set before openMine so the tab shows 120.
        backend.setBeans(userId, 120);
        openMine();
        assertEquals("ID: " + userId, text(main, R.id.tv_user_id));
        assertEquals("用户5678", text(main, R.id.tv_user_name));
        assertEquals("120", text(main, R.id.tv_dou_zi));
        assertEquals("充值", text(main, R.id.tv_rechard));

        click(main.findViewById(R.id.tv_logout));
        // Confirming the logout dialog opens the login screen, finishes the main activity, and
        // clears the token preference and the IM user.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(LoginInputActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(PreUtils.get("token", null));
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void certifiedOnTheServerTheUserMustLogInAgain() throws Exception {
        logIn(false);
        // The attestation is changed on the server only, so opening the tab shows a dialog whose
        // confirm sends the user back to login and clears user_id.
        backend.setAttestation(userId, "1");
        openMine();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm));
        assertEquals(LoginInputActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(PreUtils.get("user_id", null));
    }

    @Test
    public void personInfoShowsTheUserAndCopiesTheId() throws Exception {
        logIn(false);
        // The profile is set through the API first; mainGameId 1 is then expected to appear on the
        // info page as the game's name.
        call("user/update", token, "nickName", "小明", "biography", "只打排位", "mainGameId", "1", "gender", "1");
        openMine();
        Activity info = openRow(R.id.ll_user_name).get();
        waitFor(() -> text(info, R.id.tv_name).equals("小明"));
        assertEquals("ID " + userId, text(info, R.id.tv_user_id));
        assertEquals("只打排位", text(info, R.id.tv_jj));
        assertEquals("王者荣耀", text(info, R.id.tv_game_name));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_main_game).getVisibility());
        assertEquals(View.INVISIBLE, info.findViewById(R.id.tv_pw_tag).getVisibility());

        // Copying puts "ID " plus the user id on the clipboard and shows the copied toast.
        click(info.findViewById(R.id.ll_copy_user));
        ClipboardManager clip = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ID " + userId, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
    }

    @Test
    public void basicInfoUploadsTheAvatarAndSavesTheProfile() throws Exception {
        logIn(false);
        openMine();
        Activity edit = openRow(R.id.tv_edit_info).get();
        assertEquals("用户5678", text(edit, R.id.ed_name));

        // Tapping the avatar opens a list of sources; picking the first starts the picture picker
        // activity.
        click(edit.findViewById(R.id.iv_head));
        ListView sources = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sources.performItemClick(sources.getChildAt(0), 0, 0);
        // A 200x200 PNG is written to the cache and returned as a cropped LocalMedia in the result
        // of the started picker activity.
        File image = new File(edit.getCacheDir(), "crop.png");
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", image);
        LocalMedia picked = new LocalMedia();
        picked.setPath(image.getPath());
        picked.setCut(true);
        picked.setCutPath(image.getPath());
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picked))));
        // The wait ends only when an upload is stored and the avatar's image target mentions the
        // file URL for that upload's id.
        waitFor(() -> !backend.stored("upload").isEmpty() && String.valueOf(edit.findViewById(R.id.iv_head)
                .getTag(R.id.glide_custom_view_target_tag)).contains("file/" + backend.stored("upload").get(0).get("fileId").getAsString()));
        String fileId = backend.stored("upload").get(0).get("fileId").getAsString();
        // Downloading the file returns exactly the bytes of the PNG that was written.
        try (InputStream in = new URL(backend.baseUrl() + "file/" + fileId).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
        }

        ((TextView) edit.findViewById(R.id.ed_name)).setText("新昵称");
        ((TextView) edit.findViewById(R.id.ed_content)).setText("周末在线");
        // Choosing tv_man is saved as gender "1"; the avatar is saved as pic holding the uploaded
        // file id.
        click(edit.findViewById(R.id.tv_man));
        click(edit.findViewById(R.id.ll_submit));
        waitFor(edit::isFinishing);
        JsonObject saved = call("user/info", token);
        assertEquals("新昵称", saved.get("nickName").getAsString());
        assertEquals("周末在线", saved.get("biography").getAsString());
        assertEquals("1", saved.get("gender").getAsString());
        assertEquals(fileId, saved.get("pic").getAsString());
        Map<String, EMUserInfo> im = new HashMap<>();
        // The assertions read im right after this call, so they depend on onSuccess having already
        // run by then.
        EMClient.getInstance().userInfoManager().fetchUserInfoByUserId(new String[]{"u" + userId}, new EMValueCallBack<Map<String, EMUserInfo>>() {
            public void onSuccess(Map<String, EMUserInfo> value) {
                im.putAll(value);
            }

            public void onError(int error, String errorMsg) {
            }
        });
        assertEquals("新昵称", im.get("u" + userId).getNickname());
        assertEquals(backend.baseUrl() + "file/" + fileId, im.get("u" + userId).getAvatarUrl());
    }

    @Test
    public void basicInfoKeepsTheGameWhenThePickerIsDismissedAndSavesWithoutAGender() throws Exception {
        logIn(false);
        // A one-byte upload with the token header gives the user a file id to use as pic, so the
        // avatar check does not block the submit.
        HttpURLConnection up = (HttpURLConnection) new URL(backend.baseUrl() + "file/save/1").openConnection();
        up.setDoOutput(true);
        up.setRequestProperty("token", token);
        up.getOutputStream().write(new byte[]{1});
        String pic = JsonParser.parseReader(new InputStreamReader(up.getInputStream())).getAsJsonObject()
                .getAsJsonObject("resData").get("fileId").getAsString();
        // The user now has an avatar and main game 1 but no gender.
        call("user/update", token, "nickName", "小明", "pic", pic, "mainGameId", "1");
        openMine();
        PreUtils.remove("user_sex"); // as the Mine tab leaves it when the server sends no gender
        Activity edit = openRow(R.id.tv_edit_info).get();
        waitFor(() -> text(edit, R.id.tv_game_type).equals("王者荣耀"));
        // The current dialog is kept so the wait can detect the game picker opening as a new
        // dialog; the picker is then cancelled without a choice.
        Dialog before = ShadowDialog.getLatestDialog();
        click(edit.findViewById(R.id.tv_game_type));
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        ShadowDialog.getLatestDialog().cancel();
        click(edit.findViewById(R.id.ll_submit));
        waitFor(edit::isFinishing);
        // After the cancelled picker the saved main game is still 1.
        assertEquals("1", call("user/info", token).get("mainGameId").getAsString());
    }

    @Test
    public void basicInfoNeedsAnAvatarAndANickname() throws Exception {
        logIn(false);
        openMine();
        Activity edit = openRow(R.id.tv_edit_info).get();
        // With no avatar, the first submit stops at the upload-avatar toast.
        click(edit.findViewById(R.id.ll_submit));
        assertEquals("请上传您的头像", toast());

        PreUtils.put("head_pic", "7"); // as the Mine tab caches it for a user who has an avatar
        ((TextView) edit.findViewById(R.id.ed_name)).setText("");
        click(edit.findViewById(R.id.ll_submit));
        assertEquals("请填写您的昵称", toast());
        // Neither rejected submit sent user/update to the backend.
        assertFalse(backend.requests().contains("user/update"));
    }
}
