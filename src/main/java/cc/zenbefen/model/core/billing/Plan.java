/*
 * Holds a plan record: its tier, status, billing identifiers, timestamps and a set of per-feature
 * quotas, with defaults set by field initializers. Instances move between Android components as a
 * Parcelable. writeToParcel writes every field in a fixed sequence, and the private Parcel
 * constructor reads them back in the same sequence, so the two must always change together. Enums
 * travel as ordinals with -1 for null, and the mobile widget list travels as a count followed by
 * constant names. Equality and hashing look only at identity fields, never at the quotas.
 */
package cc.zenbefen.model.core.billing;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Arrays;
import java.util.Objects;

import io.gsonfire.annotations.ExcludeByValue;

public final class Plan implements Parcelable {

    /**
     * Starting value of devicesLimit, equal to PlanType.FREE.getDeviceCount(), which is also 2.
     */
    public static final int DEFAULT_DEVICES_LIMIT = 2;
    /**
     * Starting value of usersLimit, equal to PlanType.FREE.getUserCount(), which is also 5.
     */
    public static final int DEFAULT_USERS_LIMIT = 5;

    /**
     * A plan built with the no-arg constructor starts as an active FREE plan. The Parcel
     * constructor can still set type and status to null when -1 was written.
     */
    private PlanType type = PlanType.FREE;
    private PlanStatus status = PlanStatus.ACTIVE;
    private BillingPeriod billingPeriod;
    private ClientType clientType;
    private String customerId;
    private String priceId;
    /**
     * Extra devices added on top of devicesLimit by getMaxDeviceLimit.
     */
    private int additionalDevices = 0;
    private int devicesLimit = DEFAULT_DEVICES_LIMIT;
    private int usersLimit = DEFAULT_USERS_LIMIT;
    private int adminsLimit = 1;
    private long createdAt;
    private long modifiedAt;
    private long expireAt;
    /**
     * gsonfire passes this field's value to ExcludeFalseBooleanStrategy to decide whether to leave
     * it out of serialized JSON.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean hidePlan;
    private int templatesLimit = 5;
    private int automationsLimit = 5;
    private int webhooksLimit = 5;
    private int actionsPerAutomationLimit = 5;
    private int shipmentsLimit = 5;

    private int widgetPerTemplateLimit = 5;
    private int dataStreamsPerTemplateLimit = 5;
    private int eventsPerTemplateLimit = 5;
    private int locationsLimit = 5;
    private int webPagesLimit = 5;
    /**
     * These three limits start at -1 rather than the 5 used by the other quotas. Nothing in this
     * class interprets the value.
     */
    private int mobilePagesLimit = -1;
    private int mobileDeviceTabsLimit = -1;
    private int graphDSLimit = -1;
    /**
     * May be null; the parcel format keeps null distinct from an empty array.
     */
    private WidgetType[] mobileWidgets;

    public PlanType getType() {
        return type;
    }

    public PlanStatus getStatus() {
        return status;
    }

    public BillingPeriod getBillingPeriod() {
        return billingPeriod;
    }

