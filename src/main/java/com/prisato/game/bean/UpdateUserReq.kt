package com.prisato.game.bean

/**
 *  mainGameId 我的主游
 *  nickName  我的昵称
 *  pic 头像的地址
 */
data class UpdateUserReq(
    val biography: String,
    val mainGameId: String,
    val nickName: String,
    val pic: String,
    val gender: String,
)
