/*
 * Carries a group's amount, id, name, state, ticket and type, all as strings, with data-class
 * value equality.
 */
package com.prisato.game.bean

data class GroupDetailBean(
    val amount: String,
    val id: String,
    val name: String,
    val state: String,
    val ticket: String,
    val type: String
)
