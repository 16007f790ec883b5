/*
 * Thin wrapper over android.util.Log, gated by a static level.
 */
package app.render;

import android.util.Log;

public final class Logger
{
  /**
   * At 3, both debug (needs > 0) and error (needs >= 0) are logged.
   */
  private static int logLevel = 3;
  
  public static void debug(String tag, String message) {
    if(logLevel > 0) {
      Log.d(tag, message);
    }

  }
  
  public static void error(String tag, String message) {
    if(logLevel >= 0) {
      Log.e(tag, message);
    }

  }
}
