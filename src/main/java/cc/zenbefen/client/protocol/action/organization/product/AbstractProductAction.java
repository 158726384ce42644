/*
 * Base for server actions tied to one product: it keeps the product id, writes it to a Parcel
 * right after the ServerAction data, and reads it back in that same order in the Parcel
 * constructor.
 */
package cc.zenbefen.client.protocol.action.organization.product;

import android.os.Parcel;

import cc.zenbefen.client.protocol.ServerAction;

public abstract class AbstractProductAction extends ServerAction {

    private final int productId;

    /**
     * Lets callers ask any ServerAction for a product id; actions outside this hierarchy give -1.
     */
    public static int getProductId(ServerAction protocolActionCommand) {
        if (protocolActionCommand instanceof AbstractProductAction) {
            return ((AbstractProductAction) protocolActionCommand).getProductId();
        } else {
            return -1;
        }
    }

    public AbstractProductAction(short command, int productId) {
        super(command);
        this.productId = productId;
    }

    protected AbstractProductAction(Parcel in) {
        super(in);
        this.productId = in.readInt();
    }

    public int getProductId() {
        return productId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(productId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
