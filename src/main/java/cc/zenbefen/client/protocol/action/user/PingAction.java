/*
 * Supplies PING actions from a static pool so instances can be reused instead of built anew each
 * time. obtain hands out a pooled instance when one is available and otherwise creates one;
 * release puts the instance back into the pool.
 */
package cc.zenbefen.client.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class PingAction extends ServerAction {

    /**
     * A ConcurrentLinkedQueue lets several threads poll and offer without external locking. The
     * pool starts empty and grows only through release.
     */
    private static final AbstractQueue<PingAction> pingActions = new ConcurrentLinkedQueue<>();

    public static PingAction obtain() {
        PingAction pingAction = pingActions.poll();
        return pingAction == null ? new PingAction() : pingAction;
    }

    @Override
    public void release() {
        // Nothing is reset before pooling. Releasing the same instance twice queues it twice, so
        // two later obtain calls would hand out the same object.
        pingActions.offer(this);
    }

    private PingAction() {
        super(Action.PING);
    }

    private PingAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<PingAction> CREATOR = new Parcelable.Creator<PingAction>() {
        @Override
        public PingAction createFromParcel(Parcel source) {
            return new PingAction(source);
        }

        @Override
        public PingAction[] newArray(int size) {
            return new PingAction[size];
        }
    };
}
