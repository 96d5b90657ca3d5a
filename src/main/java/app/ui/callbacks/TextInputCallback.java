/*
 * Receives entered text as a plain String through one method.
 */
package app.ui.callbacks;

public interface TextInputCallback {
  void onTextEntered(String text);
}
