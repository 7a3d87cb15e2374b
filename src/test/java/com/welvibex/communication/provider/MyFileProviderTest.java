/*
 * Checks under Robolectric that MyFileProvider.buildFileUri turns a file into a content Uri that
 * carries the module's authority and the file's absolute path, percent-encoded.
 */
package com.welvibex.communication.provider;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyFileProviderTest {

    /** The content Uri carries the module's authority, read from its string resource, and the encoded path. */
    @Test
    public void fileUriUsesTheModuleAuthority() {
        Uri uri = MyFileProvider.buildFileUri(new File("/tmp/wfc/a b.cfg"), RuntimeEnvironment.getApplication());
        assertEquals("content", uri.getScheme());
        assertEquals("com.valvador.masterpactmtz.china.communication.fileprovider", uri.getAuthority());
        // substring(1) drops the path's leading slash; the file's own leading slash follows
        // "name/", giving the double slash, and the space becomes %20.
        assertEquals("name//tmp/wfc/a%20b.cfg", uri.getEncodedPath().substring(1));
    }
}
