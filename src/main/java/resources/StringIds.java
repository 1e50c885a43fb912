/*
 * One int identifier, set once in the static block rather than as a constant.
 */
package resources;

public final class StringIds {
  public static final int resourceId;

  static {
    resourceId = 2131689970;
  }
}
