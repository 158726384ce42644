/*
 * Models a webhook widget holding a URL, a request body, an HTTP method and a list of named
 * headers. putHeader keeps header names unique by overwriting a matching entry, getHeader and
 * getContentType look entries up by exact name, and init seeds a JSON Content-Type header.
 * isChanged treats the widget as unchanged only while it still matches that seeded default. The
 * Parcel constructor and writeToParcel share one field order and store the method as its enum
 * ordinal, or -1 for null.
 */
package cc.zenbefen.model.core.widget.other.webhook;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorOnePinWidget;
import cc.zenbefen.model.core.widget.Widget;

import java.util.Objects;

import java.util.ArrayList;

import org.apache.commons.validator.routines.UrlValidator;

public class WebHook extends ColorOnePinWidget {

  /**
   * Literal URL that isValidUrl accepts on its own, compared ignoring case, so "/PIN/" passes.
   * Anything longer, such as "/pin/1", goes to the URL validator and fails because it has no
   * scheme.
   */
  private static final String PIN_PATTERN = "/pin/";

  public static final Parcelable.Creator<WebHook> CREATOR = new Parcelable.Creator<WebHook>() {
    @Override
    public WebHook createFromParcel(final Parcel in) {
      return new WebHook(in);
    }

    @Override
    public WebHook[] newArray(final int size) {
      return new WebHook[size];
    }
  };

  private String url;
  private String body;
  private SupportedWebhookMethod method = SupportedWebhookMethod.GET;
  private ArrayList<Header> headers = new ArrayList<>();

  public WebHook() {
    super(WidgetType.WEBHOOK);
  }

  protected WebHook(final Parcel in) {
    super(in);
    this.url = in.readString();
    this.body = in.readString();
    int tmpMethod = in.readInt();
    // -1 marks a null method, and any other value indexes values(). Reordering
    // SupportedWebhookMethod therefore changes what a stored ordinal means; for example, 1 is
    // currently POST.
    this.method = tmpMethod == -1 ? null : SupportedWebhookMethod.values()[tmpMethod];
    this.headers = in.createTypedArrayList(Header.CREATOR);
  }

  public static boolean isValidUrl(String webhookUrl) {
    if (PIN_PATTERN.equalsIgnoreCase(webhookUrl)) {
      return true;
    }
    String[] schemes = {"http","https"};
    UrlValidator urlValidator = new UrlValidator(schemes);
    return urlValidator.isValid(webhookUrl);
  }

  @Override
  public void copy(final Widget fromWidget) {
    super.copy(fromWidget);
    if (fromWidget instanceof WebHook) {
      WebHook from = (WebHook) fromWidget;
      this.setUrl(from.getUrl());
      this.setBody(from.getBody());
      this.setMethod(from.getMethod());
      // Headers are replaced by the source's, so headers only this widget has are dropped.
      ArrayList<Header> fromHeaders = new ArrayList<>(from.getHeaders());
      headers.clear();
      for (Header header : fromHeaders) {
        this.putHeader(header.name, header.value);
      }
    }
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;
    final WebHook webHook = (WebHook) o;
    return Objects.equals(url, webHook.url)
      && Objects.equals(body, webHook.body)
      && this.method == webHook.method
      && Objects.equals(headers, webHook.headers);
  }

  public String getBody() {
    return body;
  }

  public String getContentType() {
    // Falls back to "application/json" when no header is named exactly "Content-Type". The lookup
    // is case-sensitive, so "content-type" is not found.
    Header header = getHeader("Content-Type");
    if (header == null) {
      return "application/json";
    }
    return header.value;
  }

  public Header getHeader(final String headerName) {
    for (Header header : headers) {
      // TextUtils.equals treats two nulls as equal, so a null name matches a header whose name is
      // null; the first match wins.
      if (TextUtils.equals(headerName, header.name)) {
        return header;
      }
    }
    return null;
  }

  public ArrayList<Header> getHeaders() {
    return headers;
  }

  public SupportedWebhookMethod getMethod() {
    return method;
  }

  public String getUrl() {
    return url;
  }

  @Override
  public void init() {
    super.init();
    // Goes through putHeader, so a Content-Type header already present is overwritten rather than
    // duplicated.
    putHeader("Content-Type", "application/json");
  }

  @Override
  public boolean isChanged() {
    // The default state is method GET, an empty URL and body, and exactly one header, Content-Type
    // set to application/json. Any departure from it reports a change before the base check runs.
    // With zero headers, getHeader returns null, which also counts as changed.
    if (this.method != SupportedWebhookMethod.GET) {
      return true;
    }
    if (!TextUtils.isEmpty(this.url)
      || !TextUtils.isEmpty(this.body)) {
      return true;
    }
    if (headers.size() > 1) {
      return true;
    }
    Header header = getHeader("Content-Type");
    if (header == null) {
      return true;
    }
    if (!TextUtils.equals(header.value, "application/json")) {
      return true;
    }
    return super.isChanged();
  }

  @Override
  public boolean isPinTransparent() {
    return true;
  }

  /**
   * Replaces the value of the first header with this name, or appends a new one, so repeated calls
   * never grow the list for one name.
   */
  public void putHeader(final String headerName, final String value) {
    for (Header header : headers) {
      if (TextUtils.equals(headerName, header.name)) {
        header.value = value;
        return;
      }
    }
    headers.add(new Header(headerName, value));
  }

  public void setBody(final String body) {
    this.body = body;
  }

  public void setMethod(final SupportedWebhookMethod method) {
    this.method = method;
  }

  @Override
  public boolean setProperty(final WidgetProperty property, final String propertyValue) {
    // Base-class properties are handled first; only the ones it rejects reach the URL and METHOD
    // branches.
    if (super.setProperty(property, propertyValue)) {
      return true;
    }

    if (property == WidgetProperty.URL) {
      this.url = propertyValue;
      return true;
    } else if (property == WidgetProperty.METHOD) {
      // valueOf matches constant names exactly, so "POST" sets POST, while "post" or an unknown
      // name falls back to GET.
      try {
        this.method = SupportedWebhookMethod.valueOf(propertyValue);
      } catch (IllegalArgumentException e) {
        this.method = SupportedWebhookMethod.GET;
      }
      return true;
    }

    // Returning false tells the caller the property belongs neither to this class nor to the base
    // class.
    return false;
  }

  public void setUrl(final String url) {
    this.url = url;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(this.url);
    dest.writeString(this.body);
    // Must mirror the Parcel constructor: base fields, url, body, method ordinal or -1, then
    // headers.
    dest.writeInt(this.method == null ? -1 : this.method.ordinal());
    dest.writeTypedList(this.headers);
  }

}
