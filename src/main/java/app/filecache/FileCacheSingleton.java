/*
 * Supplies one shared FileCacheManager built from the application context. The first getInstance
 * call stores that context, copies it into the inherited field and runs init; later calls return
 * the same object and ignore their argument.
 */
package app.filecache;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FileCacheSingleton extends FileCacheManager {
    private Context context2;

    private static FileCacheSingleton instance = null;

    private FileCacheSingleton(Context applicationContext) {
        context2 = applicationContext;
    }

    public static FileCacheSingleton getInstance(Context context) {
        if (instance == null) {
            // The current injector is cleared while the instance is built, then restored
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            instance = new FileCacheSingleton(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(previous);
        }
        return instance;
    }

    private void initialize() {
        context = context2;
        init();
    }

}
