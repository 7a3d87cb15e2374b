/*
 * Callbacks a firmware transport uses to deliver its replies.
 */
package breaker.firmware;

public interface FirmwareListener {

    void attach(FirmwareTransport channel);

    void onValues(int group, int[] result);

    void onInfo(int group, FirmwareInfo info);
}
