/*
 * Carries the settings for creating a game, including its list of Config entries.
 */
package com.prisato.game.bean

data class CreateGameReq(
    val amount: Int,
    val configList: List<Config>,
    val gameId: String,
    val name: String,
    val ticket: Int,
    val type: String)
    {
    /**
     * Prints every field except type; each Config in configList prints through Config's own
     * toString.
     */
    override fun toString(): String {
        return "CreateGameReq(amount=" + amount + ", configList=" + configList +
                ", gameId='" + gameId + "', name='" + name + "'" +
                ", ticket=" + ticket +
                ")"

    }
}
