package com.brareto.sa.Network.UtilNetwork

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * The file at path as a multipart part under name, keeping the file's own name.
 */
fun onPrepareImagePart(name: String, path: String): MultipartBody.Part = onPreparePart(name, path, "image/*")

fun onPrepareSoundPart(name: String, path: String): MultipartBody.Part = onPreparePart(name, path, "audio/*")

private fun onPreparePart(name: String, path: String, type: String): MultipartBody.Part {
    val file = File(path)
    // OkHttp reads the file when the body is written, so a missing file fails at upload rather
    // than here.
    return MultipartBody.Part.createFormData(name, file.name, RequestBody.create(MediaType.parse(type), file))
}
