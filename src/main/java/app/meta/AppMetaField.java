package app.meta;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import cc.zenbefen.model.core.SignUpMetaField;

/**
 * Parcelable sign-up meta field. Subclasses override writeToParcel with their own layouts, and the
 * getters where they hold the values themselves (groups compute their label from their children).
 */
public class AppMetaField implements Parcelable {

    public static final Parcelable.Creator<AppMetaField> CREATOR = new AppMetaFieldCreator();

    private final int id;
    @Nullable
    private final String name;
    private final int type;
    private final boolean required;
    @Nullable
    private final String hint;
    private final int index;
    @Nullable
    private CharSequence label;

    /**
     * Returns null for a null array or when no id matches. Otherwise it returns the first match.
     */
    @Nullable
    public static AppMetaField findById(@Nullable AppMetaField[] fields, int fieldId) {
        if (fields == null) {
            return null;
        }
        for (AppMetaField field : fields) {
            if (field.getId() == fieldId) {
                return field;
            }
        }
        return null;
    }

    /**
     * Deep copy chosen by runtime type. The first matching branch wins, so a subtype must come
     * before its supertype. The last branch copies only the base fields. Children are copied
     * recursively, while choices is a shallow array clone.
     */
    @NonNull
    public static AppMetaField copy(@NonNull AppMetaField source) {
        if (source instanceof NamePairMetaField) {
            return new NamePairMetaField(source.getId(), source.getType(), copyAll(source.getChildren()), source.getIndex());
        } else if (source instanceof ChoiceField) {
            String[] choices = ((ChoiceField) source).getChoices();
            return new ChoiceField(source.getId(), source.getType(), source.isRequired(), source.getLabel(),
                    choices == null ? null : choices.clone(), source.getHint(), source.getIndex());
        } else if (source instanceof IdentityMetaField) {
            return new IdentityMetaField(source.getId(), source.getName(), source.getType(), copyAll(source.getChildren()),
                    source.getHint(), source.getIndex());
        } else if (source instanceof EmailMetaField2) {
            return new EmailMetaField2(source.getType(), copyAll(source.getChildren()));
        } else if (source instanceof SignUpField) {
            return new SignUpField(source.getId(), source.getName(), source.getType(), source.isRequired(), source.getHint(),
                    source.getIndex(), source.getLabel());
        } else if (source instanceof MetaFieldGroup) {
            return new MetaFieldGroup(source.getId(), source.getName(), source.getType(), source.getHint(), source.getIndex(),
                    copyAll(((MetaFieldGroup) source).getMetaFields()));
        } else {
            return new AppMetaField(source.getId(), source.getName(), source.getType(), source.isRequired(), source.getHint(),
                    source.getIndex(), source.getLabel());
        }
    }

    private static AppMetaField[] copyAll(AppMetaField[] fields) {
        AppMetaField[] copies = new AppMetaField[fields.length];
        for (int i = 0; i < fields.length; i++) {
            copies[i] = copy(fields[i]);
        }
        return copies;
    }

    /**
     * name is always null and index always -1 here.
     */
    public AppMetaField(int id, int type, boolean required, @Nullable String hint, @Nullable CharSequence label) {
        this(id, null, type, required, hint, -1, label);
    }

    /**
     * A field with its value and no hint.
     */
    public AppMetaField(int id, int type, boolean required, @Nullable CharSequence label) {
        this(id, null, type, required, null, -1, label);
    }

    /**
     * type is fixed to -1 and hint to null. Only id, name and required come from the
     * SignUpMetaField.
     */
    public AppMetaField(@NonNull SignUpMetaField signUpMetaField, @Nullable CharSequence label, int index) {
        this(signUpMetaField.getId(), signUpMetaField.getName(), -1, signUpMetaField.isRequired(), null, index, label);
    }

    public AppMetaField(@NonNull SignUpMetaField signUpMetaField, @Nullable CharSequence label) {
        this(signUpMetaField, label, -1);
    }

    public AppMetaField(@NonNull SignUpMetaField signUpMetaField) {
        this(signUpMetaField, null, -1);
    }

    public AppMetaField(int id, @Nullable String name, int type, boolean required, @Nullable String hint, int index,
            @Nullable CharSequence label) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.required = required;
        this.hint = hint;
        this.index = index;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    @Nullable
    public String getHint() {
        return hint;
    }

    public int getIndex() {
        return index;
    }

    @Nullable
    public CharSequence getLabel() {
        return label;
    }

    public void setLabel(@Nullable CharSequence label) {
        this.label = label;
    }

    /** A plain field has no children; groups return theirs. */
    @NonNull
    public AppMetaField[] getChildren() {
        return new AppMetaField[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Requires the exact same class, so a subclass never equals a base instance with the same id
     * and label.
     */
    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        AppMetaField that = (AppMetaField) other;
        return getId() == that.getId() && Objects.equals(getLabel(), that.getLabel());
    }

    /**
     * Hashing only id stays consistent with equals, since equal objects share an id. It also keeps
     * the hash stable when the mutable label changes.
     */
    @Override
    public int hashCode() {
        return Integer.hashCode(getId());
    }

    /**
     * The write order must match the read order in AppMetaFieldCreator.createFromParcel field for
     * field.
     */
    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
        out.writeInt(type);
        out.writeInt(required ? 1 : 0);
        out.writeString(hint);
        out.writeInt(index);
        // TextUtils keeps the label's spans, which a plain string would lose.
        TextUtils.writeToParcel(label, out, flags);
    }

    public static class AppMetaFieldCreator implements Parcelable.Creator<AppMetaField> {
        @Override
        public AppMetaField createFromParcel(Parcel parcel) {
            // Always rebuilds a base AppMetaField, whatever subclass wrote the parcel.
            return new AppMetaField(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt(),
                    TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel));
        }

        @Override
        public AppMetaField[] newArray(int size) {
            return new AppMetaField[size];
        }
    }
}
