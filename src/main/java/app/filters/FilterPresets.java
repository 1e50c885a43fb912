/*
 * Builds the filter menus for an image editor panel from FilterItem entries, each pairing an
 * identifier string with a FilterIds constant. createCategorizedFilters nests the filters under
 * FilterCategoryItem groups, and each group also carries a preview ImageSource.
 * createFlatFilterList returns the same 69 filters at a single level, with some of them in a
 * different order. Both results begin with the none entry. Each call builds new lists and items,
 * and the two methods share no state, so changing one returned list has no effect on other calls.
 */
package app.filters;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.panels.item.FilterListItem;
import ly.img.android.pesdk.ui.panels.item.FilterItem;
import ly.img.android.pesdk.ui.panels.item.FilterCategoryItem;

/**
 * Abstract and with only static members, so it works as a holder of builder methods and cannot be
 * instantiated itself.
 */
public abstract class FilterPresets {
    /**
     * Returns 8 top-level entries: the none entry, then 7 FilterCategoryItem groups. The group
     * sizes are duotone 8, bw 7, vintage 5, smooth 6, cold 6, warm 5 and legacy 32, which gives 69
     * filters. The order of the add calls is the order of the resulting lists.
     */
    public static lists.ItemList<FilterListItem> createCategorizedFilters() {
        // The add calls below fix the indexes: the none entry is at 0, the duotone group at 1 and
        // the legacy group at 7.
        lists.ItemList<FilterListItem> categories = new lists.ItemList<>();
        // One list object is reused for every group. Each FilterCategoryItem receives it, and it is
        // then cleared before the next group's entries are added.
        lists.ItemList<FilterListItem> items = new lists.ItemList<>();

        // The none entry sits outside every group, so in this layout it is a top-level sibling of
        // the categories rather than a member of one.
        categories.add(new FilterItem("imgly_filter_none", FilterIds.NONE));

        // duotone group. The flat list holds the same 8 entries sorted by identifier, so their
        // positions differ between the two lists.
        items.add(new FilterItem("imgly_duotone_desert", FilterIds.DUOTONE_DESERT));
        items.add(new FilterItem("imgly_duotone_peach", FilterIds.DUOTONE_PEACH));
        items.add(new FilterItem("imgly_duotone_clash", FilterIds.DUOTONE_CLASH));
        items.add(new FilterItem("imgly_duotone_plum", FilterIds.DUOTONE_PLUM));
        items.add(new FilterItem("imgly_duotone_breezy", FilterIds.DUOTONE_BREEZY));
        items.add(new FilterItem("imgly_duotone_deepblue", FilterIds.DUOTONE_DEEPBLUE));
        items.add(new FilterItem("imgly_duotone_frog", FilterIds.DUOTONE_FROG));
        items.add(new FilterItem("imgly_duotone_sunset", FilterIds.DUOTONE_SUNSET));
        // A category item bundles a key, its own FilterIds category constant, a preview
        // ImageSource and the group's filters. Adding a new group takes three steps in this order:
        // the entries, one such call, and a clear.
        categories.add(new FilterCategoryItem("imgly_filter_category_duotone", FilterIds.CATEGORY_DUOTONE, ImageSource.create(FilterPreviewImages.DUOTONE), items));
        // Clearing here keeps one group's entries out of the next group. Without this call, each
        // later group would also hold every earlier group's filters.
        items.clear();

        // bw group. imgly_lut_sin is last here, but it is the first LUT entry in the flat list.
        items.add(new FilterItem("imgly_lut_ad1920", FilterIds.LUT_AD1920));
        items.add(new FilterItem("imgly_lut_bw", FilterIds.LUT_BW));
        items.add(new FilterItem("imgly_lut_x400", FilterIds.LUT_X400));
        items.add(new FilterItem("imgly_lut_litho", FilterIds.LUT_LITHO));
        items.add(new FilterItem("imgly_lut_sepiahigh", FilterIds.LUT_SEPIAHIGH));
        items.add(new FilterItem("imgly_lut_plate", FilterIds.LUT_PLATE));
        items.add(new FilterItem("imgly_lut_sin", FilterIds.LUT_SIN));
        categories.add(new FilterCategoryItem("imgly_filter_category_bw", FilterIds.CATEGORY_BW, ImageSource.create(FilterPreviewImages.BW), items));
        items.clear();

        // vintage group, in the same order as in the flat list.
        items.add(new FilterItem("imgly_lut_blues", FilterIds.LUT_BLUES));
        items.add(new FilterItem("imgly_lut_front", FilterIds.LUT_FRONT));
        items.add(new FilterItem("imgly_lut_texas", FilterIds.LUT_TEXAS));
        items.add(new FilterItem("imgly_lut_celsius", FilterIds.LUT_CELSIUS));
        items.add(new FilterItem("imgly_lut_cool", FilterIds.LUT_COOL));
        categories.add(new FilterCategoryItem("imgly_filter_category_vintage", FilterIds.CATEGORY_VINTAGE, ImageSource.create(FilterPreviewImages.VINTAGE), items));
        items.clear();

        // smooth group, in the same order as in the flat list.
        items.add(new FilterItem("imgly_lut_chest", FilterIds.LUT_CHEST));
        items.add(new FilterItem("imgly_lut_winter", FilterIds.LUT_WINTER));
        items.add(new FilterItem("imgly_lut_kdynamic", FilterIds.LUT_KDYNAMIC));
        items.add(new FilterItem("imgly_lut_fall", FilterIds.LUT_FALL));
        items.add(new FilterItem("imgly_lut_lenin", FilterIds.LUT_LENIN));
        items.add(new FilterItem("imgly_lut_pola669", FilterIds.LUT_POLA669));
        categories.add(new FilterCategoryItem("imgly_filter_category_smooth", FilterIds.CATEGORY_SMOOTH, ImageSource.create(FilterPreviewImages.SMOOTH), items));
        items.clear();

        // cold group, in the same order as in the flat list.
        items.add(new FilterItem("imgly_lut_elder", FilterIds.LUT_ELDER));
        items.add(new FilterItem("imgly_lut_orchid", FilterIds.LUT_ORCHID));
        items.add(new FilterItem("imgly_lut_bleached", FilterIds.LUT_BLEACHED));
        items.add(new FilterItem("imgly_lut_bleachedblue", FilterIds.LUT_BLEACHEDBLUE));
        items.add(new FilterItem("imgly_lut_breeze", FilterIds.LUT_BREEZE));
        items.add(new FilterItem("imgly_lut_blueshadows", FilterIds.LUT_BLUESHADOWS));
        categories.add(new FilterCategoryItem("imgly_filter_category_cold", FilterIds.CATEGORY_COLD, ImageSource.create(FilterPreviewImages.COLD), items));
        items.clear();

        // warm group. Its imgly_lut_sunset is a different identifier from imgly_duotone_sunset,
        // and each maps to its own FilterIds constant.
        items.add(new FilterItem("imgly_lut_sunset", FilterIds.LUT_SUNSET));
        items.add(new FilterItem("imgly_lut_eighties", FilterIds.LUT_EIGHTIES));
        items.add(new FilterItem("imgly_lut_evening", FilterIds.LUT_EVENING));
        items.add(new FilterItem("imgly_lut_k2", FilterIds.LUT_K2));
        items.add(new FilterItem("imgly_lut_nogreen", FilterIds.LUT_NOGREEN));
        categories.add(new FilterCategoryItem("imgly_filter_category_warm", FilterIds.CATEGORY_WARM, ImageSource.create(FilterPreviewImages.WARM), items));
        items.clear();

        // legacy group, the largest. cottoncandy is second here and highcontrast comes before
        // highcarb; the flat list puts cottoncandy after colorful and highcarb before
        // highcontrast.
        items.add(new FilterItem("imgly_lut_ancient", FilterIds.LUT_ANCIENT));
        items.add(new FilterItem("imgly_lut_cottoncandy", FilterIds.LUT_COTTONCANDY));
        items.add(new FilterItem("imgly_lut_classic", FilterIds.LUT_CLASSIC));
        items.add(new FilterItem("imgly_lut_colorful", FilterIds.LUT_COLORFUL));
        items.add(new FilterItem("imgly_lut_creamy", FilterIds.LUT_CREAMY));
        items.add(new FilterItem("imgly_lut_fixie", FilterIds.LUT_FIXIE));
        items.add(new FilterItem("imgly_lut_food", FilterIds.LUT_FOOD));
        items.add(new FilterItem("imgly_lut_fridge", FilterIds.LUT_FRIDGE));
        items.add(new FilterItem("imgly_lut_clam", FilterIds.LUT_CLAM));
        items.add(new FilterItem("imgly_lut_gobblin", FilterIds.LUT_GOBBLIN));
        items.add(new FilterItem("imgly_lut_highcontrast", FilterIds.LUT_HIGHCONTRAST));
        items.add(new FilterItem("imgly_lut_highcarb", FilterIds.LUT_HIGHCARB));
        items.add(new FilterItem("imgly_lut_k1", FilterIds.LUT_K1));
        items.add(new FilterItem("imgly_lut_k6", FilterIds.LUT_K6));
        items.add(new FilterItem("imgly_lut_keen", FilterIds.LUT_KEEN));
        items.add(new FilterItem("imgly_lut_lomo", FilterIds.LUT_LOMO));
        items.add(new FilterItem("imgly_lut_lomo100", FilterIds.LUT_LOMO100));
        items.add(new FilterItem("imgly_lut_lucid", FilterIds.LUT_LUCID));
        items.add(new FilterItem("imgly_lut_mellow", FilterIds.LUT_MELLOW));
        items.add(new FilterItem("imgly_lut_neat", FilterIds.LUT_NEAT));
        items.add(new FilterItem("imgly_lut_pale", FilterIds.LUT_PALE));
        items.add(new FilterItem("imgly_lut_pitched", FilterIds.LUT_PITCHED));
        items.add(new FilterItem("imgly_lut_polasx", FilterIds.LUT_POLASX));
        items.add(new FilterItem("imgly_lut_pro400", FilterIds.LUT_PRO400));
        items.add(new FilterItem("imgly_lut_quozi", FilterIds.LUT_QUOZI));
        items.add(new FilterItem("imgly_lut_settled", FilterIds.LUT_SETTLED));
        items.add(new FilterItem("imgly_lut_seventies", FilterIds.LUT_SEVENTIES));
        items.add(new FilterItem("imgly_lut_soft", FilterIds.LUT_SOFT));
        items.add(new FilterItem("imgly_lut_steel", FilterIds.LUT_STEEL));
        items.add(new FilterItem("imgly_lut_summer", FilterIds.LUT_SUMMER));
        items.add(new FilterItem("imgly_lut_tender", FilterIds.LUT_TENDER));
        items.add(new FilterItem("imgly_lut_twilight", FilterIds.LUT_TWILIGHT));
        // Last group. The clear that follows empties the shared items list before returning, and
        // only categories is returned.
        categories.add(new FilterCategoryItem("imgly_filter_category_legacy", FilterIds.CATEGORY_LEGACY, ImageSource.create(FilterPreviewImages.LEGACY), items));
        items.clear();

        // Worked count: 1 none entry plus 8+7+5+6+6+5+32 = 69 grouped filters gives 70 FilterItem
        // objects under 8 top-level entries.
        return categories;
    }

