/*
 * Function object returning a fresh InterceptorWrapper for HttpGettingSchemaResponseArgs whenever
 * it is invoked, so it can back a lazy value.
 */
package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.args.HttpGettingSchemaResponseArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

internal object SchemaResponseInterceptorFactory : (() -> InterceptorWrapper<HttpGettingSchemaResponseArgs>) {
    override fun invoke(): InterceptorWrapper<HttpGettingSchemaResponseArgs> = InterceptorWrapper()
}
