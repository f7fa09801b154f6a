/*
 * Pairs a config id with its info; toString labels them configId and configInfo.
 */
package com.prisato.game.bean

data class UpdateConfig(val id: String, val configInfo: String) {
    override fun toString(): String {
        return "Config(configId='$id', configInfo='$configInfo')"
    }
}
