/*
 * These are compile-time constants: readers inline them, so changing one needs those readers
 * rebuilt.
 */
package defaults;

/**
 * The editor's default values that EditorDefaults copies at class initialization.
 */
public final class DefaultValues {
  public static final int PRIMARY = 1;
  public static final int SECONDARY = 2;
  public static final int TERTIARY = 3;

  private DefaultValues() {
  }
}
