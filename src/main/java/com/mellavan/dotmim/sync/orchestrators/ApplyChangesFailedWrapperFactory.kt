/*
 * Each invocation of this no-argument function object constructs a separate InterceptorWrapper for
 * ApplyChangesFailedArgs; no instance is cached between calls.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.args.ApplyChangesFailedArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

object ApplyChangesFailedWrapperFactory : () -> InterceptorWrapper<ApplyChangesFailedArgs> {
    override fun invoke(): InterceptorWrapper<ApplyChangesFailedArgs> = InterceptorWrapper()
}
