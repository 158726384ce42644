package app.permission2

import android.app.Activity
import android.content.Context
import android.os.Build
import validation.ValidatedInput
import app.util2.DeviceUtils
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.model.repository.DashboardRepository
import dc.BaseApplication

/**
 * The app's one accessor of the application object, from any context (activity, service, view or
 * a fragment's requireContext()). Throws ClassCastException if the application is not a
 * BaseApplication.
 */
fun Context.getApp(): BaseApplication = applicationContext as BaseApplication

val Activity.app: BaseApplication get() = getApp()
val Activity.accountRepository: AccountRepository get() = app.accountRepository
val Activity.dashboardRepository: DashboardRepository get() = app.dashboardRepository

/**
 * Does nothing when the input is null; showKeyboard behaves the same way.
 */
fun Activity.hideKeyboard(validatedInput: ValidatedInput?) {
    validatedInput?.let { input ->
        DeviceUtils.hideKeyboard(this, input.editText)
    }
}

/**
 * The version check runs first, so isInMultiWindowMode is only read on API 24 and up. A null
 * activity gives false.
 */
fun Activity?.isInMultiWindow() =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && this != null && isInMultiWindowMode

fun Activity.showKeyboard(validatedInput: ValidatedInput?) {
    validatedInput?.let { input ->
        DeviceUtils.showKeyboard(input.editText, window)
    }
}
