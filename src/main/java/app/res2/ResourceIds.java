package app.res2;

/**
 * Each field's name repeats its own value, so changing one means changing both. The fields are
 * neither final nor sorted, and readers get whatever value a field holds at that moment.
 */
public abstract class ResourceIds {
  public static int id_7f0a060c = 0x7f0a060c;

  public static int id_7f0a060d = 0x7f0a060d;

  public static int id_7f0a060e = 0x7f0a060e;

  public static int id_7f0a060f = 0x7f0a060f;

  public static int id_7f0a0610 = 0x7f0a0610;

  public static int id_7f0a0611 = 0x7f0a0611;

  public static int id_7f0a0612 = 0x7f0a0612;

  public static int id_7f0a0613 = 0x7f0a0613;

  public static int id_7f0a0134 = 0x7f0a0134;

  public static int id_7f0a0135 = 0x7f0a0135;

  public static int id_7f0a0136 = 0x7f0a0136;

  public static int id_7f0a0137 = 0x7f0a0137;

  public static int id_7f0a0138 = 0x7f0a0138;

  public static int id_7f0a016a = 0x7f0a016a;

  public static int id_7f0a016b = 0x7f0a016b;

  public static int id_7f0a016c = 0x7f0a016c;

  public static int id_7f0a016d = 0x7f0a016d;

  public static int id_7f0a016e = 0x7f0a016e;

  public static int id_7f0a025c = 0x7f0a025c;

  public static int id_7f0a04db = 0x7f0a04db;

  public static int id_7f0a05fd = 0x7f0a05fd;

  public static int id_7f0a05fe = 0x7f0a05fe;

  public static int id_7f0a05ff = 0x7f0a05ff;

  public static int id_7f0a0600 = 0x7f0a0600;

  public static int id_7f0a0601 = 0x7f0a0601;

  public static int id_7f0a0603 = 0x7f0a0603;

  public static int id_7f0a0604 = 0x7f0a0604;

  public static int id_7f0a0605 = 0x7f0a0605;

  public static int id_7f0a0606 = 0x7f0a0606;

  public static int id_7f0a0607 = 0x7f0a0607;

  public static int id_7f0a0608 = 0x7f0a0608;

  public static int id_7f0a0609 = 0x7f0a0609;

  public static int id_7f0a060a = 0x7f0a060a;

  public static int id_7f0a060b = 0x7f0a060b;

    // account: sign-in, sign-up, profile, organization, settings, about
    public static int appBarLayoutId = com.zenbefen.android.R.id.app_bar_layout_id;
    public static int recyclerViewId = com.zenbefen.android.R.id.recycler_view_id;
}
