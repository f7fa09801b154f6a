/*
 * Holds a user profile; every field defaults to null, so callers may pass any subset by name.
 */
package com.prisato.game.bean

data class UserPersonBean(
    val compressFileUrl: String? = null,
    val evaluate: String? = null,
    val mainGame: String? = null,
    val mainGameId: String? = null,
    val biography: String? = null,
    val nickName: String? = null,
    val originalFileUrl: String? = null,
    val phone: String? = null,
    val pic: String? = null,
    val userId: String? = null,
    var attestationType:String? = null,
    val tagList: List<TagList>? = null,
    val gender: String? = null,
)
