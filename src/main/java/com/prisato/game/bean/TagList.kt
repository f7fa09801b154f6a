/*
 * Holds one tag name; as a data class, equality compares that name.
 */
package com.prisato.game.bean

data class TagList(
    val tagName: String
)
