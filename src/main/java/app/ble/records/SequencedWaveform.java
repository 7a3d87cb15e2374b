/*
 * Sequence number and waveform name that Jackson can build from JSON.
 */
package app.ble.records;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SequencedWaveform {
        public int sequenceNumber;
        public String waveformName;

        public SequencedWaveform(@JsonProperty("sequenceNumber") int seq,
                                 @JsonProperty("wfcName") String wfcName) {
            this.sequenceNumber = seq;
            this.waveformName = wfcName;
        }

        public String getWaveformName() {
            return waveformName;
        }
    }
