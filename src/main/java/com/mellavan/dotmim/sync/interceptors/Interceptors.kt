package com.mellavan.dotmim.sync.interceptors

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import kotlin.reflect.KType

/**
 * One lazily built wrapper per args type, keyed by that type.
 */
class Interceptors {
    val dictionary: ConcurrentMap<KType, Lazy<InterceptorWrapper<*>>> = ConcurrentHashMap()
}
