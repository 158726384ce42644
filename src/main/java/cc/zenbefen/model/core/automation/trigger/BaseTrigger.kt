package cc.zenbefen.model.core.automation.trigger

import android.os.Parcelable

/**
 * What starts an automation rule: a time, a sun time or a data stream value.
 */
abstract class BaseTrigger : Parcelable
