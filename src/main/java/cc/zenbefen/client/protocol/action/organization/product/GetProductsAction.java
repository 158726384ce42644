/*
 * Builds a GET_PRODUCTS request that carries no parameters: the constructor sets no body, and
 * parcelling writes and reads only ServerAction's state through the delegating writeToParcel, the
 * private Parcel constructor and CREATOR.
 */
package cc.zenbefen.client.protocol.action.organization.product;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

public class GetProductsAction extends ServerAction {


    public GetProductsAction() {
        super(Action.GET_PRODUCTS);
    }

    private GetProductsAction(Parcel in) {
        super(in);
    }

    @SuppressWarnings("NullableProblems")
    public static final Parcelable.Creator<GetProductsAction> CREATOR = new Parcelable.Creator<GetProductsAction>() {
        @Override
        public GetProductsAction createFromParcel(Parcel in) {
            return new GetProductsAction(in);
        }

        @Override
        public GetProductsAction[] newArray(int size) {
            return new GetProductsAction[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are among the parcelled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
    }
}
