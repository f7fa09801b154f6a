/*
 * Declares an empty class with no fields, so every instance carries no data.
 */
package com.prisato.game.bean

class Payload
