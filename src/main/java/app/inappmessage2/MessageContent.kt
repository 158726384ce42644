/*
 * Turns a Firebase InAppMessage into a parcelable content value, with one subtype for each
 * supported message layout. The factory's create method picks the subtype by the message's runtime
 * class. Each subtype's secondary constructor then copies the title, body, image URL and actions,
 * wrapping text in MessageText and actions in MessageAction. Parts the source message lacks stay
 * null. Only content fields are carried, not the message's campaign data.
 */
package app.inappmessage2

import android.os.Parcelable
import com.google.firebase.inappmessaging.model.BannerMessage
import com.google.firebase.inappmessaging.model.CardMessage
import com.google.firebase.inappmessaging.model.ImageOnlyMessage
import com.google.firebase.inappmessaging.model.InAppMessage
import com.google.firebase.inappmessaging.model.ModalMessage
import kotlinx.parcelize.Parcelize

/**
 * A parcelable representation of the content portion of [InAppMessage].
 */
sealed class MessageContent : Parcelable {

    @Parcelize
    data class CardContent(
        val title: MessageText,
        val body: MessageText?,
        val imageUrl: String?,
        val primaryAction: MessageAction,
        val secondaryAction: MessageAction?,
    ) : MessageContent() {

        /**
         * A card can have two images. The portrait URL wins, and the landscape URL is used only
         * when the portrait image data is null, so if both are absent imageUrl is null.
         */
        constructor(message: CardMessage) : this(
            title = MessageText(message.title),
            body = message.body?.let { MessageText(it) },
            imageUrl = message.portraitImageData?.imageUrl ?: message.landscapeImageData?.imageUrl,
            primaryAction = MessageAction(message.primaryAction),
            secondaryAction = message.secondaryAction?.let { MessageAction(it) }
        )
    }

    @Parcelize
    data class BannerContent(
        val title: MessageText,
        val body: MessageText?,
        val imageUrl: String?,
        val action: MessageAction?,
    ) : MessageContent() {

        constructor(message: BannerMessage) : this(
            title = MessageText(message.title),
            body = message.body?.let { MessageText(it) },
            imageUrl = message.imageData?.imageUrl,
            action = message.action?.let { MessageAction(it) }
        )
    }

    @Parcelize
    data class ModalContent(
        val title: MessageText,
        val body: MessageText?,
        val imageUrl: String?,
        val action: MessageAction?,
    ) : MessageContent() {

        constructor(message: ModalMessage) : this(
            title = MessageText(message.title),
            body = message.body?.let { MessageText(it) },
            imageUrl = message.imageData?.imageUrl,
            action = message.action?.let { MessageAction(it) }
        )
    }

    @Parcelize
    data class ImageOnlyContent(
        val imageUrl: String,
        val action: MessageAction?
    ) : MessageContent() {

        constructor(message: ImageOnlyMessage) : this(
            imageUrl = message.imageData.imageUrl,
            action = message.action?.let { MessageAction(it) }
        )
    }

    companion object factory {

        /**
         * Any other InAppMessage subtype yields null, so callers must handle layouts that are not
         * supported.
         */
        fun create(inAppMessage: InAppMessage): MessageContent? = when (inAppMessage) {
            is BannerMessage -> BannerContent(inAppMessage)
            is ImageOnlyMessage -> ImageOnlyContent(inAppMessage)
            is ModalMessage -> ModalContent(inAppMessage)
            is CardMessage -> CardContent(inAppMessage)
            else -> null
        }
    }
}
