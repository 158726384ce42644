/*
 * Sends an EDIT_OWN_USER request whose body is the given Account serialized by the base Gson from
 * GsonFactory. The action keeps its own copy of the account for getAccount and for parceling, and
 * that copy is restored through Account's class loader.
 */
package cc.zenbefen.client.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.Account;
import cc.zenbefen.model.utils.gson.GsonFactory;

public class EditOwnUserAction extends ServerAction {

    private final Account account;

    public Account getAccount() {
        return account;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.account, flags);
    }

    public EditOwnUserAction(Account account) {
        super(Action.EDIT_OWN_USER);
        // Keeps a copy made by the copy constructor, so the stored account is a separate object
        // from the caller's argument.
        this.account = new Account(account);
        // Serializes the caller's argument rather than the stored copy, and does so once here, so
        // later changes to either object do not alter the body.
        setBody(GsonFactory.createBaseGson().toJson(account));
    }

    private EditOwnUserAction(Parcel in) {
        super(in);
        // The class loader is needed so readParcelable can find Account's CREATOR.
        this.account = in.readParcelable(Account.class.getClassLoader());
    }

    public static final Parcelable.Creator<EditOwnUserAction> CREATOR = new Parcelable.Creator<EditOwnUserAction>() {
        @Override
        public EditOwnUserAction createFromParcel(Parcel source) {
            return new EditOwnUserAction(source);
        }

        @Override
        public EditOwnUserAction[] newArray(int size) {
            return new EditOwnUserAction[size];
        }
    };
}
