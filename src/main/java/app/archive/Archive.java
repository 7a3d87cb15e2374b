/*
 * Interface for reading an archive's raw bytes, finding section headers and processing section
 * data.
 */
package app.archive;

public interface Archive {

    public byte[] getBytes();

    public SectionHeader findSection(int type, int level);

    public byte[] processSection(int type, byte[] data);
}
