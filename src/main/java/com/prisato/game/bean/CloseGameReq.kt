package com.prisato.game.bean

/**
 * 关闭游戏Bean
 */
class CloseGameReq(val orderId:String) {
}
