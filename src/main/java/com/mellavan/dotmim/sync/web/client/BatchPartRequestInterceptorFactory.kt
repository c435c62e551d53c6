/*
 * ApplyThenGetChangesBatchHandler passes this to lazy when no HttpGettingServerChangesRequestArgs
 * interceptor is registered; each call returns a new wrapper.
 */
package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.args.HttpGettingServerChangesRequestArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

internal object BatchPartRequestInterceptorFactory : (() -> InterceptorWrapper<HttpGettingServerChangesRequestArgs>) {
    override fun invoke(): InterceptorWrapper<HttpGettingServerChangesRequestArgs> = InterceptorWrapper()
}
