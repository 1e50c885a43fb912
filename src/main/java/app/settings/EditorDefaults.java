/*
 * Exposes a single instance and three mutable static ints, each set from DefaultValues when the
 * class initializes, so any code can later reassign them.
 */
package app.settings;

import defaults.DefaultValues;

public final class EditorDefaults {
  public static final EditorDefaults INSTANCE = new EditorDefaults();
  public static int primaryDefault = DefaultValues.PRIMARY;
  public static int secondaryDefault = DefaultValues.SECONDARY;
  public static int tertiaryDefault = DefaultValues.TERTIARY;

  private EditorDefaults() {
  }
}
