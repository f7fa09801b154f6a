package com.prisato.game.bean

/**
 * 添加一次分享任务
 */
class AddShareReq(var taskId:String) {
}
