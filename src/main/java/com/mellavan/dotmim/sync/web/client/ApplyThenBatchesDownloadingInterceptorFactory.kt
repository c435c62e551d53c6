/*
 * Returns a new InterceptorWrapper typed for HttpBatchesDownloadingArgs on every invocation, so it
 * can act as a lazy(...) initializer.
 */
package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.args.HttpBatchesDownloadingArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

internal object ApplyThenBatchesDownloadingInterceptorFactory : (() -> InterceptorWrapper<HttpBatchesDownloadingArgs>) {
    override fun invoke(): InterceptorWrapper<HttpBatchesDownloadingArgs> = InterceptorWrapper()
}
