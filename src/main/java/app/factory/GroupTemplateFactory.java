package app.factory;

import android.content.Context;

import cc.zenbefen.model.core.widget.weltera.WelteRa;
import cc.zenbefen.model.core.widget.weltera.GroupMode;
import cc.zenbefen.model.core.widget.weltera.GroupTemplate;

public interface GroupTemplateFactory {
    GroupTemplate createGroupTemplate(Context context, WelteRa welteRa, GroupMode groupMode);

    abstract class GroupTemplateFactoryDefaults {
        /**
         * Fills defaults before delegating. If bit 2 of defaults is set, welteRa is replaced
         * by null: defaults 2 or 3 pass null, 0 or 1 pass welteRa. Other bits have no effect.
         */
        public static GroupTemplate createGroupTemplate(GroupTemplateFactory factory, Context context, WelteRa welteRa, GroupMode mode, int defaults, Object missing) {
            // Any non-null last argument is refused.
            if (missing != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createGroupTemplate");
            }
            return factory.createGroupTemplate(context, (defaults & 2) != 0 ? null : welteRa, mode);
        }
    }
}
