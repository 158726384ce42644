/*
 * Binds two number inputs from a layout inflated directly into a parent. inflate attaches the
 * views, and then bind finds both inputs by ID among the parent's children. If either input is
 * missing, bind throws with its resource name.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import cc.zenbefen.theme.input.ZenbefenNumberInputLayout;

public final class NumberInputPairBinding2 {
    private final View rootView;
    public final ZenbefenNumberInputLayout firstInput;
    public final ZenbefenNumberInputLayout secondInput;

    private NumberInputPairBinding2(View rootView, ZenbefenNumberInputLayout firstInput, ZenbefenNumberInputLayout secondInput) {
        this.rootView = rootView;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }

    public static NumberInputPairBinding2 bind(View rootView) {
        // id is reused for both lookups. After a failed second lookup it already holds the
        // secondInput ID, and a failed first lookup leaves it as the firstInput ID.
        int id = ViewIds.firstInput;
        ZenbefenNumberInputLayout firstInput = (ZenbefenNumberInputLayout) ViewBindings.findChildViewById(rootView, id);
        if (firstInput != null) {
            id = ViewIds.secondInput;
            ZenbefenNumberInputLayout secondInput = (ZenbefenNumberInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (secondInput != null) {
                return new NumberInputPairBinding2(rootView, firstInput, secondInput);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static NumberInputPairBinding2 inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent != null) {
            // The views land in parent because the root is non-null, so bind searches parent.
            inflater.inflate(LayoutIds.minMaxInputPair, parent);
            return bind(parent);
        }
        throw new NullPointerException("parent");
    }
}
