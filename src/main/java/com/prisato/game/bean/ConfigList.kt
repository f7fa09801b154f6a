/*
 * Describes one configuration entry by code, name, info text and ids.
 */
package com.prisato.game.bean

data class ConfigList(val code: String, val configInfo: String, val configName: String, val configId: String, val id: String, val name: String)
