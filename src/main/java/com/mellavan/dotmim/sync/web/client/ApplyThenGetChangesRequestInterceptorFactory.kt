/*
 * No-argument function object yielding a new InterceptorWrapper for
 * HttpSendingClientChangesRequestArgs each time, usable wherever lazy needs an initializer.
 */
package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.args.HttpSendingClientChangesRequestArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

internal object ApplyThenGetChangesRequestInterceptorFactory : (() -> InterceptorWrapper<HttpSendingClientChangesRequestArgs>) {
    override fun invoke(): InterceptorWrapper<HttpSendingClientChangesRequestArgs> = InterceptorWrapper()
}
