/*
 * Holds a user's bean balance and user id, both as strings.
 */
package com.prisato.game.bean

data class UserBalanceBean(val beans: String, val userId: String)
