/*
 * Builds a fresh InterceptorWrapper for TableChangesSelectedArgs on every invocation, the same
 * result type and behaviour as TableChangesSelectedWrapperFactory.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.args.TableChangesSelectedArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

object TableChangesSelectedWrapperFactory2 :
    () -> InterceptorWrapper<TableChangesSelectedArgs> {
    override fun invoke(): InterceptorWrapper<TableChangesSelectedArgs> = InterceptorWrapper()
}
