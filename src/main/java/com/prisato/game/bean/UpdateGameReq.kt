/*
 * Game update request keyed by id, with amount, ticket, name, game id and config entries; its
 * toString begins with CreateGameReq and leaves out id.
 */
package com.prisato.game.bean

data class UpdateGameReq(
    val id: String,
    val amount: Int,
    val configList: List<UpdateConfig>,
    val gameId: String,
    val name: String,
    val ticket: Int,
) {
    override fun toString(): String {
        return "CreateGameReq(amount=$amount, configList=$configList, gameId='$gameId', name='$name', ticket=$ticket)"
    }
}
