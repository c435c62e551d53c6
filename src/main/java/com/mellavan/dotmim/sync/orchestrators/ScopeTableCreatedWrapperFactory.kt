/*
 * Function object producing a fresh InterceptorWrapper for ScopeTableCreatedArgs whenever it is
 * called, with no instance cached between calls.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.args.ScopeTableCreatedArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

object ScopeTableCreatedWrapperFactory : () -> InterceptorWrapper<ScopeTableCreatedArgs> {
    override fun invoke(): InterceptorWrapper<ScopeTableCreatedArgs> = InterceptorWrapper()
}
