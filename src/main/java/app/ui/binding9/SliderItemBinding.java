/*
 * Binds a slider list item with ten child views: a Barrier, a ZenbefenMaterialCheckBox, title and
 * subtitle TextViews, a material Slider, a constraint Group, a Space and three TextViews for the
 * value, minimum and maximum. inflate requires a parent, inflates the layout into it and binds
 * against that parent, so the parent serves as rootView. bind walks the ids in one fixed order,
 * each lookup nested inside the success of the one before, and stops with a NullPointerException
 * naming the first missing view.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import cc.zenbefen.theme.material.ZenbefenMaterialCheckBox;

import com.google.android.material.slider.Slider;

public final class SliderItemBinding {
    private final View rootView;
    /**
     * Barrier and Group are ConstraintLayout helpers that shape the layout rather than draw
     * content, yet bind still requires both to be present.
     */
    public final Barrier barrier;
    public final ZenbefenMaterialCheckBox checkBox;
    public final TextView titleText;
    public final TextView subtitleText;
    public final Slider slider;
    public final Group group;
    public final Space space;
    /**
     * valueText, minText and maxText are found by the shared ids label, text and secondaryText
     * rather than slider-specific ids, so they bind to whichever views in this layout carry those
     * ids.
     */
    public final TextView valueText;
    public final TextView minText;
    public final TextView maxText;

    private SliderItemBinding(View rootView, Barrier barrier, ZenbefenMaterialCheckBox checkBox,
            TextView titleText, TextView subtitleText, Slider slider,
            Group group, Space space, TextView valueText,
            TextView minText, TextView maxText) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.checkBox = checkBox;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.slider = slider;
        this.group = group;
        this.space = space;
        this.valueText = valueText;
        this.minText = minText;
        this.maxText = maxText;
    }

    public static SliderItemBinding bind(View view) {
        // The order barrier, checkbox, sliderTitle, sliderSubtitle, slider, sliderGroup,
        // sliderSpace, label, text, secondaryText decides which id is reported when several views
        // are missing.
        int i = ViewIds.barrier;
        Barrier barrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
        if (barrier != null) {
            i = ViewIds.checkbox;
            ZenbefenMaterialCheckBox checkBox = (ZenbefenMaterialCheckBox) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
            if (checkBox != null) {
                i = ViewIds.sliderTitle;
                TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                if (titleText != null) {
                    i = ViewIds.sliderSubtitle;
                    TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                    if (subtitleText != null) {
                        i = ViewIds.slider;
                        Slider slider = (Slider) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                        if (slider != null) {
                            i = ViewIds.sliderGroup;
                            Group group = (Group) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                            if (group != null) {
                                i = ViewIds.sliderSpace;
                                Space space = (Space) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                if (space != null) {
                                    // Here label becomes valueText, while in the other bindings of
                                    // this package label is the title, so the same id plays a
                                    // different role in each layout.
                                    i = ViewIds.label;
                                    TextView valueText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                    if (valueText != null) {
                                        i = ViewIds.text;
                                        TextView minText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                        if (minText != null) {
                                            i = ViewIds.secondaryText;
                                            TextView maxText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                            if (maxText != null) {
                                                return new SliderItemBinding(view, barrier, checkBox, titleText, subtitleText, slider, group, space, valueText, minText, maxText);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if every view down to sliderSpace is found but label is missing, i stays at
        // ViewIds.label, and getResourceName turns it into the package:type/name string placed in
        // the message.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The layout inflated is LayoutIds.checkSliderItem; parent is required because it receives the
     * views and is the view that bind searches.
     */
    public static SliderItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(LayoutIds.checkSliderItem, parent);
        return bind(parent);
    }
}
