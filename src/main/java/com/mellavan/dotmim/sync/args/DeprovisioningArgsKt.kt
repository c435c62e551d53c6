@file:JvmName("DeprovisioningArgsKt")

package com.mellavan.dotmim.sync.args

import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper
import com.mellavan.dotmim.sync.orchestrators.BaseOrchestrator
import java.util.concurrent.ConcurrentMap
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/// <summary>
/// Occurs when a schema is about to be deprovisioned
/// </summary>
@Suppress("UNCHECKED_CAST")
inline fun BaseOrchestrator.onDeprovisioning(noinline action: (DeprovisioningArgs) -> Unit) {
    val type = typeOf<DeprovisioningArgs>()
    // The cast is unchecked; it only holds while every value stored under this KType key is a
    // wrapper for DeprovisioningArgs.
    val dictionary = interceptors.dictionary as ConcurrentMap<KType, Lazy<InterceptorWrapper<DeprovisioningArgs>>>
    // one wrapper per args type, created lazily and shared between concurrent registrations
    dictionary.getOrPut(type) { lazy { InterceptorWrapper<DeprovisioningArgs>() } }.value.set(action)
}
