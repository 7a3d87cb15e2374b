package protocol.api;

/**
 * What a link answers to bus requests: sample words for a tag, and its value ranges.
 */
public interface Protocol {

    /** The given number of words from tag, or null when there are none. */
    short[] readSamples(int tag, int words);

    Bounds[] getRanges();
}
