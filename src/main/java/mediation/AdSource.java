package mediation;

/**
 * One entry of an ad request list: the adapter class to use, the slot level
 * ("h" head, "m" middle, "r" rear, "n" native fallback) and its placement params.
 */
public class AdSource {
    public final String className;
    public final String level;
    public final AdParams config;

    public AdSource(String className, String level, AdParams config) {
        this.className = className;
        this.level = level;
        this.config = config;
    }
}
