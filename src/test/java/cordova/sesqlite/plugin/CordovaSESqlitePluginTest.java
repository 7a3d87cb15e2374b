/*
 * Drives CordovaSESqlitePlugin through execute, the way a web view would, with JSON arguments and
 * a CallbackContext. It checks the results of insertItem and getItem: a stored value reads back
 * under its key, and a second insert of the same key is refused.
 */
package cordova.sesqlite.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CordovaSESqlitePluginTest {
    private final CordovaSESqlitePlugin plugin = new CordovaSESqlitePlugin();

    @Before
    public void setUp() {
        // A fresh activity for each test; the plugin is initialized against it and a web view
        // before any execute.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.initialize(new CordovaInterfaceImpl(activity), new CordovaWebView(activity));
    }

    /**
     * Packs args into a JSONArray in order and returns the PluginResult the callback holds;
     * await(0) is called as it stands.
     */
    private PluginResult call(String action, Object... args) throws Exception {
        CallbackContext callback = new CallbackContext(action);
        plugin.execute(action, new JSONArray(args), callback);
        return callback.await(0);
    }

    @Test
    public void storedItemIsReadBackByItsKey() throws Exception {
        // A successful insert is reported as a plain message string.
        assertEquals("Data Added Successfully", call("insertItem", "theme", "dark").getMessage());

        PluginResult read = call("getItem", "theme");
        assertEquals(PluginResult.Status.OK, read.getStatus());
        // getItem answers with a JSON object whose datavalue field holds the stored text.
        assertEquals("dark", ((JSONObject) read.getMessage()).getString("datavalue"));
    }

    @Test
    public void secondInsertOfAKeyIsRefusedAndKeepsTheFirstValue() throws Exception {
        call("insertItem", "theme", "dark");

        // The duplicate insert gives an error result, and the later read still returns dark, so
        // the insert did not overwrite the first value.
        PluginResult again = call("insertItem", "theme", "light");
        assertEquals(PluginResult.Status.ERROR, again.getStatus());
        assertEquals("Cannot insert duplicate datakey", again.getMessage());
        assertEquals("dark", ((JSONObject) call("getItem", "theme").getMessage()).getString("datavalue"));
    }
}
