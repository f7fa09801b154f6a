/*
 * Maps transaction code strings to their descriptions, with a lookup from a code back to its
 * constant.
 */
package com.prisato.game.bean

/**
 * 交易类型枚举
 */
enum class TransactionType(val type: String, val description: String) {
    TASK_GET("0", "任务获取"),
    RECHARGE("1", "充值"),
    CONSUME("2", "消费"),
    WITHDRAW("3", "提现"),
    INCOME("4", "收益获取"),
    XUANSHANG("6", "悬赏获取");

    companion object {
        fun fromType(type: String): TransactionType? {
            // Returns null for a code no constant has, such as "5".
            return values().find { it.type == type }
        }
    }
}
