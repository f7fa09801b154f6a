/*
 * Stores search history in PreUtils as one comma-joined string under searchCacheKey, newest first.
 * insertHistory moves an existing entry to the front instead of duplicating it: for example, "b,a"
 * plus "a" becomes "a,b". getSearchHistoryList splits the string back and drops empty pieces.
 */
package com.prisato.game.utils

const val searchCacheKey = "user_idsearch"


fun insertHistory(content: String) {
    val localTemp = PreUtils.get(searchCacheKey, "") as String

    val newValue = if (localTemp.isBlank()) {
        content
    } else {
        val local = localTemp
            .split(",")
            .filter { it.isNotBlank() }
            .filter { it != content }
        listOf(content)
            .plus(local)
            .joinToString(",")
    }
    PreUtils.put(searchCacheKey, newValue)
}

fun getSearchHistoryList(): List<String> {
    val localTemp = PreUtils.get(searchCacheKey, "") as String

    if (!StringUtils.isEmpty(localTemp)) {
        return localTemp
            .split(",")
            .filter { it.length > 0 }
    }
    return emptyList()
}
