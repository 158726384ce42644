/*
 * Base for actions that change a header on a template, optionally scoped to one page and to
 * blueprint mode. The public constructor records the target in fields and serializes it, with the
 * header, into the JSON body using the supplied Gson. The Parcel constructor restores the same
 * fields in the order writeToParcel writes them. Static helpers read the target from any
 * ServerAction, returning null, -1 or false when it is not a header action.
 */
package cc.zenbefen.client.protocol.action.widget;

import android.os.Parcel;

import app.json.JsonObjectBuilder;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.widget.header.Header;
import cc.zenbefen.model.utils.gson.GsonFactory;

import com.google.gson.Gson;

public abstract class AbstractHeaderAction extends ServerAction {

    private final long templateId;
    private final PageType pageType;
    private final int pageId;
    private final boolean blueprint;
    private final Header header;

    public static Header getHeader(ServerAction action) {
        if (action instanceof AbstractHeaderAction) {
            return ((AbstractHeaderAction) action).getHeader();
        }
        return null;
    }

    public static int getPageId(ServerAction action) {
        if (action instanceof AbstractHeaderAction) {
            return ((AbstractHeaderAction) action).getPageId();
        }
        return -1;
    }

    public static PageType getPageType(ServerAction action) {
        if (action instanceof AbstractHeaderAction) {
            return ((AbstractHeaderAction) action).getPageType();
        }
        return null;
    }

    public static long getTemplateId(ServerAction action) {
        if (action instanceof AbstractHeaderAction) {
            return ((AbstractHeaderAction) action).getTemplateId();
        }
        return -1;
    }

    public static boolean isBlueprint(ServerAction action) {
        if (action instanceof AbstractHeaderAction) {
            return ((AbstractHeaderAction) action).isBlueprint();
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.templateId);
        dest.writeInt(this.pageId);
        // pageType is stored as its ordinal, with -1 for null, so reordering PageType constants
        // changes how parceled values map back.
        dest.writeInt(this.pageType == null ? -1 : this.pageType.ordinal());
        dest.writeByte(this.blueprint ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.header, flags);
    }

    protected AbstractHeaderAction(Parcel in) {
        super(in);
        this.templateId = in.readLong();
        this.pageId = in.readInt();
        int tempPageType = in.readInt();
        // Inverse of the ordinal encoding in writeToParcel: -1 restores null.
        this.pageType = tempPageType == -1 ? null : PageType.values()[tempPageType];
        this.blueprint = in.readByte() != 0;
        this.header = in.readParcelable(Header.class.getClassLoader());
    }

    public AbstractHeaderAction(short action, Gson gson, long templateId, int pageId, PageType pageType, boolean blueprint, Header header) {
        super(action);
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.blueprint = blueprint;
        this.header = header;
        final JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addNumber("templateId", templateId);
        // isBlueprint is only sent when true, so its absence in the body stands for false.
        if (blueprint) {
            builder.addBoolean("isBlueprint", Boolean.TRUE);
        }
        // pageId and pageType are sent only when pageType is set, so pageType null with pageId -1
        // yields a body with only templateId, header and possibly isBlueprint.
        if (pageType != null) {
            builder.addNumber("pageId", pageId);
            builder.addString("pageType", pageType.name());
        }
        // The header becomes a JSON tree with the same Gson that then serializes the whole body.
        builder.addElement("header", GsonFactory.toZenbefenJsonTree(gson, header));
        setBody(gson.toJson(builder.build()));
    }

    public Header getHeader() {
        return this.header;
    }

    public int getPageId() {
        return this.pageId;
    }

    public PageType getPageType() {
        return this.pageType;
    }

    public long getTemplateId() {
        return this.templateId;
    }

    public boolean isBlueprint() {
        return this.blueprint;
    }
}
