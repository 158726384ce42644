/*
 * Defines parcelable tabs, each with a string resource label and tag.
 */
package app.action2

import android.os.Parcelable
import androidx.annotation.StringRes

sealed class Tab2(@param:StringRes val labelRes: Int, val tag: String) : Parcelable
