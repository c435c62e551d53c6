/*
 * Creates a new InterceptorWrapper for HttpGettingServerChangesResponseArgs on each call; its
 * function type lets it initialize a lazy value.
 */
package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.args.HttpGettingServerChangesResponseArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

internal object ApplyThenServerChangesResponseInterceptorFactory : (() -> InterceptorWrapper<HttpGettingServerChangesResponseArgs>) {
    override fun invoke(): InterceptorWrapper<HttpGettingServerChangesResponseArgs> = InterceptorWrapper()
}
