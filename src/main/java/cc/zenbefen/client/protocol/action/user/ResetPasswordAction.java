/*
 * Creates RESET_PASSWORD requests for the three phases of a password reset, start, verify and
 * reset, each through its own static factory. Each factory sets the matching phase code in type
 * and a JSON body tagged with the matching phase string, and the private constructors keep the two
 * paired. type travels through a Parcel after the ServerAction state, so writeToParcel and the
 * Parcel constructor must handle it in the same order.
 */
package cc.zenbefen.client.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.JsonObjectBuilder;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.additional.User;

import com.google.gson.JsonObject;

public class ResetPasswordAction extends ServerAction {

    public static final int START = 0;
    public static final int VERIFY = 1;
    public static final int RESET = 2;
    private final int type;

    /**
     * The email is lower-cased and trimmed before it is both sent and used to build passHash, so
     * mixed-case or padded input yields the same hash; a null email throws NullPointerException.
     */
    public static ResetPasswordAction reset(String token, String email, String password) {
        return new ResetPasswordAction(RESET, new JsonObjectBuilder()
                .addString("phase", "reset")
                .addString("token", token)
                .addString("email", email.toLowerCase().trim())
                .addString("passHash", User.createPasswordHash(password, email.toLowerCase().trim()))
                .addString("bcPassHash", User.createPassword2Hash(password))
                .build());
    }

    public static ResetPasswordAction start(String userEmail, String appName) {
        return new ResetPasswordAction(START, new JsonObjectBuilder()
                .addString("phase", "start")
                .addString("inEmail", userEmail.toLowerCase().trim())
                .addString("appName", appName)
                .build());
    }

    public static ResetPasswordAction verify(String token) {
        return new ResetPasswordAction(VERIFY, new JsonObjectBuilder()
                .addString("phase", "verify")
                .addString("token", token)
                .build());
    }

    public int getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after the superclass data; the Parcel constructor reads it back from this same
        // position.
        dest.writeInt(type);
    }

    private ResetPasswordAction(int type, JsonObject body) {
        super(Action.RESET_PASSWORD);
        this.type = type;
        setBody(body.toString());
    }

    private ResetPasswordAction(Parcel in) {
        super(in);
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<ResetPasswordAction> CREATOR = new Parcelable.Creator<ResetPasswordAction>() {
        @Override
        public ResetPasswordAction createFromParcel(Parcel in) {
            return new ResetPasswordAction(in);
        }

        @Override
        public ResetPasswordAction[] newArray(int size) {
            return new ResetPasswordAction[size];
        }
    };
}
