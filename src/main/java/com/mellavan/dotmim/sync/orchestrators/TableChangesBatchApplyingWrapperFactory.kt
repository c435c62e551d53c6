/*
 * Stateless function object: each invocation constructs a fresh InterceptorWrapper for
 * TableChangesBatchApplyingArgs, so separate callers never share a single wrapper instance.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.args.TableChangesBatchApplyingArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

object TableChangesBatchApplyingWrapperFactory :
    () -> InterceptorWrapper<TableChangesBatchApplyingArgs> {
    override fun invoke(): InterceptorWrapper<TableChangesBatchApplyingArgs> = InterceptorWrapper()
}
