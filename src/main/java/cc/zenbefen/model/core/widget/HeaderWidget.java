/*
 * Contract exposing isNoValue, with a static DefaultImpls helper that returns false for any
 * instance.
 */
package cc.zenbefen.model.core.widget;

public interface HeaderWidget {

    boolean isNoValue();

    final class DefaultImpls {
        public static boolean isNoValue(HeaderWidget $this) {
            return false;
        }
    }
}
