package com.prisato.game.event

/**
 * @文件描述：刷新搜索群信息Event page页面
 **/
class RefreshGroupEvent(val searchName: String)
