@file:JvmName("HttpBatchesDownloadingArgsKt")

package com.mellavan.dotmim.sync.args

import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper
import com.mellavan.dotmim.sync.orchestrators.BaseOrchestrator
import java.util.concurrent.ConcurrentMap
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/// <summary>
/// Occurs when batches are downloading through HTTP
/// </summary>
@Suppress("UNCHECKED_CAST")
inline fun BaseOrchestrator.onHttpBatchesDownloadingArgs(noinline action: (HttpBatchesDownloadingArgs) -> Unit) {
    val type = typeOf<HttpBatchesDownloadingArgs>()
    // The cast is unchecked, since generic arguments are erased at runtime; every value stored
    // under this KType key must wrap HttpBatchesDownloadingArgs.
    val dictionary = interceptors.dictionary as ConcurrentMap<KType, Lazy<InterceptorWrapper<HttpBatchesDownloadingArgs>>>
    // one wrapper per args type, created lazily and shared between concurrent registrations
    dictionary.getOrPut(type) { lazy { InterceptorWrapper<HttpBatchesDownloadingArgs>() } }.value.set(action)
}
