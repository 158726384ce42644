/*
 * Keeps the overview home-screen widget drawn and its data fresh. onUpdate reads the user from
 * UserPreferences: signed-out widgets get a layout that opens the app, and widgets with no stored
 * data timestamp get a loading layout and a refresh. The rest are drawn by renderWidget from
 * stored OverviewData, plus a refresh when that data is stale. enqueueRefresh throttles through a
 * separate per-widget millisecond timestamp and enqueues OverviewRefreshWorker. renderWidget sits
 * in the companion, needing no provider instance, and on Android 12+ supplies three size-keyed
 * layouts.
 */
package cc.zenbefen.homescreenwidgets.overview

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.SizeF
import android.view.View
import android.widget.RemoteViews
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import cc.zenbefen.homescreenwidgets.overview.activity.OverviewOrganizationPickerActivity
import cc.zenbefen.homescreenwidgets.overview.model.OverviewData
import cc.zenbefen.homescreenwidgets.overview.model.deleteOverviewData
import cc.zenbefen.homescreenwidgets.overview.model.getOverviewData
import cc.zenbefen.homescreenwidgets.overview.model.getOverviewDataTs
import cc.zenbefen.homescreenwidgets.overview.model.saveOverviewDataTs
import cc.zenbefen.logevents.device.activity.DeviceTimelineActivity
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.additional.User
import app.device.state.IntentProvider
import app.prefs.UserPreferences
import app.resources5.RelativeDateFormatter
import app.resources5.ResourceIds.deviceCountPlural
import app.resources5.TextIds.lastUpdatedFormat
import app.resources5.TextIds.offlineLabelId
import app.resources5.TextIds.onlineLabelId
import app.widget2.BaseOverviewWidgetProvider
import app.widget2.OverviewWidgetIds.widgetErrorId
import app.widget2.OverviewWidgetIds.widgetFooterId
import app.widget2.OverviewWidgetIds.widgetIconId
import app.widget2.OverviewWidgetIds.widgetProgressId
import app.widget2.OverviewWidgetIds.widgetStatusId
import app.widget2.OverviewWidgetIds.widgetSubtitleId
import app.widget2.OverviewWidgetIds.widgetTitleId
import app.widget2.OverviewWidgetLayouts.overviewWidgetEmptyLayout
import app.widget2.OverviewWidgetLayouts.overviewWidgetFooterLayout
import app.widget2.OverviewWidgetLayouts.overviewWidgetHeaderLayout
import app.widget2.OverviewWidgetLayouts.overviewWidgetItemLayout
import app.widget2.OverviewWidgetLayouts.overviewWidgetTallLayout
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneId

class OverviewWidgetProvider: BaseOverviewWidgetProvider() {

    /**
     * Goes into the refresh worker's input data; it must be assigned before enqueueRefresh runs,
     * since reading an unset lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var serverData: ServerData

    /**
     * Supplies the launch intent for the signed-out layout; the same lateinit rule applies before
     * createLoggedOutViews reads it.
     */
    lateinit var intentProvider: IntentProvider

