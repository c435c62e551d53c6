/*
 * ApplyThenGetChangesBatchHandler hands this to lazy when no HttpGettingServerChangesResponseArgs
 * interceptor exists yet; every call yields a fresh wrapper.
 */
package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.args.HttpGettingServerChangesResponseArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

internal object BatchPartResponseInterceptorFactory : (() -> InterceptorWrapper<HttpGettingServerChangesResponseArgs>) {
    override fun invoke(): InterceptorWrapper<HttpGettingServerChangesResponseArgs> = InterceptorWrapper()
}
