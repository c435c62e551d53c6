/*
 * Starts the Play in-app review flow for AppRate, the AppRateBase subclass. The review is
 * requested and launched asynchronously, and the outcome is stored through
 * AppRatePreferenceHelper.
 */
package ru.sylevex.moneywallet.appRate

import android.app.Activity
import android.content.Context

import com.google.android.play.core.review.ReviewManagerFactory

class AppRate(context: Context) : AppRateBase(context) {

    /**
     * A completed review turns the prompt off for good. A failed request or a failed launch only
     * sets a remind interval instead.
     */
    override fun launchAppReview(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnSuccessListener {
                    AppRatePreferenceHelper.setAgreeShowDialog(context, false)
                }
                flow.addOnFailureListener {
                    AppRatePreferenceHelper.setRemindInterval(context)
                }
            }
            else {
                AppRatePreferenceHelper.setRemindInterval(context)
            }
        }
    }
}
