package com.welvibex.networkingcomponent.volley;

import android.content.Context;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Utility class for building the queues used for Volley library.
 */
public class VolleyQueues {

  /**
   * Initializes and starts the default request queue.
   *
   * @param context The context of this device.
   */
  public static RequestQueue newQueue(Context context) {
    return newQueueWithStack(context, null);
  }

  /**
   * Initializes and starts a request queue.
   *
   * @param context The context of this device.
   * @param stack The stack to use for requests' network.
   */
  public static RequestQueue newQueueWithStack(Context context, BaseHttpStack stack) {
    // Responses are cached in a "volley" subdirectory of the app's cache directory.
    File cacheDir = new File(context.getCacheDir(), "volley");
    if (stack == null) {
      // A default stack is only created on API level 9 or higher, so callers must handle a null
      // queue below that.
      if (Build.VERSION.SDK_INT >= 9) {
        stack = new HurlStack();
      } else {
        // No default stack below API level 9.
        return null;
      }
    }
    BasicNetwork network = new BasicNetwork(stack);
    RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
    // The queue is started here, so callers receive a running queue.
    queue.start();

    return queue;
  }

}
