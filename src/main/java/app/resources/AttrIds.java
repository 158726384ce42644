package app.resources;

public abstract class AttrIds {
    /**
     * Non-final fields, so other classes read them at run time rather than inlining them.
     */
    public static int attrIdOne = 2130968849;
    public static int attrIdTwo = 2130968925;
}
