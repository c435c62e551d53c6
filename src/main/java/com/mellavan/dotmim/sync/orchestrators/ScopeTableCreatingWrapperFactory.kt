/*
 * Each invocation constructs a new InterceptorWrapper typed for ScopeTableCreatingArgs, so every
 * caller receives its own instance rather than a shared one.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.args.ScopeTableCreatingArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

object ScopeTableCreatingWrapperFactory :
    () -> InterceptorWrapper<ScopeTableCreatingArgs> {
    override fun invoke(): InterceptorWrapper<ScopeTableCreatingArgs> = InterceptorWrapper()
}
