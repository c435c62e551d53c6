/*
 * Creates a fresh InterceptorWrapper for HttpBatchesDownloadingArgs on each invocation, in the ()
 * -> wrapper shape that lazy accepts.
 */
package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.args.HttpBatchesDownloadingArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

internal object SnapshotDownloadingInterceptorFactory : (() -> InterceptorWrapper<HttpBatchesDownloadingArgs>) {
    override fun invoke(): InterceptorWrapper<HttpBatchesDownloadingArgs> = InterceptorWrapper()
}
