/*
 * Holds the app's custom permission name as a string constant.
 */
package kurs.englishteacher;

public final class Manifest {
  public static final class permission {
    public static final String READ_WRITE = "kurs.englishteacher.READ_WRITE";
  }
}
