/*
 * Static shortcut that builds a new Counter.AppScanFactory for the given total.
 */
package image.transform;

public abstract class CounterFactory {

    public static Counter.AppScanFactory createCounter(int total) {
        return new Counter.AppScanFactory(total);
    }
}
