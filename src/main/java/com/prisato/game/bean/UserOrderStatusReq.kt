package com.prisato.game.bean

/**
 * Asks for one member's order state in the team whose IM group is groupId.
 */
class UserOrderStatusReq(val groupId: String?, val userId: String?)
