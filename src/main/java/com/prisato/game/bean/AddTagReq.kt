/*
 * Holds a single nullable name, fixed when the object is constructed.
 */
package com.prisato.game.bean

class AddTagReq(val name: String?)
