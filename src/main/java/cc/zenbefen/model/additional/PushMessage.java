/*
 * Builds an immutable push payload from a string key/value map and carries it between Android
 * components as a Parcelable. Each map constructor reads each key once. Numbers go through
 * NumberParser with a fallback value, enum keys go through the enums' lenient get lookups, and the
 * criticality flag is a plain string test. writeToParcel and the private Parcel constructor must
 * handle the same fields in the same order, storing enums as ordinals or -1 for null. equals,
 * hashCode and toString all cover every field.
 */
package cc.zenbefen.model.additional;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

import java.util.Map;

import app.util2.NumberParser;
import app.util2.ParcelUtils;

public class PushMessage implements Parcelable {

    private final String title;
    private final String message;
    private final PushMode mode;
    private final String channelName;
    private final int orgId;
    private final int deviceId;
    private final long userId;
    private final int automationId;
    private final int pageId;
    private final boolean isCriticalPush;

    private final String actionTitle;
    private final String actionUrl;
    private final PushViewActionType viewActionType;
    private final PushClickActionType clickActionType;
    private final int productId;
    private final String imageUrl;
    private final int campaignId;
    private final long eventSequenceId;

    /**
     * Reads every field from data by key; the channel name comes from the "name" key and the image
     * URL from the "image" key. The id fields up to pageId pass 0 as the NumberParser fallback,
     * while productId, campaignId and eventSequenceId pass -1.
     */
    public PushMessage(Map<String, String> data) {
        this.title = data.get("title");
        this.message = data.get("message");
        // PushMode.get never returns null, so an unknown or missing mode becomes DEVICES here.
        this.mode = PushMode.get(data.get("mode"));
        this.channelName = data.get("name");
        this.deviceId = NumberParser.parseInt(data.get("deviceId"), 0);
        this.orgId = NumberParser.parseInt(data.get("orgId"), 0);
        this.userId = NumberParser.parseLong(data.get("userId"), 0L);
        this.automationId = NumberParser.parseInt(data.get("automationId"), 0);
        this.pageId = NumberParser.parseInt(data.get("pageId"), 0);
        // Only the exact lowercase string "true" sets the flag; "TRUE", "1" or a missing key leave
        // it false.
        this.isCriticalPush = TextUtils.equals("true", data.get("isCriticalPush"));

        // Unknown or missing action types become BANNER and NOTIFICATION_SECTION through the
        // enums' get defaults.
        this.viewActionType = PushViewActionType.get(data.get("viewActionType"));
        this.clickActionType = PushClickActionType.get(data.get("clickActionType"));
        this.actionTitle = data.get("actionTitle");
        this.actionUrl = data.get("actionUrl");
        // Because -1 is the fallback, an explicit productId of "-1" also falls through: productId
        // "-1" with templateId "7" gives 7, and neither key present gives -1.
        int branchProductId = NumberParser.parseInt(data.get("productId"), -1);
        // falls back to the "templateId" key when "productId" is missing
        this.productId = branchProductId == -1 ? NumberParser.parseInt(data.get("templateId"), -1) : branchProductId;
        this.imageUrl = data.get("image");
        this.campaignId = NumberParser.parseInt(data.get("campaignId"), -1);
        this.eventSequenceId = NumberParser.parseLong(data.get("eventSequenceId"), -1L);
    }

