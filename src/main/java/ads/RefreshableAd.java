/*
 * Ad wrapper base that adds an abstract refresh method to the load, show and logging contract of
 * BaseAdWrapper.
 */
package ads;

public abstract class RefreshableAd extends BaseAdWrapper {

    public abstract void refresh();

}
