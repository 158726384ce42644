/*
 * Pools ping requests with id 6 in a static, thread-safe, unbounded queue. obtain reuses a
 * released instance or creates a new one, and release returns this instance to the queue as it was
 * left, clearing nothing.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class PingAction extends ServerAction {

    public static final Parcelable.Creator<PingAction> CREATOR = new Parcelable.Creator<PingAction>() {
        public PingAction createFromParcel(Parcel in) {
            return new PingAction(in);
        }

        public PingAction[] newArray(int size) {
            return new PingAction[size];
        }
    };

    private static final AbstractQueue<PingAction> pingActions = new ConcurrentLinkedQueue<>();

    public static PingAction obtain() {
        PingAction pingAction = pingActions.poll();
        // An empty queue makes poll return null, which is the only case that allocates.
        return pingAction != null ? pingAction : new PingAction();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void release() {
        // Do not use the action after release. Releasing the same instance twice queues it twice,
        // so two later obtain calls would hand out the same object.
        pingActions.offer(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }

    private PingAction() {
        super((short) 6);
    }

    private PingAction(Parcel in) {
        super(in);
    }
}
