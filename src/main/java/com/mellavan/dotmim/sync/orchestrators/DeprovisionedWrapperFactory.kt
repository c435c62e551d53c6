/*
 * Invoking this stateless function object yields a new InterceptorWrapper for DeprovisionedArgs, a
 * distinct instance on every call.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.args.DeprovisionedArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

object DeprovisionedWrapperFactory : () -> InterceptorWrapper<DeprovisionedArgs> {
    override fun invoke(): InterceptorWrapper<DeprovisionedArgs> = InterceptorWrapper()
}
