/*
 * Invoking this no-argument function object builds a separate InterceptorWrapper typed for
 * TableChangesApplyingArgs every time, so no instance is reused between calls.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.args.TableChangesApplyingArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

object TableChangesApplyingWrapperFactory : () -> InterceptorWrapper<TableChangesApplyingArgs> {
    override fun invoke(): InterceptorWrapper<TableChangesApplyingArgs> = InterceptorWrapper()
}
