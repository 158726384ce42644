/*
 * Binds the twelve child views of the location meta-field form under a LinearLayout root. inflate
 * creates the form from fragment_location_meta_field, optionally adds it to parent, and hands the
 * root to bind. bind resolves each view in layout order and either returns a complete binding or
 * throws naming the first missing id. The fields are final and set once, so a binding stays tied
 * to the views it was built from.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.input.ZenbefenPickerLayout;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import com.zenbefen.android.R;

/**
 * Meta-field editor (location, LocationMetaFieldFragment): icon, name and description, the location picker, the chosen location and its map, the building, unit, floor, room and zone inputs, and the create-location action.
 */
public final class FragmentLocationMetaFieldBinding {
    private final LinearLayout rootView;

    public final TextView icon;

    public final TextView name;

    public final TextView description;

    public final ZenbefenPickerLayout pickerLocation;

    public final TextView locationFormatted;

    /**
     * The view is a FragmentContainerView, so any map shown here is a fragment hosted in this
     * container rather than this view itself.
     */
    public final FragmentContainerView mapContainer;

    public final ZenbefenTextInputLayout editBuilding;

    public final ZenbefenTextInputLayout editUnit;

    public final ZenbefenTextInputLayout editFloor;

    public final ZenbefenTextInputLayout editRoom;

    public final ZenbefenTextInputLayout editZone;

    public final Button actionCreateLocation;

    private FragmentLocationMetaFieldBinding(LinearLayout rootView, TextView icon, TextView name, TextView description, ZenbefenPickerLayout pickerLocation, TextView locationFormatted, FragmentContainerView mapContainer, ZenbefenTextInputLayout editBuilding, ZenbefenTextInputLayout editUnit, ZenbefenTextInputLayout editFloor, ZenbefenTextInputLayout editRoom, ZenbefenTextInputLayout editZone, Button actionCreateLocation) {
        this.rootView = rootView;
        this.icon = icon;
        this.name = name;
        this.description = description;
        this.pickerLocation = pickerLocation;
        this.locationFormatted = locationFormatted;
        this.mapContainer = mapContainer;
        this.editBuilding = editBuilding;
        this.editUnit = editUnit;
        this.editFloor = editFloor;
        this.editRoom = editRoom;
        this.editZone = editZone;
        this.actionCreateLocation = actionCreateLocation;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentLocationMetaFieldBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so parent only provides layout params; the root is added by
        // hand when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_location_meta_field, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentLocationMetaFieldBinding bind(View rootView) {
        // id is declared outside the labeled block so it survives the break; each step sets it
        // before its lookup, so after a break it holds the id that failed.
        int id;
        // The labeled block replaces deep nesting: any failed lookup breaks out to the throw
        // below, and only the path where all twelve succeed reaches the return.
        missingId: {
            id = R.id.location_meta_field_icon;
            // findChildViewById searches the root's children, not the root itself, and returns
            // null instead of throwing, which is what lets each step test for null.
            TextView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.location_meta_field_name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }
            id = R.id.location_meta_field_description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }
            id = R.id.location_meta_field_picker;
            ZenbefenPickerLayout pickerLocation = ViewBindings.findChildViewById(rootView, id);
            if (pickerLocation == null) {
                break missingId;
            }
            id = R.id.location_meta_field_formatted;
            TextView locationFormatted = ViewBindings.findChildViewById(rootView, id);
            if (locationFormatted == null) {
                break missingId;
            }
            id = R.id.location_meta_field_map;
            // If mapContainer is missing, the lookups for the five inputs and the button are never
            // made, and the message names location_meta_field_map.
            FragmentContainerView mapContainer = ViewBindings.findChildViewById(rootView, id);
            if (mapContainer == null) {
                break missingId;
            }
            id = R.id.location_meta_field_building;
            ZenbefenTextInputLayout editBuilding = ViewBindings.findChildViewById(rootView, id);
            if (editBuilding == null) {
                break missingId;
            }
            id = R.id.location_meta_field_unit;
            ZenbefenTextInputLayout editUnit = ViewBindings.findChildViewById(rootView, id);
            if (editUnit == null) {
                break missingId;
            }
            id = R.id.location_meta_field_floor;
            ZenbefenTextInputLayout editFloor = ViewBindings.findChildViewById(rootView, id);
            if (editFloor == null) {
                break missingId;
            }
            id = R.id.location_meta_field_room;
            ZenbefenTextInputLayout editRoom = ViewBindings.findChildViewById(rootView, id);
            if (editRoom == null) {
                break missingId;
            }
            id = R.id.location_meta_field_zone;
            ZenbefenTextInputLayout editZone = ViewBindings.findChildViewById(rootView, id);
            if (editZone == null) {
                break missingId;
            }
            id = R.id.location_meta_field_create;
            Button actionCreateLocation = ViewBindings.findChildViewById(rootView, id);
            if (actionCreateLocation == null) {
                break missingId;
            }
            // The root is cast to LinearLayout, so a layout with a different root type throws
            // ClassCastException here even when every child was found.
            return new FragmentLocationMetaFieldBinding((LinearLayout) rootView, icon, name, description, pickerLocation, locationFormatted, mapContainer, editBuilding, editUnit, editFloor, editRoom, editZone, actionCreateLocation);
        }
        // Turns the numeric id into its full resource name, with package, type and entry, for
        // example for location_meta_field_create when the button is the one missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
