/*
 * Gives every filter and filter category a distinct int, numbered without gaps from 0 to 76 and
 * grouped by kind: the empty choice, the duotone filters, the LUT_ filters, then the categories.
 * All are compile-time constants, so Java and Kotlin callers inline the values, and changing one
 * means rebuilding those callers.
 */
package app.filters;

/**
 * The name ids of the filters and filter categories that FilterPresets lists.
 */
public final class FilterIds {
    /**
     * NONE takes 0, the lowest id, so every real filter id starts from 1.
     */
    public static final int NONE = 0;
    /**
     * The eight DUOTONE_ ids run from 1 to 8, one block before the LUT_ ids.
     */
    public static final int DUOTONE_DESERT = 1;
    public static final int DUOTONE_PEACH = 2;
    public static final int DUOTONE_CLASH = 3;
    public static final int DUOTONE_PLUM = 4;
    public static final int DUOTONE_BREEZY = 5;
    public static final int DUOTONE_DEEPBLUE = 6;
    public static final int DUOTONE_FROG = 7;
    public static final int DUOTONE_SUNSET = 8;
    /**
     * The LUT_ ids fill 9 to 69, 61 in all. The numbers that follow are taken by the categories,
     * so a new id belongs after 76.
     */
    public static final int LUT_AD1920 = 9;
    public static final int LUT_BW = 10;
    public static final int LUT_X400 = 11;
    public static final int LUT_LITHO = 12;
    public static final int LUT_SEPIAHIGH = 13;
    public static final int LUT_PLATE = 14;
    public static final int LUT_SIN = 15;
    public static final int LUT_BLUES = 16;
    public static final int LUT_FRONT = 17;
    public static final int LUT_TEXAS = 18;
    public static final int LUT_CELSIUS = 19;
    public static final int LUT_COOL = 20;
    public static final int LUT_CHEST = 21;
    public static final int LUT_WINTER = 22;
    public static final int LUT_KDYNAMIC = 23;
    public static final int LUT_FALL = 24;
    public static final int LUT_LENIN = 25;
    public static final int LUT_POLA669 = 26;
    public static final int LUT_ELDER = 27;
    public static final int LUT_ORCHID = 28;
    public static final int LUT_BLEACHED = 29;
    public static final int LUT_BLEACHEDBLUE = 30;
    public static final int LUT_BREEZE = 31;
    public static final int LUT_BLUESHADOWS = 32;
    public static final int LUT_SUNSET = 33;
    public static final int LUT_EIGHTIES = 34;
    public static final int LUT_EVENING = 35;
    public static final int LUT_K2 = 36;
    public static final int LUT_NOGREEN = 37;
    public static final int LUT_ANCIENT = 38;
    public static final int LUT_COTTONCANDY = 39;
    public static final int LUT_CLASSIC = 40;
    public static final int LUT_COLORFUL = 41;
    public static final int LUT_CREAMY = 42;
    public static final int LUT_FIXIE = 43;
    public static final int LUT_FOOD = 44;
    public static final int LUT_FRIDGE = 45;
    public static final int LUT_CLAM = 46;
    public static final int LUT_GOBBLIN = 47;
    public static final int LUT_HIGHCONTRAST = 48;
    public static final int LUT_HIGHCARB = 49;
    public static final int LUT_K1 = 50;
    public static final int LUT_K6 = 51;
    public static final int LUT_KEEN = 52;
    public static final int LUT_LOMO = 53;
    public static final int LUT_LOMO100 = 54;
    public static final int LUT_LUCID = 55;
    public static final int LUT_MELLOW = 56;
    public static final int LUT_NEAT = 57;
    public static final int LUT_PALE = 58;
    public static final int LUT_PITCHED = 59;
    public static final int LUT_POLASX = 60;
    public static final int LUT_PRO400 = 61;
    public static final int LUT_QUOZI = 62;
    public static final int LUT_SETTLED = 63;
    public static final int LUT_SEVENTIES = 64;
    public static final int LUT_SOFT = 65;
    public static final int LUT_STEEL = 66;
    public static final int LUT_SUMMER = 67;
    public static final int LUT_TENDER = 68;
    public static final int LUT_TWILIGHT = 69;
    /**
     * The seven CATEGORY_ ids take 70 to 76, right after the last LUT_ id, so a filter id and a
     * category id never share a number.
     */
    public static final int CATEGORY_DUOTONE = 70;
    public static final int CATEGORY_BW = 71;
    public static final int CATEGORY_VINTAGE = 72;
    public static final int CATEGORY_SMOOTH = 73;
    public static final int CATEGORY_COLD = 74;
    public static final int CATEGORY_WARM = 75;
    public static final int CATEGORY_LEGACY = 76;

    /**
     * The private constructor keeps the class from being instantiated, since it only carries
     * constants.
     */
    private FilterIds() {
    }
}
