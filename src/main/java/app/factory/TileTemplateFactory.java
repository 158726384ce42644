package app.factory;

import android.content.Context;

import cc.zenbefen.model.core.widget.weltera.WelteRa;
import cc.zenbefen.model.core.widget.weltera.TileMode;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;

public interface TileTemplateFactory {

    public TileTemplate createTileTemplate(Context context,
                                           WelteRa welteRa,
                                           TileMode tileMode);

    public abstract class TileTemplateFactoryDefaults {
        /**
         * Fills defaults before delegating. If bit 2 of i is set, welteRa1 is replaced by
         * null: i = 2 or 6 passes null, i = 0 or 1 passes welteRa1. Other bits have no effect.
         */
        public static TileTemplate createTileTemplate(TileTemplateFactory tileTemplateFactory, Context context, WelteRa welteRa1, TileMode tileMode1, int i, Object obj) {
            // Any non-null obj is refused with UnsupportedOperationException.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createTileTemplate");
            }
            return tileTemplateFactory.createTileTemplate(context, (i & 2) != 0 ? null : welteRa1, tileMode1);
        }
    }
}
