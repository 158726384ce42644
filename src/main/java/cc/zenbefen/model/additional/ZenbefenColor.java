/*
 * Int constants numbering color roles from 0 to 11, declared on an annotation with source
 * retention. The annotation can mark int values that take one of these roles, but it is absent
 * from compiled classes. The nested Companion repeats the same values and is reachable through its
 * single instance, COMPANION.
 */
package cc.zenbefen.model.additional;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ZenbefenColor {
    int BRAND = 2;
    int PRIMARY = 1;
    int NEUTRAL = 0;
    int LINK = 3;
    int CRITICAL = 4;
    int POSITIVE = 5;
    int WARNING = 6;
    int NEUTRAL_WHITE = 7;
    int ON_PRIMARY = 8;
    int ON_BRAND = 9;
    int TEXT_PRIMARY = 10;
    int PRIMARY10 = 11;

    Companion COMPANION = Companion.INSTANCE;
    
    /**
     * Each constant must stay equal to the annotation constant of the same name, so change both
     * together.
     */
    final class Companion {
        static final Companion INSTANCE = new Companion();

        public static final int BRAND = 2;
        public static final int PRIMARY = 1;
        public static final int NEUTRAL = 0;
        public static final int LINK = 3;
        public static final int CRITICAL = 4;
        public static final int POSITIVE = 5;
        public static final int WARNING = 6;
        public static final int NEUTRAL_WHITE = 7;
        public static final int ON_PRIMARY = 8;
        public static final int ON_BRAND = 9;
        public static final int TEXT_PRIMARY = 10;
        public static final int PRIMARY10 = 11;


        private Companion() {}
    }
}
