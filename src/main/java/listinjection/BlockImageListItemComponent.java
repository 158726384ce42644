package listinjection;

import cc.zenbefen.theme.list.widget.ZenbefenListItemBlockImageLayout;

/**
 * The injector of {@link ZenbefenListItemBlockImageLayout}, which its Hilt base calls once per view while the view
 * is being constructed.
 */
public interface BlockImageListItemComponent {
    void injectBlockImageListItem(ZenbefenListItemBlockImageLayout instance);
}
