package review

import cc.zenbefen.core.activity.BaseActivity

/**
 * The store review flow as AppReviewPrompt drives it: prepared on resume, asked whether it can be
 * shown, launched after the user agrees to rate the app.
 */
interface AppReviewManager {
    fun isReviewAvailable(): Boolean

    fun prepareReview(activity: BaseActivity)

    fun launchReview(activity: BaseActivity)
}