    companion object {
        /**
         * Builds every layout fresh from overviewData and pushes it to the one widget. The same
         * status strings and click intents are set on each layout because every RemoteViews is
         * shown on its own.
         */
        fun renderWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, overviewData: OverviewData) {
            // Full layout: the only one used below Android 12 and the largest size choice above
            // it.
            val views = RemoteViews(context.packageName, overviewWidgetTallLayout)
            // With no events the list view at widgetProgressId is hidden and the status view shown
            // instead, so no adapter or click template is set.
            if (overviewData.logEvents.isEmpty()) {
                views.setViewVisibility(widgetProgressId, View.GONE)
                views.setViewVisibility(widgetStatusId, View.VISIBLE)
            } else {
                views.setViewVisibility(widgetProgressId, View.VISIBLE)
                views.setViewVisibility(widgetStatusId, View.GONE)
                // Android 12+ gets the rows inline through RemoteCollectionItems, so no service is
                // bound. Each row is keyed by its event id, matching the factory's stable ids and
                // its type count of 3.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    views.setRemoteAdapter(
                        widgetProgressId,
                        RemoteViews.RemoteCollectionItems.Builder()
                            .setHasStableIds(true)
                            .setViewTypeCount(3).apply {
                                overviewData.logEvents.forEach {
                                    addItem(it.id, OverviewLogEventListRemoteViewService.populateViews(context, it))
                                }
                            }
                            .build(),
                    )
                } else {
                    // Older versions bind the list through an intent built by createIntent from
                    // the events, which a RemoteViewsService then serves.
                    views.setRemoteAdapter(widgetProgressId, OverviewLogEventListRemoteViewService.createIntent(context, overviewData.logEvents))
                }
                // Row clicks use this shared template, which each row completes with its own
                // fill-in.
                views.setPendingIntentTemplate(widgetProgressId, createEventClickTemplate(context))
            }
            views.setTextViewText(widgetErrorId, overviewData.organizationName)
            // The organization name becomes a button to the picker only when the data says
            // switching is supported; otherwise it stays plain text.
            if (overviewData.organizationChangeSupport) {
                views.setOnClickPendingIntent(
                    widgetErrorId,
                    PendingIntent.getActivity(
                        context,
                        0,
                        OverviewOrganizationPickerActivity.createIntent(context, appWidgetId).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            // PendingIntent matching ignores extras but compares data. Putting the
                            // intent's own URI form into data makes whatever createIntent stored,
                            // such as the widget id, part of the match. Without it,
                            // FLAG_UPDATE_CURRENT would let widgets share one PendingIntent
                            // carrying the last widget's extras.
                            data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
                        },
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        } else {
                            PendingIntent.FLAG_UPDATE_CURRENT
                        }
                    )
                )
            }
            val onlineCount = overviewData.deviceOnlineCount
            // The plural resource picks its form from onlineCount and also gets it as the format
            // argument; the lowercased online label is appended after a space. The offline text
            // below is built the same way.
            val onLineStatus = context.resources.getQuantityString(deviceCountPlural, onlineCount, onlineCount) + " " + context.getString(onlineLabelId).lowercase()
            views.setTextViewText(widgetSubtitleId, onLineStatus)

            val offlineCount = overviewData.deviceOfflineCount
            val offLineStatus = context.resources.getQuantityString(deviceCountPlural, offlineCount, offlineCount) + " " + context.getString(offlineLabelId).lowercase()
            views.setTextViewText(widgetIconId, offLineStatus)
            // A null timestamp yields an empty line; otherwise the time is formatted relative to
            // now in the device's zone.
            val updatedAt = overviewData.ts?.run {
                RelativeDateFormatter.formatWithTemplate(context, lastUpdatedFormat, this, ZoneId.systemDefault())
            }.orEmpty()
            views.setTextViewText(
                widgetTitleId,
                updatedAt
            )
            // On Android 12+ three layouts are mapped to sizes in dp, and the launcher picks the
            // largest that fits. For example, a 200 x 160 widget fits 120 x 150 but not 215 x 200,
            // so it shows itemViews.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val errorViews = RemoteViews(context.packageName, overviewWidgetHeaderLayout).apply {
                    setTextViewText(widgetErrorId, overviewData.organizationName)
                    if (overviewData.organizationChangeSupport) {
                        // Request code 1 keeps this picker PendingIntent apart from the one that
                        // the tall and item layouts share under request code 0, although the
                        // intents are otherwise equal.
                        setOnClickPendingIntent(
                            widgetErrorId,
                            PendingIntent.getActivity(
                                context,
                                1,
                                OverviewOrganizationPickerActivity.createIntent(context, appWidgetId).apply {
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
                                },
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                } else {
                                    PendingIntent.FLAG_UPDATE_CURRENT
                                }
                            )
                        )
                    }

                    setTextViewText(widgetSubtitleId, onLineStatus)
                    setTextViewText(widgetIconId, offLineStatus)
                    setTextViewText(widgetTitleId, updatedAt)
                }
                // Mid-size layout: the event list plus the same header texts and picker click as
                // the tall layout, but without the empty-list status switch.
                val itemViews = RemoteViews(context.packageName, overviewWidgetItemLayout).apply {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        setRemoteAdapter(
                            widgetProgressId,
                            RemoteViews.RemoteCollectionItems.Builder()
                                .apply {
                                    overviewData.logEvents.forEach {
                                        addItem(
                                            it.id,
                                            OverviewLogEventListRemoteViewService.populateViews(
                                                context,
                                                it
                                            )
                                        )
                                    }
                                }
                                .setHasStableIds(true)
                                .setViewTypeCount(3)
                                .build()
                        )
                    } else {
                        setRemoteAdapter(
                            widgetProgressId,
                            OverviewLogEventListRemoteViewService.createIntent(
                                context,
                                overviewData.logEvents
                            )
                        )
                    }
                    setPendingIntentTemplate(widgetProgressId, createEventClickTemplate(context))
                    setTextViewText(widgetErrorId, overviewData.organizationName)
                    if (overviewData.organizationChangeSupport) {
                        setOnClickPendingIntent(
                            widgetErrorId,
                            PendingIntent.getActivity(
                                context,
                                0,
                                OverviewOrganizationPickerActivity.createIntent(context, appWidgetId).apply {
                                    flags =
                                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
                                },
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                } else {
                                    PendingIntent.FLAG_UPDATE_CURRENT
                                }
                            )
                        )
                    }

                    setTextViewText(widgetSubtitleId, onLineStatus)
                    setTextViewText(widgetIconId, offLineStatus)
                    setTextViewText(
                        widgetTitleId, updatedAt
                    )
                }

                // Responsive layouts, picked by the widget's current size
                appWidgetManager.updateAppWidget(
                    appWidgetId,
                    RemoteViews(
                        mapOf(
                            SizeF(120F, 100F) to errorViews,
                            SizeF(120F, 150F) to itemViews,
                            SizeF(215F, 200F) to views

                        )
                    )

                )
            } else {
                // Below Android 12 only the tall layout is sent, whatever the widget size.
                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
        }

        /**
         * The event rows fill in the device and event; fill-ins need a mutable PendingIntent.
         */
        private fun createEventClickTemplate(context: Context): PendingIntent = PendingIntent.getActivity(
            context,
            0,
            Intent(context, DeviceTimelineActivity::class.java),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )

        /**
         * Returns false for null and for timestamps in the future. toMinutes truncates, so a gap
         * of 1 min 59 s gives 1 and counts as fresh; only two whole minutes or more count as old.
         */
        private fun LocalDateTime?.isOlderThanOneMinute(): Boolean {
            if (this == null) {
                return false
            }
            return try {
                Duration.between(this, LocalDateTime.now()).toMinutes() > 1
            } catch (e: Exception) {
                // Any failure while measuring the gap, such as overflow, counts as old, which lets
                // onUpdate queue a refresh.
                true
            }
        }
    }

    /**
     * Removes the stored overview data for each removed widget id.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        val userPreferences = UserPreferences.getInstance()
        appWidgetIds.forEach {
            userPreferences.deleteOverviewData(it)
        }
    }

    /**
     * Shown to every widget while signed out; tapping the footer opens the app's launch intent in
     * a cleared new task. When getLaunchIntent returns null, the flag and data setup is skipped.
     */
    private fun createLoggedOutViews(context: Context): RemoteViews {
        return RemoteViews(context.packageName, overviewWidgetEmptyLayout)
            .apply {
                setOnClickPendingIntent(
                    widgetFooterId,
                    PendingIntent.getActivity(
                        context,
                        0,
                        intentProvider.getLaunchIntent(context)?.apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
                        },
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        } else {
                            PendingIntent.FLAG_UPDATE_CURRENT
                        }
                    )
                )
            }
    }

    /**
     * Placeholder shown while a widget has no data timestamp yet.
     */
    private fun createLoadingViews(context: Context): RemoteViews {
        return RemoteViews(context.packageName, overviewWidgetFooterLayout)
    }

    /**
     * Throttles refreshes with a millisecond timestamp kept apart from the data's own timestamp:
     * with ts 1,000,000 a new request is allowed from 1,060,000 on. The timestamp is saved before
     * enqueueing, so further onUpdate calls within that minute add no work even if the worker
     * hasn't finished.
     */
    private fun enqueueRefresh(
        context: Context,
        user: User,
        appWidgetId: Int,
        userPreferences: UserPreferences
    ) {
        val ts = userPreferences.getOverviewDataTs(appWidgetId)
        // At most one refresh request per widget within a minute
        if (ts == null || (ts + 60000) <= System.currentTimeMillis()) {
            userPreferences.saveOverviewDataTs(appWidgetId, System.currentTimeMillis())
            WorkManager.getInstance(context).enqueue(
                OneTimeWorkRequest.Builder(OverviewRefreshWorker::class.java).setInputData(
                    OverviewRefreshWorker.buildInputData(serverData, user, appWidgetId)
                ).build()
            )
        }
    }

    /**
     * Handles every widget id the host passes in, and each id gets exactly one updateAppWidget
     * call.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        val userPreferences = UserPreferences.getInstance()
        val user = userPreferences.user
        if (user.isLogged) {
            appWidgetIds.forEach { appWidgetId ->
                val overviewData = userPreferences.getOverviewData(appWidgetId)
                // A missing record and a record without a timestamp are treated alike: loading
                // layout plus a refresh.
                if (overviewData?.ts == null) {
                    appWidgetManager.updateAppWidget(appWidgetId, createLoadingViews(context))
                    enqueueRefresh(context, user, appWidgetId, userPreferences)
                } else {
                    // Stored data is drawn right away in both branches, so a stale widget still
                    // shows its old data while the refresh is queued. Only data past the age limit
                    // also queues a refresh.
                    if (overviewData.ts.isOlderThanOneMinute()) {
                        renderWidget(context, appWidgetManager, appWidgetId, overviewData)
                        enqueueRefresh(context, user, appWidgetId, userPreferences)
                    } else {
                        renderWidget(context, appWidgetManager, appWidgetId, overviewData)
                    }
                }
            }
        } else {
            // One call updates all ids with the same signed-out layout.
            appWidgetManager.updateAppWidget(appWidgetIds, createLoggedOutViews(context))
        }
    }
}
