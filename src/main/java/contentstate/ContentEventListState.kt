/*
 * Sealed parent of the content event list states; every state is Parcelable.
 */
package contentstate

import android.os.Parcelable

sealed class ContentEventListState : Parcelable
