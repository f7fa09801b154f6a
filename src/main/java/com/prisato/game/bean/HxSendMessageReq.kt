/*
 * Bundles one message's ids, sender, recipient, chat type, payload and security fields; timestamp
 * is an Int, and every other value except payload is a String.
 */
package com.prisato.game.bean

data class HxSendMessageReq(
    val callId: String,
    val chat_type: String,
    val eventType: String,
    val from: String,
    val group_id: String,
    val msg_id: String,
    val payload: Payload,
    val security: String,
    val securityVersion: String,
    val timestamp: Int,
    val to: String
)
