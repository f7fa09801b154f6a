/*
 * Holds one user entry's id, names, file URLs and state, all non-null.
 */
package com.prisato.game.bean

data class UserList(
    val compressFileURL: String,
    val id: String,
    val homeowner: String,
    val nickName: String,
    val originalFileUrl: String,
    val state: String
)
