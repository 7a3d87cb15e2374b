package app.link.harmonics;

import app.archive.SectionHeader;

/**
 * Receives the metering sections that a HarmonicsChannel reads from a device.
 */
public interface HarmonicsListener {

    /** Counterpart of HarmonicsChannel.setListener. */
    void onAttached(HarmonicsChannel channel);

    /**
     * @param frameIndex the device's group
     * @param variant the request kind the reply answers (1 for a section read)
     * @param tag the command id of the reply
     * @param marker the payload length of the reply
     * @param section the decoded section
     */
    void onCoefficients(int frameIndex, int variant, int tag, int marker, SectionHeader section);
}
