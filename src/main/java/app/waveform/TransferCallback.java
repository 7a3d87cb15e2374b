/*
 * Receives a transfer's data, header-body pairs, completion and status codes.
 */
package app.waveform;

public interface TransferCallback {

    void onData(byte[] data);
    void onDataPair(byte[] header, byte[] body);
    void onComplete();
    void onStatus(int status);
}
