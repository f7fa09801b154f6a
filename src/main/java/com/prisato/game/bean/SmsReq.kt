/*
 * Request body holding only a phone number, which may be null.
 */
package com.prisato.game.bean

class SmsReq(val phone: String?)
