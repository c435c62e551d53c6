/*
 * Function object that builds a new InterceptorWrapper for HttpBatchesDownloadedArgs on each call,
 * so it can serve as a lazy initializer.
 */
package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.args.HttpBatchesDownloadedArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

internal object ApplyThenBatchesDownloadedInterceptorFactory : (() -> InterceptorWrapper<HttpBatchesDownloadedArgs>) {
    override fun invoke(): InterceptorWrapper<HttpBatchesDownloadedArgs> = InterceptorWrapper()
}
