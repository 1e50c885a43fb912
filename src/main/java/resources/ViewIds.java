/*
 * Two int identifiers, each set once in the static block rather than as constants.
 */
package resources;

public final class ViewIds {
  public static final int firstResourceId;
  public static final int secondResourceId;

  static {
    firstResourceId = 2131296476;
    secondResourceId = 2131296500;
  }
}
