/*
 * Stateless predicate over tile templates that returns TileTemplate.hasModeAny for each template
 * tested.
 */
package cc.zenbefen.model.core.widget.weltera;

import java.util.function.Predicate;

public final class TileTemplateFilter implements Predicate<TileTemplate> {

    @Override
    public final boolean test(TileTemplate template) {
        return TileTemplate.hasModeAny(template);
    }
}
