/*
 * Declares an empty class with no fields or methods, so it carries no behavior.
 */
package ads;

public class AdPlaceholder {

}
