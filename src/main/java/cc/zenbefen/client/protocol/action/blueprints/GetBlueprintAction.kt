/*
 * Asks for one published blueprint by template id, sent as server action 105. The JSON body is
 * built once in init. Parceling stores only templateId, so the Creator rebuilds the action, and
 * with it the body, from that one string.
 */
package cc.zenbefen.client.protocol.action.blueprints

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.client.protocol.ServerAction
import app.json.JsonObjectBuilder

class GetBlueprintAction(val templateId: String) : ServerAction(105) {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(templateId)
    }

    init {
        // The inner object is serialized to text and added as a string value under "body", not as
        // a nested JSON object.
        body = JsonObjectBuilder()
            .addString("type", "GET")
            .addString(
                "body",
                JsonObjectBuilder()
                    .addString("type", "PUBLISHED")
                    .addString("templateId", templateId)
                    .build()
                    .toString()
            )
            .build()
            .toString()
    }

    class Creator : Parcelable.Creator<GetBlueprintAction> {
        override fun createFromParcel(parcel: Parcel): GetBlueprintAction {
            return GetBlueprintAction(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<GetBlueprintAction?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetBlueprintAction> = Creator()
    }
}
