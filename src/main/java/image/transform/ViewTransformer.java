/*
 * A Transformer2 that also exposes its target View and an enabled flag.
 */
package image.transform;

import android.view.View;

public interface ViewTransformer extends Transformer2 {
    View getView();

    boolean isEnabled();
}
