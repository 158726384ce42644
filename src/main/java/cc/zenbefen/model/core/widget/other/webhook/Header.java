/*
 * A header name and value that Android can pass between components as a Parcelable. equals
 * requires exactly the same class and compares name and value with Objects.equals. hashCode hashes
 * the same two fields, so equal headers land together in sets and maps. Comparison is
 * case-sensitive, and two headers with the same name but different values stay distinct.
 */
package cc.zenbefen.model.core.widget.other.webhook;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One HTTP header of a WebHook request, e.g. "Content-Type: application/json".
 */
public final class Header implements Parcelable {

    String name;
    String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Header header = (Header) o;
        // Either field may be null, and two nulls count as equal.
        return Objects.equals(name, header.name) && Objects.equals(value, header.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // Written name first, then value; the Parcel constructor reads them in this order.
        dest.writeString(this.value);
    }

    private Header(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<Header> CREATOR = new Parcelable.Creator<Header>() {
        @Override
        public Header createFromParcel(Parcel source) {
            return new Header(source);
        }

        @Override
        public Header[] newArray(int size) {
            return new Header[size];
        }
    };
}
