/*
 * Holds one row of a blueprint listing: name, contact person and company, cover image, template
 * id, board, status, connection type and last update time. It exposes getters only. The no-arg
 * constructor leaves every field null or unset. A filled entry comes from copying another entry
 * field by field or from rebuilding it out of an Android Parcel, and writeToParcel and the Parcel
 * constructor must keep exactly the same field order.
 */
package cc.zenbefen.model.core.blueprint;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.device.BoardType;
import cc.zenbefen.model.core.device.ConnectionType;

import java.time.ZonedDateTime;
import java.util.Objects;

public class BlueprintListEntry implements Parcelable {

    private String name;

    private String contactName;

    private String contactCompanyName;

    private String coverImageUrl;

    private String templateId;

    private BoardType boardType;

    private BlueprintStatus status;

    private ConnectionType connectionType;

    private ZonedDateTime updatedAt;

    public BlueprintListEntry() {
    }

    /**
     * Two entries are equal only if all nine fields match. Strings and updatedAt compare through
     * Objects.equals, so two nulls count as equal, and the enums compare by identity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BlueprintListEntry that = (BlueprintListEntry) o;

        if (!Objects.equals(name, that.name)) return false;
        if (!Objects.equals(contactName, that.contactName)) return false;
        if (!Objects.equals(contactCompanyName, that.contactCompanyName)) return false;
        if (!Objects.equals(coverImageUrl, that.coverImageUrl)) return false;
        if (!Objects.equals(templateId, that.templateId)) return false;
        if (boardType != that.boardType) return false;
        if (status != that.status) return false;
        if (connectionType != that.connectionType) return false;
        return Objects.equals(updatedAt, that.updatedAt);
    }

    public BoardType getBoardType() {
        return boardType;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public String getContactCompanyName() {
        return contactCompanyName;
    }

    public String getContactName() {
        return contactName;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getName() {
        return name;
    }

    public BlueprintStatus getStatus() {
        return status;
    }

    public String getTemplateId() {
        return templateId;
    }

    public ZonedDateTime getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Hashes templateId alone. This stays consistent with equals because equal entries always
     * share templateId, and entries that differ elsewhere simply collide. A null templateId hashes
     * to 0.
     */
    @Override
    public int hashCode() {
        return templateId != null ? templateId.hashCode() : 0;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one. Each enum
     * goes as its ordinal, with -1 for null, so reordering or inserting constants in BoardType,
     * BlueprintStatus or ConnectionType changes what already parceled values mean.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.contactName);
        dest.writeString(this.contactCompanyName);
        dest.writeString(this.coverImageUrl);
        dest.writeString(this.templateId);
        dest.writeInt(this.boardType == null ? -1 : this.boardType.ordinal());
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.connectionType == null ? -1 : this.connectionType.ordinal());
        // ZonedDateTime is Serializable, so updatedAt travels through Java serialization rather
        // than a Parcel-native form.
        dest.writeSerializable(this.updatedAt);
    }

    /**
     * Copies each field reference from book. Strings, enums and ZonedDateTime are immutable, so
     * nothing done to book can alter the copy. A null book throws NullPointerException.
     */
    public BlueprintListEntry(BlueprintListEntry book) {
        this.name = book.name;
        this.contactName = book.contactName;
        this.contactCompanyName = book.contactCompanyName;
        this.coverImageUrl = book.coverImageUrl;
        this.templateId = book.templateId;
        this.boardType = book.boardType;
        this.status = book.status;
        this.connectionType = book.connectionType;
        this.updatedAt = book.updatedAt;
    }

    protected BlueprintListEntry(Parcel in) {
        this.name = in.readString();
        this.contactName = in.readString();
        this.contactCompanyName = in.readString();
        this.coverImageUrl = in.readString();
        this.templateId = in.readString();
        // -1 restores null, and any other value indexes values(), so an ordinal past the current
        // constants throws ArrayIndexOutOfBoundsException.
        int tmpBoardType = in.readInt();
        this.boardType = tmpBoardType == -1 ? null : BoardType.values()[tmpBoardType];
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : BlueprintStatus.values()[tmpStatus];
        int tmpConnectionType = in.readInt();
        this.connectionType = tmpConnectionType == -1 ? null : ConnectionType.values()[tmpConnectionType];
        this.updatedAt = (ZonedDateTime) in.readSerializable();
    }

    /**
     * Android's parceling looks up this static CREATOR field by name to rebuild entries and arrays
     * of entries.
     */
    public static final Parcelable.Creator<BlueprintListEntry> CREATOR = new Parcelable.Creator<BlueprintListEntry>() {
        @Override
        public BlueprintListEntry createFromParcel(Parcel source) {
            return new BlueprintListEntry(source);
        }

        @Override
        public BlueprintListEntry[] newArray(int size) {
            return new BlueprintListEntry[size];
        }
    };
}
