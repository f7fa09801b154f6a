/*
 * Wraps a single invitation string; as a plain class, it compares by identity rather than by
 * value.
 */
package com.prisato.game.bean

class InvitationUserReq(val invitationInfo: String) {

}
