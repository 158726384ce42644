/*
 * Parcelable copy of a Firebase in-app messaging Text, keeping nullable text and its hex colour,
 * which toText turns back into a Text.
 */
package app.inappmessage2

import android.os.Parcelable
import com.google.firebase.inappmessaging.model.Text
import kotlinx.parcelize.Parcelize

@Parcelize
data class MessageText(
    val text: String?,
    val hexColor: String
) : Parcelable {

    constructor(text: Text) : this(text.text, text.hexColor)

    fun toText(): Text = Text.builder()
        .setText(text)
        .setHexColor(hexColor)
        .build()
}
