/*
 * A plain class, so equals, hashCode and toString are not generated; every field is required.
 */
package com.prisato.game.bean

class UserStatusBean(
    val compressFileUrl: String,
    val homeowner: String,
    val id: String,
    val nickName: String,
    val originalFileUrl: String,
    val state: String,
    val orderId: String
)
