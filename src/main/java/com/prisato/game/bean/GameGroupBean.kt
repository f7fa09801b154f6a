/*
 * Pairs a list of game groups with a separate total count.
 */
package com.prisato.game.bean

data class GameGroupBean(val data: List<GameGroupList>,
                         val total: Long
)
