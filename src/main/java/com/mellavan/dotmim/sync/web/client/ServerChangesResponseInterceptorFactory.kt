/*
 * Each call returns a new InterceptorWrapper for HttpGettingServerChangesResponseArgs; its () ->
 * wrapper type makes it usable as a lazy initializer.
 */
package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.args.HttpGettingServerChangesResponseArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

internal object ServerChangesResponseInterceptorFactory : (() -> InterceptorWrapper<HttpGettingServerChangesResponseArgs>) {
    override fun invoke(): InterceptorWrapper<HttpGettingServerChangesResponseArgs> = InterceptorWrapper()
}
