/*
 * Holds one game type's id, name, compressed and original file URLs, and its ConfigList entries.
 */
package com.prisato.game.bean

data class GameTypeListItem(
    val compressFileUrl: String,
    val id: String,
    val name: String,
    val originalFileUrl: String,
    val configList: List<ConfigList>
)
