/*
 * Four int identifiers, each set once in the static block, so callers read them at run time
 * instead of inlining them.
 */
package resources;

public final class LayoutIds {
  public static final int firstResourceId;
  public static final int secondResourceId;
  public static final int thirdResourceId;
  public static final int fourthResourceId;

  static {
    firstResourceId = 2131492938;
    secondResourceId = 2131492939;
    thirdResourceId = 2131492940;
    fourthResourceId = 2131492966;
  }
}