    /**
     * Parses the same way as the map-only constructor, except that a non-null title or message
     * argument overrides the map value; passing null for either keeps the map's "title" or
     * "message".
     */
    public PushMessage(Map<String, String> data, String title, String message) {
        this.title = title == null ? data.get("title") : title;
        this.message = message == null ? data.get("message") : message;
        this.mode = PushMode.get(data.get("mode"));
        this.channelName = data.get("name");
        this.deviceId = NumberParser.parseInt(data.get("deviceId"), 0);
        this.orgId = NumberParser.parseInt(data.get("orgId"), 0);
        this.userId = NumberParser.parseLong(data.get("userId"), 0L);
        this.automationId = NumberParser.parseInt(data.get("automationId"), 0);
        this.pageId = NumberParser.parseInt(data.get("pageId"), 0);
        this.isCriticalPush = TextUtils.equals("true", data.get("isCriticalPush"));

        this.viewActionType = PushViewActionType.get(data.get("viewActionType"));
        this.clickActionType = PushClickActionType.get(data.get("clickActionType"));
        this.actionTitle = data.get("actionTitle");
        this.actionUrl = data.get("actionUrl");
        int productIdInt = NumberParser.parseInt(data.get("productId"), -1);
        // falls back to the "templateId" key when "productId" is missing
        this.productId = productIdInt == -1 ? NumberParser.parseInt(data.get("templateId"), -1) : productIdInt;
        this.imageUrl = data.get("image");
        this.campaignId = NumberParser.parseInt(data.get("campaignId"), -1);
        this.eventSequenceId = NumberParser.parseLong(data.get("eventSequenceId"), -1L);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    private PushMessage(Parcel in) {
        this.title = in.readString();
        this.message = in.readString();
        int modeOrdinal = in.readInt();
        // An ordinal of -1 restores null; any other value indexes values(), so reordering PushMode
        // constants between writing and reading changes the decoded mode.
        this.mode = modeOrdinal == -1 ? null : PushMode.values()[modeOrdinal];
        this.channelName = in.readString();
        this.orgId = in.readInt();
        this.deviceId = in.readInt();
        this.userId = in.readLong();
        this.automationId = in.readInt();
        this.pageId = in.readInt();
        // The boolean goes through ParcelUtils so that it matches ParcelUtils.writeBoolean on the
        // write side.
        this.isCriticalPush = ParcelUtils.readBoolean(in);

        int viewActionTypeOrdinal = in.readInt();
        this.viewActionType = viewActionTypeOrdinal == -1 ? null : PushViewActionType.values()[viewActionTypeOrdinal];
        int clickActionTypeOrdinal = in.readInt();
        this.clickActionType = clickActionTypeOrdinal == -1 ? null : PushClickActionType.values()[clickActionTypeOrdinal];
        this.actionTitle = in.readString();
        this.actionUrl = in.readString();
        this.productId = in.readInt();
        this.imageUrl = in.readString();
        this.campaignId = in.readInt();
        this.eventSequenceId = in.readLong();
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public int getAutomationId() {
        return automationId;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public String getChannelName() {
        return channelName;
    }

    public PushClickActionType getClickActionType() {
        return clickActionType;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public long getEventSequenceId() {
        return eventSequenceId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMessage() {
        return message;
    }

    public PushMode getMode() {
        return mode;
    }

    public int getOrgId() {
        return orgId;
    }

    public int getPageId() {
        return pageId;
    }

    public int getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public long getUserId() {
        return userId;
    }

    public PushViewActionType getViewActionType() {
        return viewActionType;
    }

    /**
     * Hashes the same 18 fields that equals compares, which keeps the two consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(title, message, mode, channelName, orgId, deviceId, userId, automationId,
                pageId, isCriticalPush, actionTitle, actionUrl, viewActionType, clickActionType,
                productId, imageUrl, campaignId, eventSequenceId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class; enum fields then compare by reference and strings through
        // Objects.equals, so two null strings compare equal.
        if (o == null || getClass() != o.getClass()) return false;
        PushMessage that = (PushMessage) o;
        return orgId == that.orgId &&
                deviceId == that.deviceId &&
                userId == that.userId &&
                automationId == that.automationId &&
                pageId == that.pageId &&
                productId == that.productId &&
                Objects.equals(title, that.title) &&
                Objects.equals(message, that.message) &&
                mode == that.mode &&
                Objects.equals(channelName, that.channelName) &&
                Objects.equals(actionTitle, that.actionTitle) &&
                Objects.equals(actionUrl, that.actionUrl) &&
                viewActionType == that.viewActionType &&
                clickActionType == that.clickActionType &&
                Objects.equals(imageUrl, that.imageUrl) &&
                campaignId == that.campaignId &&
                eventSequenceId == that.eventSequenceId &&
                isCriticalPush == that.isCriticalPush;
    }

    public boolean isCriticalPush() {
        return isCriticalPush;
    }

    /**
     * Returns true when at least one of title and message is non-empty: a null title with message
     * "Hi" is valid, while both null or both "" is not.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(message);
    }

    @Override
    public String toString() {
        // productId is printed under the label templateId.
        return "PushMessage{" +
                "title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", mode=" + mode +
                ", channelName='" + channelName + '\'' +
                ", orgId=" + orgId +
                ", deviceId=" + deviceId +
                ", userId=" + userId +
                ", automationId=" + automationId +
                ", pageId=" + pageId +
                ", isCriticalPush=" + isCriticalPush +
                ", actionTitle='" + actionTitle + '\'' +
                ", actionUrl='" + actionUrl + '\'' +
                ", viewActionType=" + viewActionType +
                ", clickActionType=" + clickActionType +
                ", templateId=" + productId +
                ", imageUrl=" + imageUrl +
                ", campaignId=" + campaignId +
                ", eventSequenceId=" + eventSequenceId +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the order the private Parcel constructor reads them; enum fields are
        // written as ordinals, or as -1 when null, because the constructor decodes -1 back to
        // null.
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeInt(mode == null ? -1 : mode.ordinal());
        dest.writeString(this.channelName);
        dest.writeInt(this.orgId);
        dest.writeInt(this.deviceId);
        dest.writeLong(this.userId);
        dest.writeInt(this.automationId);
        dest.writeInt(this.pageId);
        ParcelUtils.writeBoolean(dest, this.isCriticalPush);

        dest.writeInt(viewActionType == null ? -1 : viewActionType.ordinal());
        dest.writeInt(clickActionType == null ? -1 : clickActionType.ordinal());
        dest.writeString(this.actionTitle);
        dest.writeString(this.actionUrl);
        dest.writeInt(this.productId);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.campaignId);
        dest.writeLong(this.eventSequenceId);
    }

    /**
     * Used by the Android Parcelable machinery to rebuild messages through the private Parcel
     * constructor and to allocate typed arrays.
     */
    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
