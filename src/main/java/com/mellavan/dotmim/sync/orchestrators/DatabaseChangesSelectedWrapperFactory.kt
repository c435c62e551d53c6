/*
 * Each call produces a brand-new InterceptorWrapper bound to DatabaseChangesSelectedArgs; the
 * object itself holds no state, so repeated calls give distinct instances.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.args.DatabaseChangesSelectedArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

object DatabaseChangesSelectedWrapperFactory :
    () -> InterceptorWrapper<DatabaseChangesSelectedArgs> {
    override fun invoke(): InterceptorWrapper<DatabaseChangesSelectedArgs> = InterceptorWrapper()
}
