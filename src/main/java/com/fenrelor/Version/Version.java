/*
 * Holds the version string as a constant field on each instance.
 */
package com.fenrelor.Version;

public final class Version {
  /**
   * Not static, so reading it needs a Version object.
   */
  public final String version = "1.0.1";
}
