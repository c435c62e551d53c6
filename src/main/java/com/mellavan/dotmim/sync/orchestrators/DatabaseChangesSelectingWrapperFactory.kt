/*
 * No-argument function object: invoking it constructs a new InterceptorWrapper for
 * DatabaseChangesSelectingArgs each time, so no wrapper is reused across callers.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.args.DatabaseChangesSelectingArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

object DatabaseChangesSelectingWrapperFactory :
    () -> InterceptorWrapper<DatabaseChangesSelectingArgs> {
    override fun invoke(): InterceptorWrapper<DatabaseChangesSelectingArgs> = InterceptorWrapper()
}
