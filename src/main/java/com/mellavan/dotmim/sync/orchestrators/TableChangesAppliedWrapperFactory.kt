/*
 * Function object that returns a newly constructed InterceptorWrapper for TableChangesAppliedArgs
 * on each call, keeping no state between calls.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.args.TableChangesAppliedArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

object TableChangesAppliedWrapperFactory : () -> InterceptorWrapper<TableChangesAppliedArgs> {
    override fun invoke(): InterceptorWrapper<TableChangesAppliedArgs> = InterceptorWrapper()
}
