/*
 * Builds a separate InterceptorWrapper for HttpGettingServerChangesRequestArgs on each invocation;
 * as a no-argument function, it can initialize a lazy entry.
 */
package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.args.HttpGettingServerChangesRequestArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

internal object ServerChangesRequestInterceptorFactory : (() -> InterceptorWrapper<HttpGettingServerChangesRequestArgs>) {
    override fun invoke(): InterceptorWrapper<HttpGettingServerChangesRequestArgs> = InterceptorWrapper()
}
