/*
 * Asks for all published blueprints, sent as server action 105 with a fixed JSON body built in
 * init. The action has no fields, so its parcel form carries nothing the body depends on.
 */
package cc.zenbefen.client.protocol.action.blueprints

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.client.protocol.ServerAction
import app.json.JsonObjectBuilder

class GetBlueprintsListAction : ServerAction(105) {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A single int is written so the parcel is not empty. The Creator reads it back and
        // discards it, keeping the write and read sides in step.
        out.writeInt(1)
    }

    init {
        body = JsonObjectBuilder()
            .addString("type", "GET_ALL")
            .addString(
                "body",
                JsonObjectBuilder()
                    .addString("type", "PUBLISHED")
                    .build()
                    .toString()
            )
            .build()
            .toString()
    }

    class Creator : Parcelable.Creator<GetBlueprintsListAction> {
        override fun createFromParcel(parcel: Parcel): GetBlueprintsListAction {
            parcel.readInt()
            return GetBlueprintsListAction()
        }

        override fun newArray(size: Int): Array<GetBlueprintsListAction?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetBlueprintsListAction> = Creator()
    }
}
