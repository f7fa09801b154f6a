/*
 * Recharge request holding bean count, money and pay type, all as strings.
 */
package com.prisato.game.bean

data class RechargePayReq(
    val beans: String,
    val money: String,
    val payType: String
)
