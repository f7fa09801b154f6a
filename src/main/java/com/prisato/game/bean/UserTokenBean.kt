/*
 * Immutable pair of a token and an hxToken, both required and non-null.
 */
package com.prisato.game.bean

data class UserTokenBean(
    val token: String,
    val hxToken: String
)
