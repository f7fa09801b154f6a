package com.prisato.game.bean

/**
 * 单个评分完成
 */
class CompleteOrderReq(var content :String, var  orderId:String, var score:Double, var tagId:String) {
}
