/*
 * Holds a single nullable userId, fixed when the object is constructed.
 */
package com.prisato.game.bean

class UserInfoReq(val userId: String?)
