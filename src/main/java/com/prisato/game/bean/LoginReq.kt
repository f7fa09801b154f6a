package com.prisato.game.bean

/**
 * SMS login body; type is the login kind ("2" for SMS code).
 */
class LoginReq(val phone: String?, val code: String?, val type: String?)
