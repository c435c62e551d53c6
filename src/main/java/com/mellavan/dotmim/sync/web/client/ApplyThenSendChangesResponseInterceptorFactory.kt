/*
 * Each invocation creates a separate InterceptorWrapper over HttpSendingClientChangesRequestArgs;
 * as a () -> wrapper function, it can seed a lazy entry.
 */
package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.args.HttpSendingClientChangesRequestArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

internal object ApplyThenSendChangesResponseInterceptorFactory : (() -> InterceptorWrapper<HttpSendingClientChangesRequestArgs>) {
    override fun invoke(): InterceptorWrapper<HttpSendingClientChangesRequestArgs> = InterceptorWrapper()
}
