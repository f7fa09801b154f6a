/*
 * Pairs a phone number with a code; either may be null.
 */
package com.prisato.game.bean

class SmsBean(val phone: String?, val code: String?)
