/*
 * Defines four public integer constants, which other code can read as compile-time values.
 */
package app.res;

public final class ResourceIds {
    public static final int firstId = 0x7F0C0032;
    public static final int secondId = 0x7F0C0040;
    public static final int thirdId = 0x7F0C0041;
    public static final int fourthId = 0x7F0C005B;
}
