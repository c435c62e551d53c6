/*
 * Function object that constructs a fresh InterceptorWrapper typed for DeprovisioningArgs each
 * time it is called; it keeps no state between calls.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.args.DeprovisioningArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

object DeprovisioningWrapperFactory : () -> InterceptorWrapper<DeprovisioningArgs> {
    override fun invoke(): InterceptorWrapper<DeprovisioningArgs> = InterceptorWrapper()
}
