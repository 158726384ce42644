/*
 * Runs a three-step password reset over one request id, 81. start sends the normalized email and
 * app name, verify sends a token, and reset sends the token with a newly computed password hash.
 * Each factory builds the body through HardwareMessage.create with the step name first and tags
 * the action with the matching step constant, which is parceled after the superclass state.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;

import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ServerAction;

public class ResetPasswordAction extends ServerAction {

    /**
     * Step tags returned by getType. They are stored locally, and this class never writes them
     * into the body.
     */
    public static final int START = 0;
    public static final int VERIFY = 1;
    public static final int RESET = 2;

    public static final Creator<ResetPasswordAction> CREATOR = new Creator<ResetPasswordAction>() {
        public ResetPasswordAction createFromParcel(Parcel in) {
            return new ResetPasswordAction(in);
        }

        public ResetPasswordAction[] newArray(int size) {
            return new ResetPasswordAction[size];
        }
    };

    public static ResetPasswordAction start(String email, String appName) {
        return new ResetPasswordAction(HardwareMessage.create("start", email.toLowerCase().trim(), appName), START);
    }

    public static ResetPasswordAction verify(String token) {
        return new ResetPasswordAction(HardwareMessage.create("verify", token), VERIFY);
    }

    public static ResetPasswordAction reset(String token, String email, String newPassword) {
        // usual pass hash to create
        String newPassHash = User.createPasswordHash(newPassword, email.toLowerCase().trim());
        // The hash is made from the new password and the email after lowercasing and trimming, so
        // the same email in any case or padding gives the same hash. A null email throws before
        // anything is built.
        return new ResetPasswordAction(HardwareMessage.create("reset", token, newPassHash), RESET);
    }

    private final int type;

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.type);
    }

    private ResetPasswordAction(String body, int type) {
        super((short) 81);
        this.type = type;
        setBody(body);
    }

    /**
     * Reads the step tag after the superclass state, matching writeToParcel.
     */
    private ResetPasswordAction(Parcel in) {
        super(in);
        this.type = in.readInt();
    }
}
