/*
 * Request carrying only the order id a user joins.
 */
package com.prisato.game.bean

class UserJoinReq(val orderId: String)
