/*
 * Holds six public static int arrays of ids, grouped by array name, plus one counter.
 */
package app.resources.styleable;

public abstract class StyleableAttributeIds {

    /**
     * Each array lists its entries in ascending numeric order. The first entry here also appears
     * in dividerAttributeIds.
     */
    public static int[] toolbarAttributeIds = {
        16843173,
        16843551,
        16844359,
        2130968630,
        2130969567,
    };
    public static int[] iconAttributeIds = {
        2130969440,
        2130969441,
        2130969442,
        2130969443,
        2130969444,
        2130969445,
        2130969446,
    };
    /**
     * Code can reach an entry only by its position, so inserting a value shifts every later index.
     */
    public static int[] textAttributeIds = {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130969438,
        2130969447,
        2130969448,
        2130969449,
        2130970401,
    };
    public static int[] colorAttributeIds = {
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051,
    };
    /**
     * Has two entries.
     */
    public static int[] dividerAttributeIds = {
        16843173,
        16844052,
    };
    public static int[] paddingAttributeIds = {
        2130970208,
    };

    /**
     * Starts at 0 and is not derived from the arrays, which hold 5, 7, 10, 12, 2 and 1 entries.
     * Because none of these fields is final, any code can reassign them.
     */
    public static int styleableCount = 0;

}
