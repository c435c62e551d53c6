/*
 * Function object creating a new InterceptorWrapper for HttpBatchesDownloadedArgs per call, usable
 * to initialize a lazy value.
 */
package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.args.HttpBatchesDownloadedArgs
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper

internal object SnapshotDownloadedInterceptorFactory : (() -> InterceptorWrapper<HttpBatchesDownloadedArgs>) {
    override fun invoke(): InterceptorWrapper<HttpBatchesDownloadedArgs> = InterceptorWrapper()
}
