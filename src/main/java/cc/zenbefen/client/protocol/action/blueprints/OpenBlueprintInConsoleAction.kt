/*
 * Asks the server, through action 198, to open a blueprint in the console by template id. The body
 * holds only that id, and parceling stores the id so the Creator can rebuild the same body.
 */
package cc.zenbefen.client.protocol.action.blueprints

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.client.protocol.ServerAction
import app.json.JsonObjectBuilder

class OpenBlueprintInConsoleAction(val templateId: String) : ServerAction(198) {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(templateId)
    }

    init {
        // The body is a flat object with "templateId" as its only key.
        body = JsonObjectBuilder()
            .addString("templateId", templateId)
            .build()
            .toString()
    }

    class Creator : Parcelable.Creator<OpenBlueprintInConsoleAction> {
        override fun createFromParcel(parcel: Parcel): OpenBlueprintInConsoleAction {
            return OpenBlueprintInConsoleAction(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<OpenBlueprintInConsoleAction?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OpenBlueprintInConsoleAction> = Creator()
    }
}
