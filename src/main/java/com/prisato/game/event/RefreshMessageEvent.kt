package com.prisato.game.event

/**
 * @文件描述：刷新消息页面Event page页面
 **/
class RefreshMessageEvent
