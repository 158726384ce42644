/*
 * Declares one no-argument, void release method for implementers to supply.
 */
package app.dashboard;

public interface LifecycleReleasable {
   void release();
}
