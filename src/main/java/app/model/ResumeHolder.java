/*
 * Empty marker class with no fields and a no-argument constructor.
 */
package app.model;

public class ResumeHolder {
  public ResumeHolder() {}
}
