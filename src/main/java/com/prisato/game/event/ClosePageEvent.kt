package com.prisato.game.event

/**
 * @文件描述：关闭页面Event
 **/
class ClosePageEvent
