/*
 * Sends an EDIT_PROFILE_SETTINGS request. The body is the given settings serialized with the base
 * Gson. A copy of the settings is kept as a field and parceled. A static getter returns a fresh
 * copy of a generic action's settings, while the instance getter returns the stored object itself.
 */
package cc.zenbefen.client.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.ProfileSettings;
import cc.zenbefen.model.utils.gson.GsonFactory;

public class EditProfileSettingsAction extends ServerAction {

    private final ProfileSettings profileSettings;

    /**
     * Always returns a new object: a copy when the action is of this type, otherwise a
     * default-constructed ProfileSettings.
     */
    public static ProfileSettings getProfileSettings(ServerAction action) {
        return action instanceof EditProfileSettingsAction
                ? new ProfileSettings(((EditProfileSettingsAction)action).profileSettings)
                : new ProfileSettings();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.profileSettings, flags);
    }

    /**
     * Stores a separate copy, while the body is built from the caller's argument at construction
     * time.
     */
    public EditProfileSettingsAction(ProfileSettings profileSettings) {
        super(Action.EDIT_PROFILE_SETTINGS);
        this.profileSettings = new ProfileSettings(profileSettings);
        setBody(GsonFactory.createBaseGson().toJson(profileSettings));
    }

    /**
     * Returns the stored object itself, not a copy, so changes made through it alter what gets
     * parceled but not the body already built.
     */
    public ProfileSettings getProfileSettings() {
        return profileSettings;
    }

    private EditProfileSettingsAction(Parcel in) {
        super(in);
        // Restores the settings through ProfileSettings' class loader so its CREATOR can be found.
        this.profileSettings = in.readParcelable(ProfileSettings.class.getClassLoader());
    }

    public static final Parcelable.Creator<EditProfileSettingsAction> CREATOR = new Parcelable.Creator<EditProfileSettingsAction>() {
        @Override
        public EditProfileSettingsAction createFromParcel(Parcel source) {
            return new EditProfileSettingsAction(source);
        }

        @Override
        public EditProfileSettingsAction[] newArray(int size) {
            return new EditProfileSettingsAction[size];
        }
    };

}
