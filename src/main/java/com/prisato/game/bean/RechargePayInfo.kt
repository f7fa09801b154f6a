/*
 * Holds payment parameters as immutable Strings: app and partner ids, nonce, package value, order
 * ids, prepay id, sign, timestamp and order string.
 */
package com.prisato.game.bean

data class RechargePayInfo(
    val appId: String,
    val nonceStr: String,
    val packageValue: String,
    val partnerId: String,
    val payOrderId: String,
    val prepayId: String,
    val sign: String,
    val timeStamp: String,
    val orderStr: String
)
