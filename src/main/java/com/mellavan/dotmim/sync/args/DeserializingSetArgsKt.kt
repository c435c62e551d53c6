@file:JvmName("DeserializingSetArgsKt")

package com.mellavan.dotmim.sync.args

import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper
import com.mellavan.dotmim.sync.orchestrators.BaseOrchestrator
import java.util.concurrent.ConcurrentMap
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/// <summary>
/// Occurs when the schema from a batch file is readed
/// </summary>
@Suppress("UNCHECKED_CAST")
inline fun BaseOrchestrator.onDeserializingSet(noinline action: (DeserializingSetArgs) -> Unit) {
    val type = typeOf<DeserializingSetArgs>()
    // The cast is unchecked, since generic arguments are erased at runtime; every value under this
    // key must wrap DeserializingSetArgs.
    val dictionary = interceptors.dictionary as ConcurrentMap<KType, Lazy<InterceptorWrapper<DeserializingSetArgs>>>
    // one wrapper per args type, created lazily and shared between concurrent registrations
    dictionary.getOrPut(type) { lazy { InterceptorWrapper<DeserializingSetArgs>() } }.value.set(action)
}
