/*
 * Models a one-pin coloured widget that describes an HTTP request: a URL, an optional body, a
 * method, and a list of named headers. A new instance starts as a GET with a single Content-Type
 * header of application/json, and isChanged reports any departure from that state. getHeader and
 * putHeader look up and replace headers by name, and copy rebuilds the list through putHeader. The
 * full state, headers included, is carried through a Parcel after the base fields.
 */
package com.zenbefen.android.model.widget.other.webhook;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import validation.UrlValidator;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.ArrayList;
import java.util.Objects;

/**
 * WebHook class.
 *
 */
public class WebHook extends ColorOnePinWidget {

    public static final Parcelable.Creator<WebHook> CREATOR = new Parcelable.Creator<WebHook>() {
        @Override
        public WebHook createFromParcel(Parcel source) {
            return new WebHook(source);
        }

        @Override
        public WebHook[] newArray(int size) {
            return new WebHook[size];
        }
    };

    /**
     * A placeholder URL that isValidUrl accepts on its own, without any scheme check.
     */
    private static final String PIN_PATTERN = "/pin/";

    private String url;
    private String body;
    private SupportedWebhookMethod method;
    private ArrayList<Header> headers;

    public WebHook() {
        super(WidgetType.WEBHOOK);
        this.method = SupportedWebhookMethod.GET;
        this.headers = new ArrayList<>();
        putHeader("Content-Type", "application/json");
        enablePinsTransparency();
    }

    public static boolean isValidUrl(String str) {
        // Only an exact match, ignoring case, bypasses validation. A URL that merely contains
        // /pin/ still goes through UrlValidator, which here permits only the http and https
        // schemes.
        if (PIN_PATTERN.equalsIgnoreCase(str)) {
            return true;
        }
        String[] schemes = {"http", "https"};
        UrlValidator urlValidator = new UrlValidator(schemes);
        return urlValidator.matches(str);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof WebHook) {
            WebHook webHook = (WebHook) widget;
            setUrl(webHook.getUrl());
            setBody(webHook.getBody());
            setMethod(webHook.getMethod());
            // Replaces the header list with the source's headers, so headers missing from the
            // source are dropped.
            ArrayList<Header> sourceHeaders = new ArrayList<>(webHook.getHeaders());
            // The snapshot is taken before clearing so that copying a webhook onto itself does not
            // empty the list it is iterating over.
            headers.clear();
            for (Header header : sourceHeaders) {
                // putHeader merges by name, so two source headers with the same name leave one
                // entry holding the later value.
                putHeader(header.name, header.value);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        WebHook webHook = (WebHook) o;

        if (!Objects.equals(url, webHook.url)) return false;
        if (!Objects.equals(body, webHook.body)) return false;
        if (method != webHook.method) return false;
        // ArrayList equality depends on order, so the same headers in a different order make two
        // webhooks unequal.
        return Objects.equals(headers, webHook.headers);

    }

    public String getBody() {
        return body;
    }

    public String getContentType() {
        Header contentType = getHeader("Content-Type");
        if (contentType == null) {
            // Falls back to the constructor's default type when the Content-Type header has been
            // removed.
            return "application/json";
        }
        return contentType.value;
    }

    public Header getHeader(String name) {
        // A linear scan that returns the first header whose name matches exactly and
        // case-sensitively. TextUtils.equals also treats two nulls as equal.
        for (Header header : headers) {
            if (TextUtils.equals(name, header.name)) {
                return header;
            }
        }
        return null;
    }

    public ArrayList<Header> getHeaders() {
        // Returns the live list, so changes made by a caller alter this widget's headers and its
        // isChanged result.
        return headers;
    }

    public SupportedWebhookMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean isChanged() {
        // For example, adding an Authorization header raises the size to 2 and returns true.
        // Changing Content-Type to text/plain, or removing it, also returns true.
        return method != SupportedWebhookMethod.GET
                || !TextUtils.isEmpty(url)
                || !TextUtils.isEmpty(body)
                || headers.size() > 1
                || (getHeader("Content-Type") == null || !TextUtils.equals(getHeader("Content-Type").value, "application/json"))
                || super.isChanged();
    }

    public void putHeader(String name, String value) {
        for (Header header : headers) {
            if (TextUtils.equals(name, header.name)) {
                // An existing name is updated in place and keeps its position in the list.
                header.value = value;
                return;
            }
        }
        headers.add(new Header(name, value));
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setMethod(SupportedWebhookMethod method) {
        this.method = method;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // The base class gets the first chance at every property; URL and METHOD are handled here
        // only when it declines.
        if (super.setProperty(property, value)) {
            return true;
        } else if (property == WidgetProperty.URL) {
            this.url = value;
        } else if (property == WidgetProperty.METHOD) {
            try {
                // valueOf needs the exact constant name; an unrecognised name falls back to GET.
                this.method = SupportedWebhookMethod.valueOf(value);
            } catch (IllegalArgumentException e) {
                this.method = SupportedWebhookMethod.GET;
            }
        }
        return false;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeString(this.body);
        // -1 stands for a null method, and the Parcel constructor decodes it back to null.
        dest.writeInt(this.method == null ? -1 : this.method.ordinal());
        dest.writeTypedList(this.headers);
    }

    protected WebHook(Parcel in) {
        super(in);
        this.url = in.readString();
        this.body = in.readString();
        int tmpMethod = in.readInt();
        this.method = tmpMethod == -1 ? null : SupportedWebhookMethod.values()[tmpMethod];
        // Headers are rebuilt through Header.CREATOR, matching the writeTypedList call in
        // writeToParcel.
        this.headers = in.createTypedArrayList(Header.CREATOR);
    }
}
