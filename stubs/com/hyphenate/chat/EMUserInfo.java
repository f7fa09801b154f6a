// Stand-in for the Easemob IM SDK's EMUserInfo: a user's public profile.
package com.hyphenate.chat;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class EMUserInfo {

    public enum EMUserInfoType {
        AVATAR_URL
    }

    private String userId;
    private String nickname;
    private String avatarUrl;
    private String birth;
    private String signature;
    private String phoneNumber;
    private String email;
    private int gender;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /** JSON of the profile. */
    @Override
    public String toString() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("nickname", nickname);
        map.put("avatarurl", avatarUrl);
        map.put("birth", birth);
        map.put("sign", signature);
        map.put("phone", phoneNumber);
        map.put("mail", email);
        map.put("gender", gender);
        return new JSONObject(map).toString();
    }
}
