/*
 * Holds forty-one mutable static int values with no methods: fifteen upper-letter and 26
 * lower-letter fields, all distinct and reassignable by any code.
 */
package app.resources2;

public abstract class StyleIds {
    /**
     * Upper-letter values ascend from 2132018827 to 2132018915. Lower-letter values start lower,
     * at 2132018050, but the two ranges interleave at the end.
     */
    public static int styleUpperA = 2132018827;
    public static int styleUpperB = 2132018830;
    public static int styleUpperC = 2132018835;
    public static int styleUpperD = 2132018836;
    public static int styleUpperE = 2132018839;
    public static int styleUpperF = 2132018842;
    public static int styleUpperG = 2132018843;
    public static int styleUpperH = 2132018844;
    public static int styleUpperI = 2132018869;
    public static int styleUpperJ = 2132018879;
    public static int styleUpperK = 2132018881;
    public static int styleUpperL = 2132018901;
    public static int styleUpperM = 2132018903;
    public static int styleUpperN = 2132018911;
    public static int styleUpperO = 2132018915;
    public static int styleLowerA = 2132018050;
    public static int styleLowerB = 2132018095;
    public static int styleLowerC = 2132018156;
    public static int styleLowerD = 2132018202;
    public static int styleLowerE = 2132018256;
    public static int styleLowerF = 2132018266;
    public static int styleLowerG = 2132018303;
    public static int styleLowerH = 2132018348;
    public static int styleLowerI = 2132018550;
    /**
     * styleLowerJ through styleLowerN are consecutive, 2132018615 to 2132018619.
     */
    public static int styleLowerJ = 2132018615;
    public static int styleLowerK = 2132018616;
    public static int styleLowerL = 2132018617;
    public static int styleLowerM = 2132018618;
    public static int styleLowerN = 2132018619;
    public static int styleLowerO = 2132018623;
    public static int styleLowerP = 2132018624;
    public static int styleLowerQ = 2132018625;
    public static int styleLowerR = 2132018757;
    public static int styleLowerS = 2132018759;
    public static int styleLowerT = 2132018762;
    public static int styleLowerU = 2132018802;
    public static int styleLowerV = 2132018803;
    public static int styleLowerW = 2132018811;
    public static int styleLowerX = 2132018823;
    /**
     * The last two lower-letter fields break letter order: styleLowerY is 2132018829, which is
     * above styleLowerZ at 2132018825 and falls between styleUpperA and styleUpperB. Code must not
     * assume the values are sorted by name.
     */
    public static int styleLowerY = 2132018829;
    public static int styleLowerZ = 2132018825;
}
