package listinjection;

import cc.zenbefen.theme.list.widget.ZenbefenListItemImageUrlLayout;

/**
 * The injector of {@link ZenbefenListItemImageUrlLayout}, which its Hilt base calls once per view while the view
 * is being constructed.
 */
public interface ImageUrlListItemComponent {
    void injectImageUrlListItem(ZenbefenListItemImageUrlLayout instance);
}
