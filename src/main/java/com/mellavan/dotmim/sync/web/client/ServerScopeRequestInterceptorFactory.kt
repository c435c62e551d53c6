/*
 * Returns a newly created InterceptorWrapper for HttpGettingScopeRequestArgs on every call, which
 * fits lazy(...) as an initializer.
 */
package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.args.HttpGettingScopeRequestArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

internal object ServerScopeRequestInterceptorFactory : (() -> InterceptorWrapper<HttpGettingScopeRequestArgs>) {
    override fun invoke(): InterceptorWrapper<HttpGettingScopeRequestArgs> = InterceptorWrapper()
}
