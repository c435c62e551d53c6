/*
 * Registers the action that runs whenever TableChangesAppliedArgs are intercepted; a second
 * registration replaces the first.
 */
@file:JvmName("TableChangesAppliedArgsKt")

package com.mellavan.dotmim.sync.args

import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper
import com.mellavan.dotmim.sync.orchestrators.BaseOrchestrator
import java.util.concurrent.ConcurrentMap
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/// <summary>
/// Occurs after changes are applied for a table
/// </summary>
@Suppress("UNCHECKED_CAST")
inline fun BaseOrchestrator.onTableChangesApplied(noinline action: (TableChangesAppliedArgs) -> Unit) {
    val type = typeOf<TableChangesAppliedArgs>()
    val dictionary = interceptors.dictionary as ConcurrentMap<KType, Lazy<InterceptorWrapper<TableChangesAppliedArgs>>>
    // Uses the same KType key as intercept. The lazy wrapper stored in the map is built once and
    // shared by every later registration and run.
    dictionary.getOrPut(type) { lazy { InterceptorWrapper<TableChangesAppliedArgs>() } }.value.set(action)
}
