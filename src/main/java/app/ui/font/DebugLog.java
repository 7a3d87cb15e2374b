package app.ui.font;

public class DebugLog {
	/**
	 * No-op. Callers still build their message strings before calling.
	 */
	public static void logDebug(String tag, String msg) {
		// Debug output is disabled.
	}
}
