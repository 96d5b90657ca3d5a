/*
 * Mutable wrapper holding one URL string, set at construction.
 */
package app.model;

public class UrlHolder {
  public String url;

  public UrlHolder(final String url) {
    this.url = url;
  }
}
