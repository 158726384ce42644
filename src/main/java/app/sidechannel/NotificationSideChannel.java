/*
 * Binder interface that carries one notify call across processes. Stub.asInterface adapts an
 * IBinder, and Proxy packs each call into a Parcel under DESCRIPTOR and sends it one-way, so
 * callers neither wait nor get a reply.
 */
package app.sidechannel;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface NotificationSideChannel extends IInterface {

    void notify(String packageName, int i, String tag, Notification notification) throws RemoteException;

    /**
     * Replacing each '$' gives the dotted name android.support.v4.app.INotificationSideChannel,
     * which is written as the interface token.
     */
    String DESCRIPTOR = "android$support$v4$app$INotificationSideChannel".replace('$', '.');

    abstract class Stub extends Binder implements NotificationSideChannel {
        public static NotificationSideChannel asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface;
            // A null binder gives null. A same-process object of this type is returned directly,
            // and anything else is wrapped in a Proxy.
            return (((localInterface = binder.queryLocalInterface(DESCRIPTOR)) != null) && (localInterface instanceof NotificationSideChannel)) ?
                    (NotificationSideChannel) localInterface :
                    new Proxy(binder);
        }

        private static class Proxy implements NotificationSideChannel {
            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void notify(String packageName, int id, String tag, Notification notification) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // The write order must match the receiver's read order: token, package, id,
                    // tag, then notification.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(id);
                    data.writeString(tag);
                    ParcelHelper.writeNullableParcelable(data, notification, 0);
                    // No reply parcel is passed, and the finally block recycles the request even
                    // if transact throws.
                    this.remote.transact(1, data, null, 1/*IBinder.FLAG_ONEWAY*/);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    abstract class ParcelHelper {
        /**
         * A leading int of 1 or 0 tells the reader whether object data follows.
         */
        private static void writeNullableParcelable(Parcel parcel, Parcelable parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
