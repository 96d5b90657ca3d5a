/*
 * Mutable wrapper holding one MediaInfo reference, assigned by the constructor.
 */
package app.model;

import analytics.MediaInfo;

public class HelpStepHolder {
  public MediaInfo step;

  public HelpStepHolder(final MediaInfo step) {
    this.step = step;
  }
}
