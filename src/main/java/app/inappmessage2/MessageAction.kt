/*
 * Holds a Firebase in-app messaging Action as a parcelable value, copying its optional button and
 * URL in and rebuilding an equivalent Action from them with toAction.
 */
package app.inappmessage2

import android.os.Parcelable
import com.google.firebase.inappmessaging.model.Action
import kotlinx.parcelize.Parcelize

@Parcelize
data class MessageAction(
    val button: MessageButton?,
    val actionUrl: String?
) : Parcelable {

    constructor(action: Action) : this(
        button = action.button?.let { MessageButton(it) },
        actionUrl = action.actionUrl
    )

    val actionButton: MessageButton?
        get() = button

    val url: String?
        get() = actionUrl

    /**
     * A null button or URL is passed to the builder as is.
     */
    fun toAction(): Action = Action.builder()
        .setButton(button?.toButton())
        .setActionUrl(actionUrl)
        .build()
}
