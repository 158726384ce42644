/*
 * Describes a server by host, main host, port, app id and an optional dispatcher mail, and builds
 * image URLs from that host. It is parcelled by hand, field by field.
 */
package cc.zenbefen.model.additional

import android.os.Parcel
import android.os.Parcelable

data class ServerData(
    val host: String,
    val mainHost: String = host,
    val port: Int = 443,
    val appId: String,
    val dispatcherMail: String?,
) : Parcelable {

    /**
     * The port is not added, so the URL always uses the default HTTPS port.
     */
    val serverImageBaseUrl: String get() = "https://$host"

    fun getServerImageUrl(path: String?) = when {
        path?.startsWith("http") == true -> path
        path?.startsWith("file") == true -> path
        path?.startsWith("assets") == true -> path
        path != null -> "https://$host$path"
        else -> null
    }

    override fun describeContents() = 0

    /**
     * The write order must match the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(host)
        parcel.writeString(mainHost)
        parcel.writeInt(port)
        parcel.writeString(appId)
        parcel.writeString(dispatcherMail)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ServerData> {
            override fun createFromParcel(parcel: Parcel) = ServerData(
                host = parcel.readString()!!,
                mainHost = parcel.readString()!!,
                port = parcel.readInt(),
                appId = parcel.readString()!!,
                dispatcherMail = parcel.readString(),
            )

            override fun newArray(size: Int): Array<ServerData?> = arrayOfNulls(size)
        }
    }
}
