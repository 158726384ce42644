package cc.zenbefen.dashboard;

/**
 * Two string id values; mutable statics, read at run time rather than inlined.
 */
public abstract class StringIds  {
	public static int a=0x7f13019c;
	public static int b=0x7f13019d;
}
