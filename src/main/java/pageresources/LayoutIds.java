package pageresources;

import com.zenbefen.android.R;

/**
 * Layouts of the page screens: one fragment container filling the window.
 */
public abstract class LayoutIds {
    public static int ROOT = R.layout.fragment_container_view;
}
