package com.prisato.game.bean

/**
 * 游戏开始 Bean
 */
data class BeginGameReq(val orderId:String, val state:String);
