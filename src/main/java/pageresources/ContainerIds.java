package pageresources;

import com.zenbefen.android.R;

/**
 * The container of the page screens' layout that holds the page fragment.
 */
public abstract class ContainerIds {
    public static int CONTAINER = R.id.fragment_container;
}
