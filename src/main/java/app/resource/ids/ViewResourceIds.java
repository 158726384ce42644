/*
 * Exposes thirty-three integer view ids as public static fields that callers read by name.
 */
package app.resource.ids;

public abstract class ViewResourceIds {
  /**
   * The values rise strictly from viewId01 to viewId33 with no duplicates, but with uneven gaps.
   * For example, viewId09 is 2131362703 and viewId10 is 2131362705, so adjacent names do not imply
   * adjacent ids.
   */
  public static int viewId01 = 2131361949;

  public static int viewId02 = 2131361952;

  public static int viewId03 = 2131362035;

  public static int viewId04 = 2131362649;

  public static int viewId05 = 2131362699;

  public static int viewId06 = 2131362700;

  public static int viewId07 = 2131362701;

  public static int viewId08 = 2131362702;

  public static int viewId09 = 2131362703;

  public static int viewId10 = 2131362705;

  public static int viewId11 = 2131362706;

  public static int viewId12 = 2131362707;

  public static int viewId13 = 2131362708;

  public static int viewId14 = 2131362709;

  public static int viewId15 = 2131362710;

  public static int viewId16 = 2131362713;

  public static int viewId17 = 2131362716;

  public static int viewId18 = 2131362717;

  public static int viewId19 = 2131362718;

  public static int viewId20 = 2131362721;

  public static int viewId21 = 2131362722;

  public static int viewId22 = 2131362723;

  public static int viewId23 = 2131362898;

  public static int viewId24 = 2131362899;

  public static int viewId25 = 2131362917;

  public static int viewId26 = 2131362940;

  public static int viewId27 = 2131363042;

  public static int viewId28 = 2131363058;

  public static int viewId29 = 2131363215;

  public static int viewId30 = 2131363218;

  public static int viewId31 = 2131363219;

  public static int viewId32 = 2131363240;

  public static int viewId33 = 2131363376;
}
