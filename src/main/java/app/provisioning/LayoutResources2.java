package app.provisioning;

/**
 * Non-final statics, read at use time. Names count from One to Forty, but declaration starts at
 * TwentySeven, so look fields up by name.
 */
public abstract class LayoutResources2 {
    public static int layoutTwentySeven = 2131559118;

    public static int layoutTwentyEight = 2131559119;

    public static int layoutTwentyNine = 2131559120;

    public static int layoutThirty = 2131559121;

    public static int layoutThirtyOne = 2131559123;

    public static int layoutThirtyTwo = 2131559124;

    public static int layoutThirtyThree = 2131559133;

    public static int layoutThirtyFour = 2131559134;

    public static int layoutThirtyFive = 2131559135;

    public static int layoutThirtySix = 2131559136;

    public static int layoutThirtySeven = 2131559137;

    public static int layoutThirtyEight = 2131559139;

    public static int layoutThirtyNine = 2131559140;

    /**
     * Declared after ThirtyNine and before One.
     */
    public static int layoutForty = 2131559274;

    public static int layoutOne = 2131558438;

    public static int layoutTwo = 2131559026;

    public static int layoutThree = 2131559027;

    public static int layoutFour = 2131559028;

    public static int layoutFive = 2131559067;

    public static int layoutSix = 2131559068;

    public static int layoutSeven = 2131559069;

    public static int layoutEight = 2131559072;

    public static int layoutNine = 2131559075;

    public static int layoutTen = 2131559077;

    public static int layoutEleven = 2131559078;

    public static int layoutTwelve = 2131559101;

    public static int layoutThirteen = 2131559102;

    public static int layoutFourteen = 2131559103;

    public static int layoutFifteen = 2131559104;

    public static int layoutSixteen = 2131559105;

    public static int layoutSeventeen = 2131559106;

    public static int layoutEighteen = 2131559107;

    public static int layoutNineteen = 2131559109;

    public static int layoutTwenty = 2131559110;

    public static int layoutTwentyOne = 2131559111;

    public static int layoutTwentyTwo = 2131559113;

    public static int layoutTwentyThree = 2131559114;

    public static int layoutTwentyFour = 2131559115;

    public static int layoutTwentyFive = 2131559116;

    public static int layoutTwentySix = 2131559117;
}
