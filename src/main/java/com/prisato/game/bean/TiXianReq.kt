package com.prisato.game.bean

/**
 *  提现请求
 *  beans:豆子金额
 *
 * creditedAccount:到账方式
 *
 * type: 类型
 */
class TiXianReq(var beans: String,var creditedAccount:String,var type:String)