    /**
     * Returns one level of 70 FilterItem entries: none first, then 8 duotone filters, then 61 LUT
     * filters, with no category items and no preview images. It holds the same identifiers as the
     * grouped result but in its own order, so an index into one list does not find the same filter
     * in the other.
     */
    public static lists.ItemList<FilterListItem> createFlatFilterList() {
        // A fresh list is built on each call. Unlike the grouped builder, nothing here reuses or
        // clears a list.
        lists.ItemList<FilterListItem> filters = new lists.ItemList<>();
        // Index 0 is the none entry, the same position it has in the grouped result.
        filters.add(new FilterItem("imgly_filter_none", FilterIds.NONE));

        // Duotone entries in alphabetical order of identifier, from breezy at index 1 to sunset at
        // index 8.
        filters.add(new FilterItem("imgly_duotone_breezy", FilterIds.DUOTONE_BREEZY));
        filters.add(new FilterItem("imgly_duotone_clash", FilterIds.DUOTONE_CLASH));
        filters.add(new FilterItem("imgly_duotone_deepblue", FilterIds.DUOTONE_DEEPBLUE));
        filters.add(new FilterItem("imgly_duotone_desert", FilterIds.DUOTONE_DESERT));
        filters.add(new FilterItem("imgly_duotone_frog", FilterIds.DUOTONE_FROG));
        filters.add(new FilterItem("imgly_duotone_peach", FilterIds.DUOTONE_PEACH));
        filters.add(new FilterItem("imgly_duotone_plum", FilterIds.DUOTONE_PLUM));
        filters.add(new FilterItem("imgly_duotone_sunset", FilterIds.DUOTONE_SUNSET));

        // LUT entries start at index 9 with imgly_lut_sin. The other six bw-group filters follow
        // in their grouped order.
        filters.add(new FilterItem("imgly_lut_sin", FilterIds.LUT_SIN));
        filters.add(new FilterItem("imgly_lut_ad1920", FilterIds.LUT_AD1920));
        filters.add(new FilterItem("imgly_lut_bw", FilterIds.LUT_BW));
        filters.add(new FilterItem("imgly_lut_x400", FilterIds.LUT_X400));
        filters.add(new FilterItem("imgly_lut_litho", FilterIds.LUT_LITHO));
        filters.add(new FilterItem("imgly_lut_sepiahigh", FilterIds.LUT_SEPIAHIGH));
        filters.add(new FilterItem("imgly_lut_plate", FilterIds.LUT_PLATE));
        // From here through nogreen, the vintage, smooth, cold and warm filters follow in the same
        // order as their groups, at indexes 16 to 37.
        filters.add(new FilterItem("imgly_lut_blues", FilterIds.LUT_BLUES));
        filters.add(new FilterItem("imgly_lut_front", FilterIds.LUT_FRONT));
        filters.add(new FilterItem("imgly_lut_texas", FilterIds.LUT_TEXAS));
        filters.add(new FilterItem("imgly_lut_celsius", FilterIds.LUT_CELSIUS));
        filters.add(new FilterItem("imgly_lut_cool", FilterIds.LUT_COOL));
        filters.add(new FilterItem("imgly_lut_chest", FilterIds.LUT_CHEST));
        filters.add(new FilterItem("imgly_lut_winter", FilterIds.LUT_WINTER));
        filters.add(new FilterItem("imgly_lut_kdynamic", FilterIds.LUT_KDYNAMIC));
        filters.add(new FilterItem("imgly_lut_fall", FilterIds.LUT_FALL));
        filters.add(new FilterItem("imgly_lut_lenin", FilterIds.LUT_LENIN));
        filters.add(new FilterItem("imgly_lut_pola669", FilterIds.LUT_POLA669));
        filters.add(new FilterItem("imgly_lut_elder", FilterIds.LUT_ELDER));
        filters.add(new FilterItem("imgly_lut_orchid", FilterIds.LUT_ORCHID));
        filters.add(new FilterItem("imgly_lut_bleached", FilterIds.LUT_BLEACHED));
        filters.add(new FilterItem("imgly_lut_bleachedblue", FilterIds.LUT_BLEACHEDBLUE));
        filters.add(new FilterItem("imgly_lut_breeze", FilterIds.LUT_BREEZE));
        filters.add(new FilterItem("imgly_lut_blueshadows", FilterIds.LUT_BLUESHADOWS));
        filters.add(new FilterItem("imgly_lut_sunset", FilterIds.LUT_SUNSET));
        filters.add(new FilterItem("imgly_lut_eighties", FilterIds.LUT_EIGHTIES));
        filters.add(new FilterItem("imgly_lut_evening", FilterIds.LUT_EVENING));
        filters.add(new FilterItem("imgly_lut_k2", FilterIds.LUT_K2));
        filters.add(new FilterItem("imgly_lut_nogreen", FilterIds.LUT_NOGREEN));
        // Legacy filters fill indexes 38 to 69, mostly in alphabetical order, except that clam
        // comes right after fridge.
        filters.add(new FilterItem("imgly_lut_ancient", FilterIds.LUT_ANCIENT));
        filters.add(new FilterItem("imgly_lut_classic", FilterIds.LUT_CLASSIC));
        filters.add(new FilterItem("imgly_lut_colorful", FilterIds.LUT_COLORFUL));
        // cottoncandy is second in the grouped legacy list but fourth among the legacy entries
        // here.
        filters.add(new FilterItem("imgly_lut_cottoncandy", FilterIds.LUT_COTTONCANDY));
        filters.add(new FilterItem("imgly_lut_creamy", FilterIds.LUT_CREAMY));
        filters.add(new FilterItem("imgly_lut_fixie", FilterIds.LUT_FIXIE));
        filters.add(new FilterItem("imgly_lut_food", FilterIds.LUT_FOOD));
        filters.add(new FilterItem("imgly_lut_fridge", FilterIds.LUT_FRIDGE));
        filters.add(new FilterItem("imgly_lut_clam", FilterIds.LUT_CLAM));
        filters.add(new FilterItem("imgly_lut_gobblin", FilterIds.LUT_GOBBLIN));
        // highcarb comes before highcontrast here, the reverse of the grouped list.
        filters.add(new FilterItem("imgly_lut_highcarb", FilterIds.LUT_HIGHCARB));
        filters.add(new FilterItem("imgly_lut_highcontrast", FilterIds.LUT_HIGHCONTRAST));
        filters.add(new FilterItem("imgly_lut_k1", FilterIds.LUT_K1));
        filters.add(new FilterItem("imgly_lut_k6", FilterIds.LUT_K6));
        filters.add(new FilterItem("imgly_lut_keen", FilterIds.LUT_KEEN));
        filters.add(new FilterItem("imgly_lut_lomo", FilterIds.LUT_LOMO));
        filters.add(new FilterItem("imgly_lut_lomo100", FilterIds.LUT_LOMO100));
        filters.add(new FilterItem("imgly_lut_lucid", FilterIds.LUT_LUCID));
        filters.add(new FilterItem("imgly_lut_mellow", FilterIds.LUT_MELLOW));
        filters.add(new FilterItem("imgly_lut_neat", FilterIds.LUT_NEAT));
        filters.add(new FilterItem("imgly_lut_pale", FilterIds.LUT_PALE));
        filters.add(new FilterItem("imgly_lut_pitched", FilterIds.LUT_PITCHED));
        filters.add(new FilterItem("imgly_lut_polasx", FilterIds.LUT_POLASX));
        filters.add(new FilterItem("imgly_lut_pro400", FilterIds.LUT_PRO400));
        filters.add(new FilterItem("imgly_lut_quozi", FilterIds.LUT_QUOZI));
        filters.add(new FilterItem("imgly_lut_settled", FilterIds.LUT_SETTLED));
        filters.add(new FilterItem("imgly_lut_seventies", FilterIds.LUT_SEVENTIES));
        filters.add(new FilterItem("imgly_lut_soft", FilterIds.LUT_SOFT));
        filters.add(new FilterItem("imgly_lut_steel", FilterIds.LUT_STEEL));
        filters.add(new FilterItem("imgly_lut_summer", FilterIds.LUT_SUMMER));
        filters.add(new FilterItem("imgly_lut_tender", FilterIds.LUT_TENDER));
        filters.add(new FilterItem("imgly_lut_twilight", FilterIds.LUT_TWILIGHT));
        // The list ends with imgly_lut_twilight at index 69, which makes 70 entries.
        return filters;
    }
}
