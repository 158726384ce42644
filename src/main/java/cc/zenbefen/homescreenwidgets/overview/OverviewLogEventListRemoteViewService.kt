package cc.zenbefen.homescreenwidgets.overview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.core.os.bundleOf
import app.resources5.DateTimeUtils
import app.resources5.RelativeDateFormatter
import app.util2.getArrayListFromBundle
import app.widget2.OverviewWidgetIds
import app.widget2.OverviewWidgetLayouts
import cc.zenbefen.logevents.device.activity.DeviceTimelineActivity
import cc.zenbefen.model.core.device.EventType
import cc.zenbefen.model.core.device.LogEvent

/**
 * Supplies the list item views for the Overview widget's event list, built from the events carried
 * in the binding intent.
 */
class OverviewLogEventListRemoteViewService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        // Events sit in a Bundle nested under the "events" extra, as written by createIntent. If
        // that Bundle is missing, the list is empty.
        val events = intent.getBundleExtra("events")?.let {
            it.getArrayListFromBundle("events", LogEvent::class.java)
        } ?: arrayListOf()
        // A missing "defaultSize" extra falls back to the compact layouts.
        val compact = intent.getBooleanExtra("defaultSize", true)
        return OverviewLogEventFactory(applicationContext, events, compact)
    }

    companion object ViewFactory {
        /**
         * Builds the list item views for a log event.
         *
         * The layout variant is picked from the event type (CRITICAL, WARNING or any other)
         * and the [compact] flag.
         *
         * @param context          The context whose package holds the layouts.
         * @param logEvent         The log event data to display.
         * @param compact          Whether to use the default-size layout variant.
         * @return A populated [RemoteViews] instance.
         */
        fun populateViews(
            context: Context,
            logEvent: LogEvent,
            compact: Boolean = true,
        ): RemoteViews {
            val views = inflateLayout(context, logEvent, compact)
            views.setTextViewText(
                /* viewId = */ OverviewWidgetIds.widgetTimeId,
                /* text = */ logEvent.deviceName ?: "Unknown device",
            )
            views.setTextViewText(
                /* viewId = */ OverviewWidgetIds.widgetContainerId,
                /* text = */ logEvent.name,
            )
            views.setTextViewText(
                /* viewId = */ OverviewWidgetIds.widgetUnitId,
                /* text = */ logEvent.description,
            )
            // GONE rather than INVISIBLE, so an event without a description takes no row space.
            views.setViewVisibility(
                /* viewId = */ OverviewWidgetIds.widgetUnitId,
                /* visibility = */ if (!logEvent.description.isNullOrEmpty()) View.VISIBLE else View.GONE,
            )
            views.setTextViewText(
                /* viewId = */ OverviewWidgetIds.widgetListId,
                /* text = */ RelativeDateFormatter.formatDayAndTime(
                    context,
                    DateTimeUtils.toSystemZonedDateTime(logEvent.ts),
                ),
            )
            // Only events matched to a device get a click action. Rows showing "Unknown device"
            // are not clickable.
            if (!logEvent.deviceName.isNullOrEmpty()) {
                val appIntent = DeviceTimelineActivity.createIntent(
                    context,
                    logEvent.deviceId,
                    logEvent,
                )
                appIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS,
                )

                // Setting data to the intent's own URI makes each item's fill-in intent distinct.
                appIntent.data = Uri.parse(appIntent.toUri(Intent.URI_INTENT_SCHEME))

                // A collection row's own PendingIntent is ignored; the row fills in the list's
                // PendingIntent template, which the widget provider sets.
                views.setOnClickFillInIntent(
                    OverviewWidgetIds.widgetButtonId,
                    appIntent,
                )
            }
            return views
        }

        /**
         * Creates an [Intent] for this service carrying the given events.
         *
         * The events are put into a Bundle under the "events" extra, and [compact]
         * is passed as the "defaultSize" extra.
         */
        fun createIntent(
            context: Context,
            list: ArrayList<LogEvent>? = null,
            compact: Boolean = true,
        ): Intent {
            val intent = Intent(context, OverviewLogEventListRemoteViewService::class.java)
            // The key pair "events"/"events" and "defaultSize" must match what onGetViewFactory
            // reads.
            intent.putExtra("events", bundleOf("events" to list))
            intent.putExtra("defaultSize", compact)
            return intent
        }

        /**
         * Picks the item layout for the event type and the size flag.
         */
        private fun inflateLayout(
            context: Context,
            logEvent: LogEvent,
            compact: Boolean,
        ): RemoteViews =
            when (logEvent.eventType) {
                // The layout depends on event type and size. CRITICAL, WARNING and every other
                // type each have a compact and a non-compact variant.
                EventType.CRITICAL -> {
                    RemoteViews(
                        context.packageName,
                        if (compact) {
                            OverviewWidgetLayouts.overviewWidgetMediumLayout
                        } else {
                            OverviewWidgetLayouts.overviewWidgetLargeLayout
                        },
                    )
                }

                EventType.WARNING -> {
                    RemoteViews(
                        context.packageName,
                        if (compact) {
                            OverviewWidgetLayouts.overviewWidgetCompactLayout
                        } else {
                            OverviewWidgetLayouts.overviewWidgetWideLayout
                        },
                    )
                }

                else -> {
                    RemoteViews(
                        context.packageName,
                        if (compact) {
                            OverviewWidgetLayouts.overviewWidgetListLayout
                        } else {
                            OverviewWidgetLayouts.overviewWidgetGridLayout
                        },
                    )
                }
            }
    }
}
