package sounds

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An alarm sound: the name shown and the sound's uri.
 */
@Parcelize
data class SoundItem(val title: String, val uri: String) : Parcelable
