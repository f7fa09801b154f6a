package com.prisato.game.bean

/**
 * 反馈
 */
class FeedBackReq(var content: String, var phone :String) {
}
