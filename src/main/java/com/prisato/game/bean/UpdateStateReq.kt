/*
 * Request pairing an order id with the state to set on it.
 */
package com.prisato.game.bean

class UpdateStateReq(
    //订单id
    val orderId: String,
    //状态
    val state: String,
)
