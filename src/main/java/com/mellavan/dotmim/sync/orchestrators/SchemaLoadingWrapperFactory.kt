/*
 * Stateless function object whose invocation constructs a new InterceptorWrapper typed for
 * SchemaLoadingArgs, distinct on every call.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.args.SchemaLoadingArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

object SchemaLoadingWrapperFactory : () -> InterceptorWrapper<SchemaLoadingArgs> {
    override fun invoke(): InterceptorWrapper<SchemaLoadingArgs> = InterceptorWrapper()
}
