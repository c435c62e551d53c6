/*
 * Produces a new InterceptorWrapper for HttpGettingSchemaRequestArgs per call, shaped as a () ->
 * wrapper function for lazy initialization.
 */
package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.args.HttpGettingSchemaRequestArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

internal object SchemaRequestInterceptorFactory : (() -> InterceptorWrapper<HttpGettingSchemaRequestArgs>) {
    override fun invoke(): InterceptorWrapper<HttpGettingSchemaRequestArgs> = InterceptorWrapper()
}
