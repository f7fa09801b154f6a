/*
 * Describes one game group: its game and group ids, names, the amount, current amount and ticket
 * held as strings, a numeric state, two file URLs, its config entries and its users. toString
 * builds one readable line from all fourteen fields.
 */
package com.prisato.game.bean

data class GameGroupList(val amount: String,
                    val evaluate: String,
                    val compressFileURL: String,
                    val configList: List<ConfigList>,
                    val currentAmount: String,
                    val gameId: String,
                    val gameName: String,
                    val id: String,
                    val groupId: String,
                    val name: String,
                    val originalFileUrl: String,
                    val ticket: String,
                    val state: Int,
                    val userList: List<UserList>) {
    /**
     * String fields print without quotes, so an empty name shows as "name=,"; both lists print as
     * "[a, b]" through each element's own toString.
     */
    override fun toString(): String {
        return "GameGroupList(amount=" + amount +
                ", evaluate=" + evaluate +
                ", compressFileURL=" + compressFileURL +
                ", configList=" + configList +
                ", currentAmount=" + currentAmount +
                ", gameId=" + gameId +
                ", gameName=" + gameName +
                ", id=" + id +
                ", groupId=" + groupId +
                ", name=" + name +
                ", originalFileUrl=" + originalFileUrl +
                ", ticket=" + ticket +
                ", state=" + state +
                ", userList=" + userList +")"
    }
}
