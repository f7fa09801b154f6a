/*
 * Holds one configuration entry as an id paired with info text.
 */
package com.prisato.game.bean

data class Config(val configId: String, val configInfo: String
) {
    override fun toString(): String {
        return "Config(configId='" + configId + "', configInfo='" + configInfo + "')"   }

}
