package com.welvibex.toli.tfs.ble.common;

/**
 * A file found on the device: its full path, the path without extension (which names the capture
 * that the file belongs to), its file name and its extension with the dot, such as ".cfg".
 */
public class RemoteFile {

    private final String filePath;
    private final String name;
    private final String fileName;
    private final String extension;

    public RemoteFile(String filePath, String name, String fileName, String extension) {
        this.filePath = filePath;
        this.name = name;
        this.fileName = fileName;
        this.extension = extension;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public String getExtension() {
        return extension;
    }
}
