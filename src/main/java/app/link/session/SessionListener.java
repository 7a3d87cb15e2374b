package app.link.session;

/**
 * Listener of a SessionController: hears the text values the device sends back, and serves the
 * ones the device reads or writes here.
 */
public interface SessionListener {

    void onTextReceived(int group, int address, String value);

    /** Counterpart of SessionController.setListener. */
    void onAttached(SessionController controller);

    /** The text served at address, or null when there is none. */
    String readString(int address);

    boolean writeString(int address, String value);
}
