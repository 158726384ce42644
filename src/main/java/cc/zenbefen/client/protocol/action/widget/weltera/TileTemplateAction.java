/*
 * Adds an optional TileTemplate to the id-only tile template base. The constructor clones a given
 * template, and the parcel carries it after the id. The static getTemplate gives callers holding a
 * plain ServerAction the template, or null for other types and for actions built without one.
 */
package cc.zenbefen.client.protocol.action.widget.weltera;

import android.os.Parcel;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;

public abstract class TileTemplateAction extends AbstractTileTemplateAction {

    private final TileTemplate tileTemplate;

    public TileTemplateAction(short action, long templateId, TileTemplate tileTemplate) {
        super(action, templateId);
        // Null is accepted and kept, since the delete action passes none; clone is only called on
        // a non-null template.
        this.tileTemplate = tileTemplate == null ? null : TileTemplate.clone(tileTemplate);
    }

    public static TileTemplate getTemplate(ServerAction serverAction) {
        if (serverAction instanceof TileTemplateAction) {
            return ((TileTemplateAction) serverAction).getTileTemplate();
        }
        return null;
    }

    public TileTemplate getTileTemplate() {
        return tileTemplate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(tileTemplate, flags);
    }

    /**
     * Reads the template after the id, matching the order writeToParcel uses; the result may be
     * null.
     */
    protected TileTemplateAction(Parcel parcel) {
        super(parcel);
        tileTemplate = parcel.readParcelable(TileTemplate.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
