package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.Progress
import com.mellavan.dotmim.sync.SyncContext
import com.mellavan.dotmim.sync.args.ProgressArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper
import com.mellavan.dotmim.sync.interceptors.Interceptors
import kotlin.reflect.typeOf

/**
 * Holds the interceptors registered through the on... extensions and raises them.
 */
abstract class BaseOrchestrator {
    val interceptors = Interceptors()

    /**
     * Reports args raised within the session of context.
     */
    @Suppress("UNUSED_PARAMETER")
    fun reportProgress(context: SyncContext, progress: Progress<ProgressArgs>, args: ProgressArgs) {
        progress.report(args)
    }

    /**
     * Runs the interceptor registered for the args type; factory makes an empty one if none is.
     */
    @Suppress("UNCHECKED_CAST")
    internal inline fun <reified T> intercept(args: T, noinline factory: () -> InterceptorWrapper<T>) {
        val wrapper = interceptors.dictionary.getOrPut(typeOf<T>()) { lazy(factory) }.value
        (wrapper as InterceptorWrapper<T>).run(args)
    }

    internal inline fun <reified T : ProgressArgs> report(
        args: T, progress: Progress<ProgressArgs>, noinline factory: () -> InterceptorWrapper<T>
    ) {
        intercept(args, factory)
        progress.report(args)
    }
}
