package listinjection;

import cc.zenbefen.theme.list.widget.ZenbefenListItemIndexedImageUrlLayout;

/**
 * The injector of {@link ZenbefenListItemIndexedImageUrlLayout}, which its Hilt base calls once per view while the view
 * is being constructed.
 */
public interface IndexedImageUrlListItemComponent {
    void injectIndexedImageUrlListItem(ZenbefenListItemIndexedImageUrlLayout instance);
}
