/*
 * Function object returning a newly constructed InterceptorWrapper over Any on each call, not
 * bound to a specific args type.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

object GenericInterceptorFactory : () -> InterceptorWrapper<Any> {
    override fun invoke(): InterceptorWrapper<Any> = InterceptorWrapper()
}
