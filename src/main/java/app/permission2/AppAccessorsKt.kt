package app.permission2

import android.content.Context
import androidx.fragment.app.Fragment
import cc.zenbefen.model.repository.DashboardRepository
import dc.BaseApplication

/*
 * getAppComponent() in the form its callers write it: the application object, the same one that
 * Context.getApp() and Fragment.appComponent give.
 */

@JvmName("appComponentOf")
fun Fragment.getAppComponent(): BaseApplication = requireContext().getApp()

fun Context.getAppComponent(): BaseApplication = getApp()

/** The application's dashboard repository, as screens reach it. */
fun Fragment.getDashboardRepository(): DashboardRepository = requireContext().getApp().dashboardRepository

fun Context.getDashboardRepository(): DashboardRepository = getApp().dashboardRepository
