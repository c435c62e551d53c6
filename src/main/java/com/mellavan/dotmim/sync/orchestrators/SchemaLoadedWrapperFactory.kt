/*
 * Each call builds a separate InterceptorWrapper for SchemaLoadedArgs; the object keeps no state,
 * so two calls never return one instance.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.args.SchemaLoadedArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

object SchemaLoadedWrapperFactory : () -> InterceptorWrapper<SchemaLoadedArgs> {
    override fun invoke(): InterceptorWrapper<SchemaLoadedArgs> = InterceptorWrapper()
}
