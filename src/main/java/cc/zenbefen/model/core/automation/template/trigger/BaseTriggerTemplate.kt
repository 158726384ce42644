package cc.zenbefen.model.core.automation.template.trigger

import android.os.Parcelable

/**
 * The trigger part of an automation template rule (time, sun time or data stream).
 */
interface BaseTriggerTemplate : Parcelable
