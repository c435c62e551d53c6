/*
 * Reads OkHttp request and response bodies into memory as text or bytes, reading a clone of the
 * buffer so the response source itself is not consumed and stays readable afterwards.
 */
package ru.sylevex.moneywallet.helpers

import java.io.IOException
import java.nio.charset.StandardCharsets

import okhttp3.Request
import okhttp3.ResponseBody

/**
 * Получение тела запроса как строки
 */
fun Request.readBodyString() : String {
	val copy = this.newBuilder().build()
	val buffer = okio.Buffer()
	copy.body?.writeTo(buffer)
	return buffer.readUtf8()
}

/**
 * Получение тела ответа как строки
 */
@Throws(IOException::class)
fun ResponseBody.readString() : String {
	val source = this.source()
	// Asking for Long.MAX_VALUE bytes pulls the whole body into the source buffer before the clone
	// is taken.
	source.request(Long.MAX_VALUE)
	val contentType = this.contentType()
	// The charset comes from the Content-Type header and falls back to UTF-8 when the header or
	// its charset is absent.
	val charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
	return source.buffer.clone().readString(charset)
}

/**
 * Получение тела ответа как массива байт
 */
fun ResponseBody.readByteArray() : ByteArray {
	val source = this.source()
	source.request(Long.MAX_VALUE)
	return source.buffer.clone().readByteArray()
}
