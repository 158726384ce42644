/*
 * Holds groups of integer attribute ids in public static arrays, each written in ascending numeric
 * order, which any addition should keep; inserting an id shifts the index of every id after it in
 * that array.
 */
package attrs;

/** Styleable attribute id arrays. */
public abstract class AttrIds {

    /**
     * Its first id is also the first entry of shapeAttrs.
     */
    public static int[] colorAttrs = {16843173, 16843551, 16844359, 2130968630, 2130969567};

    public static int[] dividerAttrs = {2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445,
            2130969446};

    public static int[] menuAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969438, 2130969447,
            2130969448, 2130969449, 2130970401};

    public static int[] textAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051};

    public static int[] shapeAttrs = {16843173, 16844052};

    /**
     * Its first id is the only entry of baseAttrs.
     */
    public static int[] paddingAttrs = {16842948, 16842987, 16842993, 2130969389, 2130969390, 2130969391, 2130969392,
            2130969393, 2130969580, 2130970058, 2130970144, 2130970162};

    public static int[] baseAttrs = {16842948};

    public static int lastAttrId;
}
