package app.filecache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileCacheSingletonTest {

    /** The cache makes its Documents folder, and downloaded chunks land in one cache file. */
    @Test
    public void chunksAreJoinedInTheCacheFile() {
        FileCacheManager cache = FileCacheSingleton.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(cache.getBaseDir().isDirectory());
        assertEquals("TripUnitModule", cache.getBaseDir().getName());

        cache.createCacheFile("w1.dat");
        cache.writeToCache("w1.dat", new byte[]{1, 2}, false);
        cache.writeToCache("w1.dat", new byte[]{3}, true);
        assertArrayEquals(new byte[]{1, 2, 3}, cache.readFileBytes(cache.getCacheFile("w1.dat")));
    }

    /** A copy from a missing cache file fails to its caller instead of leaving an empty copy. */
    @Test
    public void copyOfAMissingFileFails() {
        FileCacheManager cache = FileCacheSingleton.getInstance(RuntimeEnvironment.getApplication());
        File copy = new File(cache.getBaseDir(), "w2.cfg");
        assertThrows(IOException.class, () -> cache.copyFile(cache.getCacheFile("missing.cfg"), copy));
    }
}
