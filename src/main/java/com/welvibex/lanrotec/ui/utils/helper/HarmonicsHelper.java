/*
 * Keeps harmonics snapshots as JSON files in a folder named after a sanitized prefix under the
 * file cache, and drives a progress dialog for callers. The constructor prepares the cache
 * directories and fixes the prefix. getStorageDir turns that prefix into the harmonics folder,
 * creating the prefix subfolder when it is missing. listEntries and saveHarmonics both work in
 * that folder and build each HarmonicsEntry by parsing the file back with readHarmonics.
 * loadDefault parses the bundled raw resource instead. showProgress builds the dialog once, and
 * setProgress and dismissProgress then act on it.
 */
package com.welvibex.lanrotec.ui.utils.helper;

import app.modules.lv.R;
import app.filecache.FileCache;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.welvibex.lanrotec.ui.models.IndividualHarmonics;
import com.welvibex.ui.utils.AppUtils;

import app.ble.records.HarmonicsEntry;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class HarmonicsHelper {

    public static final String TAG = HarmonicsHelper.class.getSimpleName();
    public final Context context;
    public final FileCache fileStorage;

    /**
     * Built lazily by showProgress and reused afterwards, so the cancel callback passed on the
     * first call stays bound for later calls.
     */
    public ProgressDialog progressDialog;
    public final String filePrefix;

    public HarmonicsHelper(Context context, FileCache storage, String filePrefix) {
        this.context = context;
        this.fileStorage = storage;
        this.fileStorage.initDirectories();
        this.filePrefix = sanitizeFileName(filePrefix);
    }

    public static String sanitizeFileName(String name) {
        // Each character outside ASCII letters, digits, dot and hyphen becomes one underscore: "SN
        // 12/A" gives "SN_12_A". A null name throws NullPointerException.
        return name.replaceAll("[^a-zA-Z0-9.-]", "_");
    }

    private File getStorageDir(String tripUnitSerial) {
        // A missing base dir gives null; otherwise the subfolder named after the argument is found
        // or created, and its harmonics dir is returned.
        File base = fileStorage.getBaseDir();
        if (base == null) return null;

        File parent = fileStorage.findFile(base, tripUnitSerial);
        if (parent == null) parent = fileStorage.getOrCreateSubdir(base, tripUnitSerial);

        return fileStorage.getHarmonicsDir(parent);
    }

    public List<HarmonicsEntry> listEntries() {
        List<HarmonicsEntry> entries = new ArrayList<>();
        try {
            File sapIdDir = getStorageDir(filePrefix);
            File[] files = fileStorage.listJsonFiles(sapIdDir);

            for (File f : files) {
                // A file that cannot be read or parsed still yields an entry, with null harmonics,
                // because readHarmonics swallows those errors.
                HarmonicsEntry hf = new HarmonicsEntry(
                        FilenameUtils.removeExtension(f.getName()),
                        readHarmonics(f.getAbsolutePath()),
                        f.getAbsolutePath()
                );
                entries.add(hf);
            }

            // Reverses the listed order; if the loop throws partway, this step is skipped and the
            // partial list keeps the listed order.
            Collections.reverse(entries);
        } catch (NullPointerException ignored) {
            // storage unavailable: return the entries collected so far
        }

        return entries;
    }

    /**
     * Lines are joined without separators, which JSON parsing tolerates. Only NullPointerException
     * and IOException are caught, so a malformed resource still throws Gson's parse exception to
     * the caller, while a read failure gives null.
     */
    public IndividualHarmonics loadDefault() {
        IndividualHarmonics individualHarmonics = null;
        try {
            InputStream inputStream = context.getResources().openRawResource(R.raw.harmonics);

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            inputStream.close();

            String json = sb.toString();
            Gson gson = new Gson();

            individualHarmonics = gson.fromJson(json, IndividualHarmonics.class);
        } catch (NullPointerException | IOException ignored) {
        }

        return individualHarmonics;
    }

    /**
     * Returns null if the file cannot be opened, read or parsed.
     */
    private IndividualHarmonics readHarmonics(String filePath) {
        File harmonicsFile = new File(filePath);
        IndividualHarmonics individualHarmonics = null;

        // try-with-resources closes both readers whether reading and parsing succeed or not; an
        // empty file yields null, since Gson returns null for empty input.
        try (FileReader fileReader = new FileReader(harmonicsFile); BufferedReader reader = new BufferedReader(fileReader)) {
            StringBuilder fileContent = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                fileContent.append(line);
            }

            String json = fileContent.toString();
            Gson gson = new Gson();
            individualHarmonics = gson.fromJson(json, IndividualHarmonics.class);
        } catch (IOException | JsonParseException ignored) {
        }

        return individualHarmonics;
    }

    /**
     * Writes one snapshot to a new timestamped JSON file in the prefix folder and returns it as an
     * entry, or returns null when any step fails.
     */
    public HarmonicsEntry saveHarmonics(IndividualHarmonics individualHarmonics) {
        File savedFile = null;
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            File sapIdDir = getStorageDir(filePrefix);
            File[] jsonFiles = fileStorage.listJsonFiles(sapIdDir);

            // keep at most 50 saved files: drop the oldest one
            if (jsonFiles.length >= 50) {
                // With 50 files present, one delete plus the new write leaves 50 again.
                File oldestFile = AppUtils.findOldestFile(sapIdDir);
                oldestFile.delete();
            }

            File newFile = fileStorage.createFile(sapIdDir, newFileName());

            Gson gson = new Gson();
            Type type = new TypeToken<IndividualHarmonics>() {
            }.getType();
            String jsonIndividualHarmonics = gson.toJson(individualHarmonics, type);

            // false selects overwrite, so if createFile hands back an existing file, its content
            // is replaced rather than appended.
            fileWriter = new FileWriter(newFile, false);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(jsonIndividualHarmonics);

            savedFile = newFile;
        } catch (Exception e) {
            savedFile = null;
        } finally {
            // The buffered writer is closed first so its buffer is flushed into fileWriter;
            // closing fileWriter again afterwards has no further effect.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }

            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }

        if (savedFile != null) {
            // The returned entry is parsed back from disk, so it shows what was written rather
            // than the object passed in.
            return new HarmonicsEntry(FilenameUtils.removeExtension(savedFile.getName()), readHarmonics(savedFile.getAbsolutePath()), savedFile.getAbsolutePath());
        }

        return null;
    }

    public boolean deleteEntry(HarmonicsEntry entry) {
        // Uses entry.unit as the file path and returns File.delete's result, which is false when
        // nothing was removed.
        return new File(entry.unit).delete();
    }

    private String newFileName() {
        // Timestamps have one-second resolution, so two saves in the same second ask createFile
        // for the same name.
        SimpleDateFormat timestampFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
        return new StringBuilder("harmonics_").append(timestampFormat.format(new Date())).append(".json").toString();
    }

    public void showProgress(CancelCallback callback) {
        // The first call builds a horizontal, non-cancellable dialog with a maximum of 100. Later
        // calls reuse it and return early while it is still showing; otherwise it is shown again
        // and reset to 0.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);

            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
                    context.getText(R.string.cancel),
                    (dialog, which) -> {dialog.dismiss(); callback.onCancel();});
        } else {
            if (progressDialog.isShowing()) {
                return;
            }
        }

        progressDialog.show();

        setProgress(0);
    }

    public void setProgress(int progress) {
        // Does nothing until showProgress has built the dialog.
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public enum Status {
        ERROR,
        WAITING_FOR_DOWNLOAD,
        DOWNLOAD_REQUESTED,
        DOWNLOADING,
        DOWNLOADED
    }

    @FunctionalInterface
    public interface CancelCallback {
        void onCancel();
    }
}