    public ClientType getClientType() {
        return clientType;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getPriceId() {
        return priceId;
    }

    public int getAdditionalDevices() {
        return additionalDevices;
    }

    public int getDevicesLimit() {
        return devicesLimit;
    }

    /**
     * Sums the base limit and the extras. The defaults give 2 + 0 = 2, and a devicesLimit of 10
     * with 3 additional devices gives 13.
     */
    public int getMaxDeviceLimit() {
        return additionalDevices + devicesLimit;
    }

    public int getUsersLimit() {
        return usersLimit;
    }

    public int getAdminsLimit() {
        return adminsLimit;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getModifiedAt() {
        return modifiedAt;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public int getTemplatesLimit() {
        return templatesLimit;
    }

    public int getAutomationsLimit() {
        return automationsLimit;
    }

    public int getWebhooksLimit() {
        return webhooksLimit;
    }

    public int getActionsPerAutomationLimit() {
        return actionsPerAutomationLimit;
    }

    public int getShipmentsLimit() {
        return shipmentsLimit;
    }

    public int getWidgetPerTemplateLimit() {
        return widgetPerTemplateLimit;
    }

    public int getDataStreamsPerTemplateLimit() {
        return dataStreamsPerTemplateLimit;
    }

    public int getEventsPerTemplateLimit() {
        return eventsPerTemplateLimit;
    }

    public int getLocationsLimit() {
        return locationsLimit;
    }

    public int getWebPagesLimit() {
        return webPagesLimit;
    }

    public int getMobilePagesLimit() {
        return mobilePagesLimit;
    }

    public int getMobileDeviceTabsLimit() {
        return mobileDeviceTabsLimit;
    }

    public int getGraphDSLimit() {
        return graphDSLimit;
    }

    /**
     * Returns the internal array itself, so element writes by a caller change this plan and any
     * copy that shares the array.
     */
    public WidgetType[] getMobileWidgets() {
        return mobileWidgets;
    }

    public boolean isHidePlan() {
        return hidePlan;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Plan plan = (Plan) o;
        return type == plan.type
                && status == plan.status
                && billingPeriod == plan.billingPeriod
                && clientType == plan.clientType
                && Objects.equals(customerId, plan.customerId)
                && Objects.equals(priceId, plan.priceId);
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields that equals compares, with priceId left out. Equal plans
        // therefore still get equal hashes, and plans that differ only in priceId share a hash.
        return Objects.hash(type, status, billingPeriod, clientType, customerId);
    }

    @Override
    public String toString() {
        // Prints the identity fields, the device, user and admin limits, the timestamps and
        // hidePlan. It leaves out the quotas from templatesLimit onward and mobileWidgets.
        return "Plan{type=" + type
                + ", status=" + status
                + ", billingPeriod=" + billingPeriod
                + ", clientType=" + clientType
                + ", customerId='" + customerId + '\''
                + ", priceId='" + priceId + '\''
                + ", additionalDevices=" + additionalDevices
                + ", devicesLimit=" + devicesLimit
                + ", usersLimit=" + usersLimit
                + ", adminsLimit=" + adminsLimit
                + ", createdAt=" + createdAt
                + ", modifiedAt=" + modifiedAt
                + ", expireAt=" + expireAt
                + ", hidePlan=" + hidePlan
                + '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each enum is written as its ordinal, with -1 for null; for example PRO is written as 3.
        // Reordering or inserting constants in PlanType, PlanStatus, BillingPeriod or ClientType
        // changes what an ordinal that was already written decodes to.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.billingPeriod == null ? -1 : this.billingPeriod.ordinal());
        dest.writeInt(this.clientType == null ? -1 : this.clientType.ordinal());
        // Parcel.writeString accepts null, and readString returns it as null.
        dest.writeString(this.customerId);
        dest.writeString(this.priceId);
        dest.writeInt(this.additionalDevices);
        dest.writeInt(this.devicesLimit);
        dest.writeInt(this.usersLimit);
        dest.writeInt(this.adminsLimit);
        dest.writeLong(this.createdAt);
        dest.writeLong(this.modifiedAt);
        dest.writeLong(this.expireAt);
        // Written as one byte, 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte(this.hidePlan ? (byte) 1 : (byte) 0);
        dest.writeInt(this.templatesLimit);
        dest.writeInt(this.automationsLimit);
        dest.writeInt(this.webhooksLimit);
        dest.writeInt(this.actionsPerAutomationLimit);
        dest.writeInt(this.shipmentsLimit);
        dest.writeInt(this.widgetPerTemplateLimit);
        dest.writeInt(this.dataStreamsPerTemplateLimit);
        dest.writeInt(this.eventsPerTemplateLimit);
        dest.writeInt(this.locationsLimit);
        dest.writeInt(this.webPagesLimit);
        dest.writeInt(this.mobilePagesLimit);
        dest.writeInt(this.mobileDeviceTabsLimit);
        dest.writeInt(this.graphDSLimit);

        // A count of -1 marks a null array. Otherwise the length comes first so the reader can
        // size its buffer before the names. Names are written rather than ordinals, so reordering
        // WidgetType is harmless, but renaming a constant breaks reading. writeStringArray also
        // records its own length, and readStringArray checks that length against the presized
        // buffer.
        if (mobileWidgets == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(mobileWidgets.length);
            dest.writeStringArray(Arrays.stream(mobileWidgets).map(WidgetType::name).toArray(String[]::new));
        }
    }

    /**
     * Leaves every field at its initializer default: an active FREE plan with 2 devices, 5 users
     * and 1 admin. It also gets 5 for most quotas, -1 for three of them, and null billing fields
     * and widgets.
     */
    public Plan() {
    }

    /**
     * Returns a field-by-field copy made by the copy constructor rather than by Object.clone.
     */
    @Override
    public Plan clone() {
        return new Plan(this);
    }

    /**
     * Copies each field one by one. The mobileWidgets reference is shared, not duplicated, so
     * changing an element through either plan shows in both. A null argument throws
     * NullPointerException on the first field read.
     */
    public Plan(Plan plan) {
        this.type = plan.type;
        this.status = plan.status;
        this.billingPeriod = plan.billingPeriod;
        this.clientType = plan.clientType;
        this.customerId = plan.customerId;
        this.priceId = plan.priceId;
        this.additionalDevices = plan.additionalDevices;
        this.devicesLimit = plan.devicesLimit;
        this.usersLimit = plan.usersLimit;
        this.adminsLimit = plan.adminsLimit;
        this.createdAt = plan.createdAt;
        this.modifiedAt = plan.modifiedAt;
        this.expireAt = plan.expireAt;
        this.hidePlan = plan.hidePlan;
        this.templatesLimit = plan.templatesLimit;
        this.automationsLimit = plan.automationsLimit;
        this.webhooksLimit = plan.webhooksLimit;
        this.actionsPerAutomationLimit = plan.actionsPerAutomationLimit;
        this.shipmentsLimit = plan.shipmentsLimit;
        this.widgetPerTemplateLimit = plan.widgetPerTemplateLimit;
        this.dataStreamsPerTemplateLimit = plan.dataStreamsPerTemplateLimit;
        this.eventsPerTemplateLimit = plan.eventsPerTemplateLimit;
        this.locationsLimit = plan.locationsLimit;
        this.webPagesLimit = plan.webPagesLimit;
        this.mobilePagesLimit = plan.mobilePagesLimit;
        this.mobileDeviceTabsLimit = plan.mobileDeviceTabsLimit;
        this.graphDSLimit = plan.graphDSLimit;
        this.mobileWidgets = plan.mobileWidgets;
    }

    /**
     * Must read in exactly the order that writeToParcel writes, since a Parcel carries no field
     * names. A value of -1 restores null, and any other value indexes values(). An ordinal past
     * the current constants throws ArrayIndexOutOfBoundsException.
     */
    private Plan(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : PlanType.values()[tmpType];
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : PlanStatus.values()[tmpStatus];
        int tmpBillingPeriod = in.readInt();
        this.billingPeriod = tmpBillingPeriod == -1 ? null : BillingPeriod.values()[tmpBillingPeriod];
        int tmpClientType = in.readInt();
        this.clientType = tmpClientType == -1 ? null : ClientType.values()[tmpClientType];
        this.customerId = in.readString();
        this.priceId = in.readString();
        this.additionalDevices = in.readInt();
        this.devicesLimit = in.readInt();
        this.usersLimit = in.readInt();
        this.adminsLimit = in.readInt();
        this.createdAt = in.readLong();
        this.modifiedAt = in.readLong();
        this.expireAt = in.readLong();
        this.hidePlan = in.readByte() != 0;
        this.templatesLimit = in.readInt();
        this.automationsLimit = in.readInt();
        this.webhooksLimit = in.readInt();
        this.actionsPerAutomationLimit = in.readInt();
        this.shipmentsLimit = in.readInt();
        this.widgetPerTemplateLimit = in.readInt();
        this.dataStreamsPerTemplateLimit = in.readInt();
        this.eventsPerTemplateLimit = in.readInt();
        this.locationsLimit = in.readInt();
        this.webPagesLimit = in.readInt();
        this.mobilePagesLimit = in.readInt();
        this.mobileDeviceTabsLimit = in.readInt();
        this.graphDSLimit = in.readInt();

        // -1 restores null. Otherwise both arrays are sized from the count and each name is mapped
        // back with valueOf, which throws IllegalArgumentException for a name no longer in
        // WidgetType.
        int mobileWidgetsCount = in.readInt();
        if (mobileWidgetsCount == -1) {
            this.mobileWidgets = null;
        } else {
            this.mobileWidgets = new WidgetType[mobileWidgetsCount];
            String[] widgetTypes = new String[mobileWidgetsCount];
            in.readStringArray(widgetTypes);
            for (int i = 0; i < mobileWidgetsCount; i++) {
                this.mobileWidgets[i] = WidgetType.valueOf(widgetTypes[i]);
            }
        }
    }

    /**
     * Android looks up this static field by name to rebuild a Plan from a Parcel. newArray only
     * allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<Plan> CREATOR = new Parcelable.Creator<>() {
        @Override
        public Plan createFromParcel(Parcel source) {
            return new Plan(source);
        }

        @Override
        public Plan[] newArray(int size) {
            return new Plan[size];
        }
    };
}
