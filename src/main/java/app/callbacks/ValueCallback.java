package app.callbacks;

/**
 * A Callback used to deliver results to the invoker
 */
public interface ValueCallback {
    /**
     * The result is an untyped Object, so receivers must cast it to the type they expect.
     */
    void onResult(Object result);
}
