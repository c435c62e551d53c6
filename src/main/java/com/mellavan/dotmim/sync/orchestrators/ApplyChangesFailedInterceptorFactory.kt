/*
 * Function object whose every call builds a new InterceptorWrapper typed for
 * ApplyChangesFailedArgs, so callers never share one instance.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.args.ApplyChangesFailedArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

object ApplyChangesFailedInterceptorFactory : () -> InterceptorWrapper<ApplyChangesFailedArgs> {
    override fun invoke(): InterceptorWrapper<ApplyChangesFailedArgs> = InterceptorWrapper()
}
