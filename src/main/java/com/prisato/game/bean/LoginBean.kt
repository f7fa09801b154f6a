package com.prisato.game.bean

/**
 * Account data returned by the SMS login. attestationType "0" is a plain user; firstLogin "1"
 * marks the first login.
 */
class LoginBean(
    val token: String?,
    val userId: String?,
    val nickName: String?,
    val phone: String?,
    val hxToken: String?,
    val pic: String?,
    val attestationType: String?,
    val firstLogin: String?
)
