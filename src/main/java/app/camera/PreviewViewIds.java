/*
 * Holds a preview view resource id in a mutable static field set when the class loads.
 */
package app.camera;

public abstract class PreviewViewIds {

  public static int previewViewId;

  static {
    previewViewId = 2131362641;
  }
}
