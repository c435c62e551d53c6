/*
 * Each call yields a brand-new InterceptorWrapper bound to TableChangesBatchAppliedArgs; the
 * object holds no state, so repeated calls give distinct instances.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.args.TableChangesBatchAppliedArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

object TableChangesBatchAppliedWrapperFactory : () -> InterceptorWrapper<TableChangesBatchAppliedArgs> {
    override fun invoke(): InterceptorWrapper<TableChangesBatchAppliedArgs> = InterceptorWrapper()
}
