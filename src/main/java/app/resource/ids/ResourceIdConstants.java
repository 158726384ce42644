/*
 * Exposes twenty integer resource ids as public static fields that callers read by name.
 */
package app.resource.ids;

public abstract class ResourceIdConstants {
  public static int constantId01 = 2131559000;

  public static int constantId02 = 2131559001;

  public static int constantId03 = 2131559002;

  public static int constantId04 = 2131559003;

  public static int constantId05 = 2131559004;

  public static int constantId06 = 2131559005;

  public static int constantId07 = 2131559006;

  public static int constantId08 = 2131559007;

  public static int constantId09 = 2131559008;

  public static int constantId10 = 2131559009;

  public static int constantId11 = 2131559010;

  public static int constantId12 = 2131559011;

  public static int constantId13 = 2131559012;

  /**
   * Up to constantId13 the values run one apart, from 2131559000 to 2131559012. From here they
   * jump to 2131559060 and again run one apart up to 2131559066, so neighbouring names do not
   * always hold neighbouring values.
   */
  public static int constantId14 = 2131559060;

  public static int constantId15 = 2131559061;

  public static int constantId16 = 2131559062;

  public static int constantId17 = 2131559063;

  public static int constantId18 = 2131559064;

  public static int constantId19 = 2131559065;

  public static int constantId20 = 2131559066;
}
