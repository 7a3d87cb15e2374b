/*
 * Implements FileCache on Android storage: a base folder in the public Documents directory holds
 * named subfolders, and a folder inside the app's external cache directory holds cache files.
 * Folder names come from string resources, so init must run once the context is set and before any
 * other call; FileCacheSingleton does this. writeToCache gathers byte chunks per name in memory
 * and, when asked, writes the gathered bytes to the matching cache file and drops them. Creating
 * folders, and creating files through createFile, sends a content-change notification for a URI
 * built by MyFileProvider.
 */
package app.filecache;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.welvibex.communication.provider.MyFileProvider;

import app.resources3.StringResources;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class FileCacheManager implements FileCache {

    private static final String logTag = "e";

    /**
     * Set by initDirectories; getBaseDir and createFile dereference it, so they need init to have
     * run first.
     */
    private File baseDir;
    private String appDirName;
    private String oldAppDirName;
    private String appCacheDirName;
    private String comTradeDirName;
    private String wfcLinkDirName;
    private String harmonicsDirName;
    private File externalCacheDir;
    private Map<String,byte[]> memoryCache;

    /**
     * Package-private so FileCacheSingleton can set it before calling init; resource lookups and
     * notifications go through it.
     */
    Context context;

    /**
     * initDirectories and the folder getters build paths from these names, so this must run before
     * them.
     */
    private void loadDirectoryNames(){
        appCacheDirName = context.getString(StringResources.app_cache_dir);
        appDirName = context.getString(StringResources.app_dir);
        oldAppDirName = context.getString(StringResources.old_app_dir);
        comTradeDirName = context.getString(StringResources.comTrade_dir);
        wfcLinkDirName = context.getString(StringResources.wfc_link_dir);
        harmonicsDirName = context.getString(StringResources.harmonics_dir);
    }

    private void notifyFileChanged(File file){
        Uri uri = MyFileProvider.buildFileUri(file, context);
        if(uri != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * Matches the name suffix case-sensitively, so "a.JSON" is left out; a null or missing folder
     * yields an empty array.
     */
    @Override
    public File[] listJsonFiles(File baseDir) {

        if(baseDir != null && baseDir.exists()){
            return baseDir.listFiles((File dir, String name) -> {
                return name.endsWith(".json");
            } );
        }else{
            return new File[0];
        }
    }

    @Override
    public File getBaseDir() {
        // Returns null when the folder has vanished since initDirectories, so callers must check
        // the result.
        if(!baseDir.exists()){
            return null;
        }else {
            return baseDir;
        }
    }

    @Override
    public byte[] readFileBytes(File file) {
        byte[] bytes = new byte[0];

        // A null, missing or non-regular file yields an empty array rather than null; the array is
        // sized from the file length at the time of the call.
        if(file != null && file.exists() && file.isFile()){
            try(RandomAccessFile raf = new RandomAccessFile(file, "r"))
            {
                bytes = new byte[(int)file.length()];
                raf.readFully(bytes);
            }catch (FileNotFoundException ex)
            {
                Log.e(logTag, "FileNotFoundException caught in getFileAsByteArray", ex);
            }
            catch (IOException ex)
            {
                Log.e(logTag, "IOException caught in getFileAsByteArray", ex);
            }
        }
        return bytes;
    }

    @Override
    public File[] listDatFiles(File dirToListFiles) {
        if(dirToListFiles != null && dirToListFiles.exists()){
            return dirToListFiles.listFiles((file, s) -> s.endsWith(".dat") );
        }else{
            return new File[0];
        }
    }

    @Override
    public File getComTradeDir(File baseDir) {
        // Creates the subfolder on first use and announces the change for the base folder field,
        // not for the folder passed in. getWfcLinkDir and getHarmonicsDir follow the same pattern.
        if(baseDir != null && baseDir.exists()){
            File comTradeDir = new File(baseDir, comTradeDirName);
            if(!comTradeDir.exists()){
                comTradeDir.mkdir();
                notifyFileChanged(this.baseDir);
            }
            return comTradeDir;
        }else{
            return null;
        }
    }

    @Override
    public boolean writeToCache(String watchedFilePath, byte[] buffer, boolean appendToFile) {

        // Chunks for the same name are joined in arrival order: a 3-byte chunk followed by a
        // 2-byte chunk leaves one 5-byte array holding the first, then the second. The first chunk
        // is stored as the caller's own array.
        if(memoryCache.get(watchedFilePath) == null){
            memoryCache.put(watchedFilePath, buffer);
        }else{
            byte[] previousBuff = memoryCache.get(watchedFilePath);
            byte[] concatBuff = new byte[previousBuff.length + buffer.length];
            System.arraycopy(previousBuff, 0, concatBuff, 0, previousBuff.length);
            System.arraycopy(buffer, 0, concatBuff, previousBuff.length, buffer.length);
            memoryCache.put(watchedFilePath, concatBuff);
        }

        // Bytes reach disk only when appendToFile is set and the cache file already exists;
        // otherwise they stay in memory for later calls.
        if(appendToFile) {
            File file = getCacheFile(watchedFilePath);
            if (file.exists()) {
                FileOutputStream outputStream = null;
                BufferedOutputStream bufferedOutputStream = null;

                try {
                    // The stream opens without append mode, so the file's contents are replaced by
                    // everything gathered so far.
                    outputStream = new FileOutputStream(file);
                    bufferedOutputStream = new BufferedOutputStream(outputStream);
                    bufferedOutputStream.write(memoryCache.get(watchedFilePath));
                    bufferedOutputStream.flush();
                    memoryCache.remove(watchedFilePath);
                } catch (FileNotFoundException e) {
                    Log.e(logTag, "FileNotFoundException caught in writeInCacheFile", e);
                    return false;
                } catch (IOException e) {
                    Log.e(logTag, e.getMessage(), e);
                    return false;
                } finally {
                    // Clearing the entry here as well means a failed write also discards the
                    // gathered bytes.
                    memoryCache.remove(watchedFilePath);
                    if (bufferedOutputStream != null) {
                        try {
                            bufferedOutputStream.close();
                        } catch (IOException e2) {
                            Log.e(logTag, "IOException caught in closing outputStream", e2);
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            Log.e(logTag, "IOException caught in closing outputStream", e);
                        }
                    }
                }
            }
        }
        // Returns true unless the file write fails.
        return true;
    }

    @Override
    public File getWfcLinkDir(File baseDir) {

        if(baseDir != null && baseDir.exists()){
            File wfcLinkDir = new File(baseDir, wfcLinkDirName);
            if(!wfcLinkDir.exists()){
                wfcLinkDir.mkdir();
                notifyFileChanged(this.baseDir);
            }
            return wfcLinkDir;
        }else{
            return null;
        }
    }

    @Override
    public void initDirectories() {

        File docsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);

        if(!docsDir.exists()){
            docsDir.mkdir();
        }

        File oldAppDir = new File(docsDir, oldAppDirName);

        baseDir = new File(docsDir, appDirName);

        // Renaming runs before the existence check, so a folder moved from the old name counts as
        // present and triggers no notification. If renaming fails, an empty base folder is made
        // instead.
        if(oldAppDir.exists()){
            oldAppDir.renameTo(baseDir);
        }

        if(!baseDir.exists()){
            baseDir.mkdir();
            notifyFileChanged(baseDir);
        }
    }

    @Override
    public void copyFile(File src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(src);

            out = new FileOutputStream(dst);

            byte[] buf = new byte[1024];

            int length;

            // Copies in 1 KB chunks until read returns -1 at end of stream; the destination is
            // overwritten, not appended to.
            while ((length = in.read(buf)) > 0) {
                out.write(buf, 0, length);
            }

        } catch (IOException e) {
            // Open, read and write errors are logged and rethrown to the caller, while errors on
            // closing are only logged.
            Log.e(logTag, "IO Exception in and output stream creation", e);
            throw e;
        }finally {
            if(in != null){
                try {
                    in.close();
                }catch (IOException e) {
                    Log.e(logTag, "IO Exception in input stream close", e);
                }
            }
            if(out != null){
                try {
                    out.close();
                }catch (IOException e) {
                    Log.e(logTag, "IO Exception in output stream close", e);
                }
            }
        }

    }

    @Override
    public File[] listCfgFiles(File dir) {
        if(dir != null && dir.exists()){
            return dir.listFiles((dir1, name) -> name.endsWith(".cfg") );
        }else{
            return new File[0];
        }
    }

    @Override
    public void deleteRecursively(File fileOrDirectory) {
        if(!fileOrDirectory.exists()){
            return;
        }

        // Children go first because File.delete only removes an empty directory; a null argument
        // throws.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursively(child);

        fileOrDirectory.delete();
    }

    @Override
    public File[] listSubDirectories(File dir) {
        if(dir != null && dir.exists()){
            return dir.listFiles((current, name) -> {return new File(current, name).isDirectory();});
        }else{
            return new File[0];
        }
    }

    @Override
    public File getCacheFile(String watchedFilePath) {

        // Only builds the path and creates nothing; a name with separators points into nested
        // folders.
        File cacheDir = new File(externalCacheDir,appCacheDirName);

        return new File(cacheDir, watchedFilePath);

    }

    @Override
    public File findFile(File parentDir, String relativePathToFile) {
        if(parentDir != null && parentDir.exists()){
            // The second argument may be a relative path with separators; null comes back when
            // either the parent or the file is missing.
            File file = new File(parentDir, relativePathToFile);
            if(!file.exists()){
                return null;
            }else{
                return file;
            }
        }else{
            return null;
        }
    }

    @Override
    public boolean deleteCacheFile(String fileName) {
        File cacheFile =  getCacheFile(fileName);
        if(cacheFile.exists()){
           return cacheFile.delete();
        }else{
            return false;
        }
    }

    @Override
    public File getOrCreateSubdir(File parentDir, String wfName) {
        if(parentDir != null && parentDir.exists()) {
            File archiveFolder = new File(parentDir, wfName);
            if (!archiveFolder.exists()) {
                archiveFolder.mkdir();
                notifyFileChanged(baseDir);
            }
            return archiveFolder;
        }else{
            return null;
        }
    }

    @Override
    public File getHarmonicsDir(File baseDir) {
        if(baseDir != null && baseDir.exists()){
            File harmonicsDir = new File(baseDir, harmonicsDirName);
            if(!harmonicsDir.exists()){
                harmonicsDir.mkdir();
                notifyFileChanged(this.baseDir);
            }
            return harmonicsDir;
        }else{
            return null;
        }
    }

    @Override
    public File createCacheFile(String fileName) {
        // The cache folder is made with a single mkdir, so it can only be created when the
        // external cache directory itself exists.
        File cacheDir = new File(externalCacheDir, appCacheDirName);
        boolean exists = true;
        if(!cacheDir.exists()){
            exists = cacheDir.mkdir();
            notifyFileChanged(this.baseDir);
        }
        if(exists) {
            File cacheFile = new File(cacheDir, fileName);
            try {
                // createNewFile leaves an existing file untouched, so an earlier file of the same
                // name is returned as is; null means the folder or file could not be made.
                cacheFile.createNewFile();
                return cacheFile;
            } catch (IOException e) {
                Log.e(logTag, "IOException caught in createCacheFile", e);
                return null;
            }
        }else{
            return null;
        }
    }

    @Override
    public File createFile(File parentDir, String filePath) {
        // Only one folder level is created, so a parent whose own parent is missing makes this
        // return null. An existing file is kept, still returned and still announced.
        boolean exists = baseDir.exists();
        // The parent folder is only created when the base folder exists
        if(exists && !parentDir.exists()){
            exists = parentDir.mkdir();
        }
        if(exists) {
            File file = new File(parentDir, filePath);
            try {
                file.createNewFile();
                notifyFileChanged(file);
                return file;
            } catch (IOException e) {
                Log.e(logTag, "IOException caught in createFile", e);
                return null;
            }
        }else{
            return null;
        }
    }

    void init(){
        // The map and cache path are set up first, and the names must load before initDirectories
        // reads them.
        memoryCache = new HashMap<>();
        externalCacheDir = context.getExternalCacheDir();
        loadDirectoryNames();
        initDirectories();
    }

}
