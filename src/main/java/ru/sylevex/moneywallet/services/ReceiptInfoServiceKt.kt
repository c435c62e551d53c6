/*
 * Runs a suspending network call and repeats it after a fixed delay while it returns Error, up to
 * maxRetries extra attempts.
 */
@file:JvmName("ReceiptInfoServiceKt")

package ru.sylevex.moneywallet.services

import android.util.Log

import kotlinx.coroutines.delay

suspend fun <T> (suspend () -> ReceiptInfoService.NetworkResult<T>).retry(
  maxRetries: Int,
  retryDelayMillis: Int = 1000): ReceiptInfoService.NetworkResult<T> {

  var retryCount = 0
  var result = this()

  // The count grows only after an Error. With maxRetries 3, counts 0, 1 and 2 pass and 3 stops the
  // loop, so there are at most four calls. A maxRetries of zero or less gives a single call.
  while (result is ReceiptInfoService.NetworkResult.Error && retryCount++ < maxRetries) {
    val stackTrace = Thread.currentThread().stackTrace.joinToString("|")

    Log.d(ReceiptInfoService.TAG, "Retry network operation (${stackTrace}): delay=$retryDelayMillis retryCount=$retryCount maxRetries=$maxRetries retryDelayMillis=$retryDelayMillis. Result=$result")

    delay(retryDelayMillis.toLong())
    result = this()
  }

  return result
}

suspend fun <T> retry(operation: suspend () -> ReceiptInfoService.NetworkResult<T>, maxRetries: Int) =
  operation.retry(maxRetries)
