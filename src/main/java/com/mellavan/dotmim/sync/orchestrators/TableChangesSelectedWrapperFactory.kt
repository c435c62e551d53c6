/*
 * Function object that constructs a new InterceptorWrapper typed for TableChangesSelectedArgs on
 * every call, with no caching between invocations.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.args.TableChangesSelectedArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

object TableChangesSelectedWrapperFactory :
    () -> InterceptorWrapper<TableChangesSelectedArgs> {
    override fun invoke(): InterceptorWrapper<TableChangesSelectedArgs> = InterceptorWrapper()
}
