/*
 * Summary of one automation for list display, built from an AutomationResponseDTO, copied from
 * another entry, or restored from a Parcel. Besides counts, trigger times and status, it records
 * whether the rule is a scene. It also tracks a local running window: received holds the
 * wall-clock milliseconds when the entry was created, and isRunning and getEndRunning measure
 * against received plus waitDuration. Gson skips received because it is transient, but it is
 * parcelled, so the window survives a Parcel round trip.
 */
package cc.zenbefen.model.core.automation;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.automation.rule.SceneAutomationRule;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.time.ZonedDateTime;
import java.util.Objects;

import io.gsonfire.annotations.ExcludeByValue;

public class AutomationListEntry implements Parcelable {

    public static AutomationListEntry[] EMPTY = new AutomationListEntry[0];

    private int id;
    private String name;
    private String icon;
    private int actionCount;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isActive;
    private ZonedDateTime lastTriggeredAt;
    private ZonedDateTime nextTriggeredAt;

    /**
     * Defaults to COMPLETE until a response or setStatus supplies another value.
     */
    private AutomationStatus status = AutomationStatus.COMPLETE;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isScene;

    /**
     * Added to received to form the running window. It is zero unless copied or parcelled in,
     * which gives an empty window.
     */
    private long waitDuration;

    private String viewText;

    /**
     * Final, so each constructor must assign it. Transient keeps it out of Gson output.
     */
    private final transient long received;

    public AutomationListEntry() {
        this.received = System.currentTimeMillis();
    }

    public AutomationListEntry(AutomationResponseDTO r) {
        this.id = r.getId();
        this.name = r.getName();
        this.icon = r.getIcon();
        this.actionCount = r.getActionCount();
        this.isActive = r.isActive();
        this.viewText = r.getViewText();
        this.lastTriggeredAt = r.getLastTriggeredAt();
        this.nextTriggeredAt = r.getNextTriggeredAt();
        this.status = r.getStatus();
        // Scene-ness comes from the runtime type of the response's rule; a null rule gives false.
        this.isScene = r.getRule() instanceof SceneAutomationRule;
        this.received = System.currentTimeMillis();
    }

    public AutomationListEntry(AutomationListEntry item) {
        this.id = item.id;
        this.name = item.name;
        this.icon = item.icon;
        this.actionCount = item.actionCount;
        this.isActive = item.isActive;
        this.lastTriggeredAt = item.lastTriggeredAt;
        this.nextTriggeredAt = item.nextTriggeredAt;
        this.viewText = item.viewText;
        this.status = item.status;
        this.isScene = item.isScene;
        this.waitDuration = item.waitDuration;
        // Keeps the source's timestamp, so the copy reports the same running window as the
        // original.
        this.received = item.received;
    }

    /**
     * Linear scan returning the first entry with a matching id, or null; elements must be
     * non-null.
     */
    public static AutomationListEntry find(AutomationListEntry[] entrys, int id) {
        for (AutomationListEntry entry : entrys) {
            if (entry.getId() == id) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AutomationListEntry that = (AutomationListEntry) o;
        return id == that.id && isActive == that.isActive && actionCount == that.actionCount && isScene == that.isScene
                && Objects.equals(name, that.name) && Objects.equals(icon, that.icon) && Objects.equals(lastTriggeredAt, that.lastTriggeredAt)
                && Objects.equals(nextTriggeredAt, that.nextTriggeredAt) && waitDuration == that.waitDuration && Objects.equals(viewText, that.viewText)
                && status == that.status;
    }

    public int getActionCount() {
        return actionCount;
    }

    public long getEndRunning() {
        // A zero timestamp, which can only come from a Parcel, means no window is known, so -1 is
        // returned. For example, received 1000 and waitDuration 5000 give 6000.
        if (received == 0) {
            return -1;
        }

        return received + waitDuration;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public ZonedDateTime getLastTriggeredAt() {
        return lastTriggeredAt;
    }

    public String getName() {
        return name;
    }

    public ZonedDateTime getNextTriggeredAt() {
        return nextTriggeredAt;
    }

    public AutomationStatus getStatus() {
        return status;
    }

    public String getViewText() {
        return viewText;
    }

    public long getWaitDuration() {
        return waitDuration;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isRunning() {
        // Strict less-than means the entry stops running exactly at received plus waitDuration;
        // with waitDuration 0 it is never running.
        if (received == 0) {
            return false;
        }

        return System.currentTimeMillis() < received + waitDuration;
    }

    public boolean isScene() {
        return this.isScene;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLastTriggeredAt(ZonedDateTime lastTriggeredAt) {
        this.lastTriggeredAt = lastTriggeredAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextTriggeredAt(ZonedDateTime nextTriggeredAt) {
        this.nextTriggeredAt = nextTriggeredAt;
    }

    public void setStatus(AutomationStatus status) {
        this.status = status;
    }

    public void setViewText(String viewText) {
        this.viewText = viewText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor exactly, including the trailing received
        // value.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeInt(this.actionCount);
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.lastTriggeredAt);
        dest.writeSerializable(this.nextTriggeredAt);
        dest.writeLong(this.waitDuration);
        dest.writeString(this.viewText);
        // Status is stored as its ordinal, with -1 for null, so the reader depends on
        // AutomationStatus keeping the same declaration order.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeByte(this.isScene ? (byte) 1 : (byte) 0);
        dest.writeLong(this.received);
    }

    private AutomationListEntry(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.actionCount = in.readInt();
        this.isActive = in.readByte() != 0;
        this.lastTriggeredAt = (ZonedDateTime) in.readSerializable();
        this.nextTriggeredAt = (ZonedDateTime) in.readSerializable();
        this.waitDuration = in.readLong();
        this.viewText = in.readString();
        int tmpStatus = in.readInt();
        // -1 restores null; any other value indexes the enum's constants by ordinal.
        this.status = tmpStatus == -1 ? null : AutomationStatus.values()[tmpStatus];
        this.isScene = in.readByte() != 0;
        this.received = in.readLong();
    }

    public static final Parcelable.Creator<AutomationListEntry> CREATOR = new Parcelable.Creator<AutomationListEntry>() {
        @Override
        public AutomationListEntry createFromParcel(Parcel source) {
            return new AutomationListEntry(source);
        }

        @Override
        public AutomationListEntry[] newArray(int size) {
            return new AutomationListEntry[size];
        }
    };
}
