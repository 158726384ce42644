package app.playreview

import cc.zenbefen.core.activity.BaseActivity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import review.AppReviewManager

/**
 * Google Play in-app review: the review info is requested ahead, and the flow can be launched only
 * once it has arrived. Each info is used for one launch.
 */
class PlayReviewLauncher : AppReviewManager {

    private var reviewInfo: ReviewInfo? = null

    override fun isReviewAvailable(): Boolean = reviewInfo != null

    override fun prepareReview(activity: BaseActivity) {
        if (reviewInfo != null) {
            return
        }
        ReviewManagerFactory.create(activity).requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                reviewInfo = task.result
            }
        }
    }

    override fun launchReview(activity: BaseActivity) {
        val info = reviewInfo ?: return
        reviewInfo = null
        ReviewManagerFactory.create(activity).launchReviewFlow(activity, info)
    }
}
