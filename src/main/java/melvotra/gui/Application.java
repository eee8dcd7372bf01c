package melvotra.gui;

import java.io.File;

/**
 * Application-wide settings.
 */
public class Application {

  /**
   * Returns the folder for the application's user data, under the user's home, ending in a separator.
   */
  public static String getAppDataDir(String appName) {
    return System.getProperty("user.home") + File.separator + appName + File.separator;
  }
}
