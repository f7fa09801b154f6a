package com.prisato.game.bean

/**
 * An evaluation tag; id "-1" is the local "add" entry.
 */
data class HotTagItem(val id: String?, val name: String?)
