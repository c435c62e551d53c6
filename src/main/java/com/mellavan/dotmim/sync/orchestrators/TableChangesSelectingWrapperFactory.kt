/*
 * No-argument function object whose every call returns a newly constructed InterceptorWrapper for
 * TableChangesSelectingArgs, keeping no state between calls.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.args.TableChangesSelectingArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

object TableChangesSelectingWrapperFactory :
    () -> InterceptorWrapper<TableChangesSelectingArgs> {
    override fun invoke(): InterceptorWrapper<TableChangesSelectingArgs> = InterceptorWrapper()
}
