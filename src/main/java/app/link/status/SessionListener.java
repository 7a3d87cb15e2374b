package app.link.status;

/**
 * Receiver of session events.
 */
public interface SessionListener {

  /**
   * @param input new level
   * @return true if handled
   */
  boolean onLevel(int input);


  /**
   * Called for every received control frame with its channel and value.
   */
  void onFrame(int group, int value);
}
