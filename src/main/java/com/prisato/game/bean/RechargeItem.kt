/*
 * Pairs a money amount with beans; money is var, so it can change after construction, while beans
 * cannot.
 */
package com.prisato.game.bean

class RechargeItem(
    var money: String,
    val beans: String
) {
}
