/*
 * Function object that returns a freshly constructed InterceptorWrapper for
 * DatabaseChangesAppliedArgs on every call, with no state kept between calls.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.args.DatabaseChangesAppliedArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

object DatabaseChangesAppliedWrapperFactory : () -> InterceptorWrapper<DatabaseChangesAppliedArgs> {
    override fun invoke(): InterceptorWrapper<DatabaseChangesAppliedArgs> = InterceptorWrapper()
}
