/*
 * Downloads one server batch part per call. Request interceptors run first, then progress is
 * raised and the part's bytes are fetched through orchestrator.service.moreChanges and passed to
 * orchestrator.serialize. Response interceptors run last, followed by a progress report.
 * Interceptors are looked up by the KType of their args in the orchestrator's shared dictionary,
 * and a lazy default is registered for a type the first time it is missing.
 */
package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.Progress
import com.mellavan.dotmim.sync.SyncContext
import com.mellavan.dotmim.sync.args.HttpGettingServerChangesRequestArgs
import com.mellavan.dotmim.sync.args.HttpGettingServerChangesResponseArgs
import com.mellavan.dotmim.sync.args.ProgressArgs
import com.mellavan.dotmim.sync.batch.BatchInfo
import com.mellavan.dotmim.sync.batch.BatchPartInfo
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper
import com.mellavan.dotmim.sync.orchestrators.BaseOrchestrator
import java.util.concurrent.ConcurrentMap
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Holds the state shared by every part download; initialPctProgress is the progress reached before
 * any part starts, and serverBatchInfo.batchPartsInfo must be non-null, otherwise each call throws
 * at its !!.
 */
internal class ApplyThenGetChangesBatchHandler(
    val ctx: SyncContext,
    val serverBatchInfo: BatchInfo,
    val summaryResponseContent: HttpMessageSummaryResponse,
    val orchestrator: WebClientOrchestrator,
    val initialPctProgress: Double,
    val progress: Progress<ProgressArgs>
    ) : suspend (BatchPartInfo) -> Unit  {
    /**
     * The map and wrapper casts are unchecked and hold only while each KType key maps to a wrapper
     * of that same args type.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(batchPartInfo: BatchPartInfo) {
        // The request carries ctx, while the interceptor args built next carry the summary
        // response's sync context.
        val httpGetMoreChangesRequest = HttpMessageGetMoreChangesRequest(
            ctx,
            batchPartInfo.index
        )

        val httpGetMoreChangesRequestArgs: HttpGettingServerChangesRequestArgs =
            HttpGettingServerChangesRequestArgs(
                batchPartInfo.index,
                serverBatchInfo.batchPartsInfo!!.size,
                summaryResponseContent.syncContext,
                orchestrator.serviceHost
            )

        // Get interceptor, registering a lazy one for this args type if none exists yet
        val interceptorDictionary =
            orchestrator.interceptors.dictionary as ConcurrentMap<KType, Lazy<InterceptorWrapper<*>>>
        val requestType: KType = typeOf<HttpGettingServerChangesRequestArgs>()
        // ConcurrentMap.getOrPut stores through putIfAbsent, so concurrent callers share one Lazy,
        // and its default synchronized mode runs the factory only once.
        val requestInterceptor = interceptorDictionary.getOrPut(requestType) {
            lazy(BatchPartRequestInterceptorFactory)
        }
        (requestInterceptor.value as InterceptorWrapper<HttpGettingServerChangesRequestArgs>)
            .run(httpGetMoreChangesRequestArgs)

        // 20% of progression are for the request to server here
        ctx.progressPercentage = initialPctProgress + (batchPartInfo.index + 1) * .2 / serverBatchInfo.batchPartsInfo!!.size

        // The progress step above adds 0.2/size per part with a 0-based index: starting at 0.5
        // with 4 parts, index 1 gives 0.5 + 2*0.2/4 = 0.6 and the last part gives 0.7. The cast
        // throws unless the service returns a ByteArray.
        var getChangesResponse = orchestrator.service.moreChanges(
            orchestrator.authHeader,
            httpGetMoreChangesRequest,
            orchestrator.converter
        ) as ByteArray

        orchestrator.serialize(getChangesResponse,
            batchPartInfo.fileName,
            serverBatchInfo.directoryFullPath,
            orchestrator as BaseOrchestrator
        )

        // The downloaded part is raw bytes, so set the correct object type here
        batchPartInfo.serializedType = BatchPartInfo::class.java

        val httpGetMoreChangesResponse = HttpGettingServerChangesResponseArgs(
            serverBatchInfo,
            batchPartInfo.index,
            batchPartInfo.rowsCount,
            summaryResponseContent.syncContext,
            orchestrator.serviceHost
        )

        // Interceptors
        val responseType: KType = typeOf<HttpGettingServerChangesResponseArgs>()
        val responseInterceptor = interceptorDictionary.getOrPut(responseType) {
            lazy(BatchPartResponseInterceptorFactory)
        }
        (responseInterceptor.value as InterceptorWrapper<HttpGettingServerChangesResponseArgs>)
            .run(httpGetMoreChangesResponse)

        // Progress is reported after the response interceptors have run on the same args object.
        orchestrator.reportProgress(ctx, progress, httpGetMoreChangesResponse)


    }

}
