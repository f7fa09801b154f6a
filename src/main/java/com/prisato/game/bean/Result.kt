package com.prisato.game.bean

/**
 * Envelope of every response: resCode "0000" is success, "1010"/"2020" an expired session.
 * Fields, not getters, because Java reads them directly.
 */
class Result<T> {
    @JvmField
    var resCode: String? = null

    @JvmField
    var resMsg: String? = null

    @JvmField
    var resData: T? = null
}
