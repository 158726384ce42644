/*
 * Parcelable copy of a Firebase in-app messaging Button, which is read in through the secondary
 * constructor and rebuilt by toButton.
 */
package app.inappmessage2

import android.os.Parcelable
import com.google.firebase.inappmessaging.model.Button
import kotlinx.parcelize.Parcelize

@Parcelize
data class MessageButton(
    val text: MessageText,
    private val buttonHexColor: String
) : Parcelable {

    /**
     * The colour string is copied as given, with no format check.
     */
    constructor(button: Button) : this(
        text = MessageText(button.text),
        buttonHexColor = button.buttonHexColor
    )

    val buttonText: MessageText
        get() = text

    val hexColor: String
        get() = buttonHexColor

    fun toButton(): Button = Button.builder()
        .setText(text.toText())
        .setButtonHexColor(buttonHexColor)
        .build()
}
