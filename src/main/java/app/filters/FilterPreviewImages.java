/*
 * Maps each filter category to the drawable resource id of its preview image, taken from the R
 * class of the imported ly.img.android.pesdk.ui package. The private constructor leaves only these
 * static fields.
 */
package app.filters;

import ly.img.android.pesdk.ui.R;

/**
 * The drawables that preview the filter categories.
 */
public final class FilterPreviewImages {
    public static final int DUOTONE = R.drawable.filter_category_duotone;
    public static final int BW = R.drawable.filter_category_bw;
    public static final int VINTAGE = R.drawable.filter_category_vintage;
    public static final int SMOOTH = R.drawable.filter_category_smooth;
    public static final int COLD = R.drawable.filter_category_cold;
    public static final int WARM = R.drawable.filter_category_warm;
    public static final int LEGACY = R.drawable.filter_category_legacy;

    private FilterPreviewImages() {
    }
}
