/*
 * Adds an optional TileTemplate object, which subclasses set, to the tile template id base. It
 * parcels the template after the id written by AbstractTileTemplateAction and reads it back in the
 * same order.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import android.os.Parcel;

import com.zenbefen.android.model.widget.weltera.TileTemplate;

public abstract class TileTemplateAction extends AbstractTileTemplateAction {

    private TileTemplate tileTemplate;

    public TileTemplateAction(short id, int templateId) {
        super(id, templateId);
    }

    public TileTemplate getTileTemplate() {
        return tileTemplate;
    }

    protected void setTileTemplate(TileTemplate tileTemplate) {
        this.tileTemplate = tileTemplate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null template, as the delete subclass leaves it, is written and read back as null.
        dest.writeParcelable(tileTemplate, flags);
    }

    protected TileTemplateAction(Parcel in) {
        super(in);
        this.tileTemplate = in.readParcelable(TileTemplate.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
