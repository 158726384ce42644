/*
 * Holds UTM source, medium and campaign values and adds them to a URI as utm_source, utm_medium
 * and utm_campaign query parameters; the object also travels as a Parcelable.
 */
package cc.zenbefen.model.additional;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class UTMData implements Parcelable {

    public static final String PARAM_SOURCE = "utm_source";
    public static final String PARAM_MEDIUM = "utm_medium";
    public static final String PARAM_CAMPAIGN = "utm_campaign";
    public final String source;
    public final String medium;
    public final String campaign;

    public UTMData(String source, String medium, String campaign) {
        this.source = source;
        this.medium = medium;
        this.campaign = campaign;
    }

    /**
     * Reads source, medium and campaign in the order writeToParcel writes them.
     */
    protected UTMData(Parcel in) {
        this.source = in.readString();
        this.medium = in.readString();
        this.campaign = in.readString();
    }

    /**
     * Returns a new Uri with all three parameters appended after the existing query, without
     * removing existing ones, so a URI that already carries utm_medium ends up with two.
     */
    public Uri applyTo(Uri uri) {
        return uri.buildUpon().appendQueryParameter(PARAM_SOURCE, source).
                appendQueryParameter(PARAM_MEDIUM, medium).
                appendQueryParameter(PARAM_CAMPAIGN, campaign).
                build();
    }

    /**
     * Only utm_source is checked: a URI whose query already has utm_source=a is returned
     * unchanged, while a URI with only utm_campaign still gets all three appended.
     */
    public Uri applyToIfNotAvailable(Uri uri) {
        if (uri.getQueryParameterNames().contains(PARAM_SOURCE)) {
            return uri;
        }

        return applyTo(uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.source);
        dest.writeString(this.medium);
        dest.writeString(this.campaign);
    }

    public static final Creator<UTMData> CREATOR = new Creator<UTMData>() {
        @Override
        public UTMData createFromParcel(Parcel source) {
            return new UTMData(source);
        }

        @Override
        public UTMData[] newArray(int size) {
            return new UTMData[size];
        }
    };
}
