/*
 * Declares the file operations the app relies on: listing files by extension or subfolder, finding
 * or creating named subfolders under a base folder, and reading, copying and deleting files. It
 * also covers staging data in a cache folder, keyed by file name.
 */
package app.filecache;

import java.io.File;
import java.io.IOException;

public interface FileCache {

    File[] listJsonFiles(File dir);
    File getBaseDir();
    byte[] readFileBytes(File file);
    File[] listDatFiles(File dir);
    File getComTradeDir(File baseDir);
    boolean writeToCache(String fileName, byte[] buffer, boolean appendToFile);
    File getWfcLinkDir(File baseDir);
    void initDirectories();
    void copyFile(File src, File dst) throws IOException;
    File[] listCfgFiles(File dir);
    void deleteRecursively(File dir);
    File[] listSubDirectories(File dir);
    File getCacheFile(String fileName);
    File findFile(File baseDir, String fileName);
    boolean deleteCacheFile(String fileName);
    File getOrCreateSubdir(File baseDir, String subDirName);
    File getHarmonicsDir(File baseDir);
    File createCacheFile(String fileName);
    File createFile(File baseDir, String fileName);

}
