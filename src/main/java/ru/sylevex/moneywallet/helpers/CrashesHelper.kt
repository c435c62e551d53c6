/*
 * Reports caught errors and failed HTTP exchanges to App Center Crashes as handled errors, each
 * with a string property map and optional text attachments. Every public overload ends in one of
 * two full logError methods, one taking an OkHttp Response and one taking a Throwable. Both call
 * fillDeviceProperties on the map and add request and response details through logParams and a
 * logResponse overload. They then pass Crashes.trackError a copy of the map with blank values
 * removed. The Throwable path writes into the map it is given, so callers see these keys added to
 * their own map.
 */
@file:Suppress("DEPRECATION_ERROR")

package ru.sylevex.moneywallet.helpers

import android.util.Log
import com.microsoft.appcenter.crashes.Crashes
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog
import okhttp3.Response
import retrofit2.HttpException

object CrashesHelper {
  /**
   * Reports a message without a real failure: it builds an exception that is never thrown, trims
   * its stack to the caller, and sends the message as the "message" property through the Throwable
   * path, where "Source" is also set.
   */
  fun d(source: String, message: String) {
    val exc = Exception("Request error")
    val stacktrace = Thread.currentThread().stackTrace
    // Skip the frames of this helper so the trace starts at the caller
    exc.stackTrace = stacktrace.drop(2).dropWhile {
      it.className == CrashesHelper::class.java.name
    }.toTypedArray()
    logError(exc, source, mutableMapOf("message" to message))
  }

  @JvmStatic
  fun logError(response: Response, source: String) = logError(response, source, null as Map<String, String>?)

  @JvmStatic
  fun logError(response: Response, source: String, properties: MutableMap<String, String>) =
    logError(response, source, properties, null)

  @JvmStatic
  fun logError(response: Response, source: String, vararg attachments: ErrorAttachmentLog?) =
    logError(response, source, null as Map<String, String>?, *attachments)

  @JvmStatic
  fun logError(
    response: Response, source: String, additionalProperties: Map<String, String>?,
    vararg attachments: ErrorAttachmentLog?
  ) {
    // A new HashMap is built, so the caller's map is not changed. Writes happen in order: Source,
    // then device properties, then additional properties, then logResponse. Later writes win, so
    // an additional "Url" key is replaced by the real URL.
    val properties = hashMapOf("Source" to source)
    properties.fillDeviceProperties()
    if (additionalProperties != null) properties.putAll(additionalProperties)
    val attachArray = logResponse(response, properties)
    val exc = Exception("Request error")
    val stacktrace = Thread.currentThread().stackTrace
    exc.stackTrace = stacktrace.drop(2).dropWhile {
      it.className == CrashesHelper::class.java.name
    }.toTypedArray()

    // union returns a Set, so an attachment passed in twice is sent only once.
    val attach = if (attachArray != null) attachments.filterNotNull().union(attachArray)
    else attachments.filterNotNull()
    Log.e("CrashesHelper", "Logging response", exc)
    // Unlike the Throwable path, long values are not duplicated as attachments here.
    Crashes.trackError(exc, properties.filterValues { it.isNotBlank() }, attach)
  }

  @JvmStatic
  fun logError(throwable: Throwable, source: String) = logError(
    throwable, hashMapOf("Source" to source)
  )

  @JvmStatic
  fun logError(throwable: Throwable, source: String, properties: MutableMap<String, String>) {
    properties["Source"] = source
    logError(throwable, properties, null)
  }

  @JvmStatic
  fun logError(throwable: Throwable, properties: MutableMap<String, String>) =
    logError(throwable, properties, null)

