/*
 * Holds four public int arrays, each with three fixed entries, as shared static constants.
 */
package n.a.b;

public class ResourceIds {

    public static final int[] primaryStyles = { 2131886168, 2131886416, 2131886636 };

    public static final int[] secondaryStyles = { 2131886168, 2131886415, 2131886635 };

    public static final int[] indices = { 10, 6, 7 };

    public static final int[] iconDrawables = { 2131230996, 2131230997, 2131230998 };
}
