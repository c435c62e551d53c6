package com.mellavan.dotmim.sync.interceptors

/**
 * Holds the one action registered for an args type; set replaces it, run calls it if there is one.
 */
class InterceptorWrapper<T> {
    private var action: ((T) -> Unit)? = null

    fun set(action: (T) -> Unit) {
        this.action = action
    }

    fun run(args: T) {
        action?.invoke(args)
    }
}