  @JvmStatic
  fun logError(
    throwable: Throwable, properties: MutableMap<String, String>,
    vararg attachments: ErrorAttachmentLog?
  ) {
    properties.fillDeviceProperties()
    // Throwable fields are written after device properties, so they replace device keys with the
    // same name, and a missing message becomes an empty string that is filtered out when sent.
    properties["localizedMessage"] = throwable.localizedMessage ?: ""
    properties["message"] = throwable.message ?: ""
    properties["cause"] = throwable.cause?.toString() ?: ""
    val list = attachments.filterNotNull().toMutableList()
    // For a Retrofit HttpException, the Retrofit logResponse overload adds the URL, headers,
    // bodies and their attachments.
    val attachList = if (throwable is HttpException) logResponse(throwable.response()!!, properties)
    else null
    if (attachList != null) list.addAll(attachList)

    // Long property values are also sent as text attachments
    val bigProps = properties.filterValues { it.length > 126 }
    // The check runs after the HTTP data is added, so body texts are included. A 127-character
    // "Response body" value becomes the attachment "Response body.txt" and is still sent as a
    // property.
    bigProps.forEach {
      list.add(ErrorAttachmentLog.attachmentWithText(it.value, it.key + ".txt"))
    }
    Log.e("CrashesHelper", "Logging error", throwable)
    Crashes.trackError(throwable, properties.filterValues { it.isNotBlank() }, list)
  }

  private fun logResponse(
    response: Response, properties: MutableMap<String, String>
  ): List<ErrorAttachmentLog>? {
    logParams(response, properties)
    var responseBody = ""
    var requestBody = ""
    // If reading the response body fails, the placeholder text with the exception is stored
    // instead, and no response attachment is made because responseBody stays empty.
    if (response.body() != null)
      try {
        responseBody = response.body()!!.readString()
        properties["Response body"] = responseBody
      } catch (ex: Exception) {
        properties["Response body"] = "<Cannot read body>: $ex"
      }
    if (response.request().body() != null) {
      requestBody = response.request().readBodyString()
      properties["Request body"] = requestBody
    }
    // Returns null when both bodies are blank. Otherwise it returns the request attachment first,
    // then the response attachment.
    return if (responseBody.isNotBlank() || requestBody.isNotBlank()) {
      listOfNotNull(
        if (requestBody.isNotBlank())
          ErrorAttachmentLog.attachmentWithText(requestBody, "request.txt") else null,
        if (responseBody.isNotBlank())
          ErrorAttachmentLog.attachmentWithText(responseBody, "response.txt") else null
      )
    } else null
  }

  private fun <T> logResponse(
    response: retrofit2.Response<T>, properties: MutableMap<String, String>
  ): List<ErrorAttachmentLog>? {
    val resp = response.raw()
    logParams(resp, properties)
    var responseBody = ""
    var errorBody = ""
    var requestBody = ""
    if (response.body() != null) {
      try {
        // body() holds the converted Retrofit object, so this is that object's toString rather
        // than the raw bytes.
        responseBody = response.body().toString()
        properties["Response body"] = responseBody
      } catch (ex: Exception) {
        properties["Response body"] = "<Cannot read body>: $ex"
      }
    }
    if (response.errorBody() != null) {
      try {
        errorBody = response.errorBody()!!.readString()
        properties["Error Response body"] = errorBody
      } catch (ex: Exception) {
        properties["Error Response body"] = "<Cannot read errorbody>: $ex"
      }
    }
    if (response.raw().request().body() != null) {
      requestBody = response.raw().request().readBodyString()
      properties["Request body"] = requestBody
    }
    // Up to three attachments are returned, in the order request, response, response_error. Null
    // means there was nothing to attach.
    return if (responseBody.isNotBlank() || errorBody.isNotBlank() || requestBody.isNotBlank()) {
      listOfNotNull(
        if (requestBody.isNotBlank())
          ErrorAttachmentLog.attachmentWithText(requestBody, "request.txt") else null,
        if (responseBody.isNotBlank())
          ErrorAttachmentLog.attachmentWithText(responseBody, "response.txt") else null,
        if (errorBody.isNotBlank())
          ErrorAttachmentLog.attachmentWithText(errorBody, "response_error.txt") else null,
      )
    } else null
  }

  /**
   * Each request header except Authorization becomes a key such as Header "Accept". The value is
   * the one OkHttp's Headers.get returns, which is the last value for that name.
   */
  private fun logParams(response: Response, properties: MutableMap<String, String>) {
    properties["Url"] = response.request().url().toString()
    val filtered = response.request().headers().names().filterNot { it == "Authorization" }
    filtered.forEach { properties["Header \"$it\""] = response.request().headers()[it] ?: "" }
    properties["Response code"] = response.code().toString()
    properties["Request method"] = response.request().method()
  }
}
