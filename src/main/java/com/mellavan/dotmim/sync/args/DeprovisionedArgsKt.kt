@file:JvmName("DeprovisionedArgsKt")

package com.mellavan.dotmim.sync.args

import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper
import com.mellavan.dotmim.sync.orchestrators.BaseOrchestrator
import java.util.concurrent.ConcurrentMap
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/// <summary>
/// Occurs when a schema has been deprovisioned
/// </summary>
@Suppress("UNCHECKED_CAST")
inline fun BaseOrchestrator.onDeprovisioned(noinline action: (DeprovisionedArgs) -> Unit) {
    val type = typeOf<DeprovisionedArgs>()
    // The cast is unchecked; it only holds while every value stored under this KType key is a
    // wrapper for DeprovisionedArgs.
    val dictionary = interceptors.dictionary as ConcurrentMap<KType, Lazy<InterceptorWrapper<DeprovisionedArgs>>>
    // one wrapper per args type, created lazily and shared between concurrent registrations
    dictionary.getOrPut(type) { lazy { InterceptorWrapper<DeprovisionedArgs>() } }.value.set(action)
}
