/*
 * Holds a layout resource id in a mutable static field set when the class loads.
 */
package app.camera;

public abstract class LayoutIds {

  public static int layoutId;

  static {
    layoutId = 2131559125;
  }
}
