/*
 * Saves the default harmonics through HarmonicsHelper, then writes a copy of the saved file cut to
 * half its bytes beside it. Listing the folder is expected to yield both entries, with the cut one
 * having no harmonics.
 */
package com.welvibex.lanrotec.ui.utils.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.ble.records.HarmonicsEntry;
import app.filecache.FileCacheSingleton;

@RunWith(RobolectricTestRunner.class)
public class HarmonicsHelperTest {

    /** A saved snapshot cut short (the app stopped while writing it) is listed without harmonics, and the intact one is still listed with its harmonics. */
    @Test
    public void aTruncatedSnapshotDoesNotStopTheListing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Points the public external storage directory at the emulated storage root, so the helper
        // has a place to write.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        HarmonicsHelper helper = new HarmonicsHelper(app, FileCacheSingleton.getInstance(app), "DEMO0001");
        HarmonicsEntry saved = helper.saveHarmonics(helper.loadDefault());
        File savedFile = new File(saved.unit);
        byte[] json = Files.readAllBytes(savedFile.toPath());
        // Half the bytes of the saved JSON leaves an unterminated document, as a write that
        // stopped midway would.
        Files.write(new File(savedFile.getParentFile(), "harmonics_cut.json").toPath(), Arrays.copyOf(json, json.length / 2));

        List<HarmonicsEntry> entries = helper.listEntries();

        // Two entries are expected: the saved file and its cut copy.
        assertEquals(2, entries.size());
        for (HarmonicsEntry entry : entries) {
            if (entry.name.equals("harmonics_cut")) assertNull(entry.harmonics);
            else assertNotNull(entry.harmonics);
        }
    }
}
