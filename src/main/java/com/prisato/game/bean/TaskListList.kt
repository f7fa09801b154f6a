/*
 * One task entry with ids, name, remark, beans, cumulative amount, type and states, all strings.
 */
package com.prisato.game.bean

data class TaskListList(
    val acquireState: String,
    val beans: String,
    val cumulativeAmount: String,
    val id: String,
    val name: String,
    val recordId: String,
    val remark: String,
    val state: String,
    val type: String
)
