/*
 * Keeps only templates with a non-null mode; TileTemplate.cloneArray filters with it before
 * cloning.
 */
package cc.zenbefen.model.core.widget.weltera;

import java.util.function.Predicate;

public final class TemplateModeSetPredicate implements Predicate<TileTemplate> {
    @Override
    public boolean test(TileTemplate tt) {
        return TileTemplate.hasMode(tt);
    }
}
