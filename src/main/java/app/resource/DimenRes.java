package app.resource;

public abstract class DimenRes {

  /**
   * The field is not final, so the value can be reassigned.
   */
  public static int dimen7f0700bf = 2131165375;

}
