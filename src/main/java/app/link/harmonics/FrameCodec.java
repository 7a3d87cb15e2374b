package app.link.harmonics;

import app.archive.Archive;

/**
 * Base of the section codecs that a HarmonicsSession reads: the raw bytes, the stored sections and
 * the processing of section data come from the Archive contract.
 */
public abstract class FrameCodec implements Archive {
}
