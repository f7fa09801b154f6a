package com.prisato.game.event

/**
 * @文件描述：刷新大厅Event page页面
 **/
class RefreshHallEvent
