/*
 * Result of a file upload: compressed and original URLs plus a file id.
 */
package com.prisato.game.bean

class UploadFileBean(
    val compressUrl: String,
    val originalUrl: String,
    val fileId: String,
)
