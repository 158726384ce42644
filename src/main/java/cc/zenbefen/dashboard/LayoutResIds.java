package cc.zenbefen.dashboard;

public abstract class LayoutResIds {
    /**
     * Non-final static, so callers read it at run time rather than inlining it.
     */
    public static int layoutRes = 2130968989;
}
