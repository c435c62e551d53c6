@file:JvmName("HttpBatchesDownloadedArgsKt")

package com.mellavan.dotmim.sync.args

import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper
import com.mellavan.dotmim.sync.orchestrators.BaseOrchestrator
import java.util.concurrent.ConcurrentMap
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/// <summary>
/// Occurs when batches are downloaded through HTTP
/// </summary>
@Suppress("UNCHECKED_CAST")
inline fun BaseOrchestrator.onHttpBatchesDownloadedArgs(noinline action: (HttpBatchesDownloadedArgs) -> Unit) {
    val type = typeOf<HttpBatchesDownloadedArgs>()
    // The cast is unchecked, since generic arguments are erased at runtime; every value stored
    // under this KType key must wrap HttpBatchesDownloadedArgs.
    val dictionary = interceptors.dictionary as ConcurrentMap<KType, Lazy<InterceptorWrapper<HttpBatchesDownloadedArgs>>>
    // one wrapper per args type, created lazily and shared between concurrent registrations
    dictionary.getOrPut(type) { lazy { InterceptorWrapper<HttpBatchesDownloadedArgs>() } }.value.set(action)
}
