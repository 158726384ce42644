/*
 * Builds an action with id 159 whose body is only the group id as decimal text, such as 7 giving
 * "7". It carries that id across Parcel round trips after the ServerAction data.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;

public class DeleteGroupAction extends ServerAction {

    private final int groupId;

    public DeleteGroupAction(int groupId) {
        super((short) 159);
        this.groupId = groupId;
        // String.valueOf keeps zero and negatives as written, so -1 becomes "-1".
        setBody(String.valueOf(groupId));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(groupId);
    }

    /**
     * Must read the id after super(in), matching the order in which writeToParcel writes it.
     */
    private DeleteGroupAction(Parcel in) {
        super(in);
        this.groupId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DeleteGroupAction> CREATOR
            = new Parcelable.Creator<DeleteGroupAction>() {

        @Override
        public DeleteGroupAction createFromParcel(Parcel in) {
            return new DeleteGroupAction(in);
        }

        @Override
        public DeleteGroupAction[] newArray(int size) {
            return new DeleteGroupAction[size];
        }

    };

}
