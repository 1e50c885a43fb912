/*
 * Checks the two lists FilterPresets builds: a categorized one with a no-filter entry and then
 * seven categories of fixed sizes, and a flat one of 70 filters in a fixed order.
 */
package app.filters

import ly.img.android.pesdk.ui.panels.item.FilterCategoryItem
import org.junit.Assert.assertEquals
import org.junit.Test

class FilterPresetsTest {
    @Test
    fun categorizedFiltersKeepTheirOwnEntries() {
        val categories = FilterPresets.createCategorizedFilters()

        assertEquals("imgly_filter_none", categories[0].id)
        // drop(1) skips the no-filter entry; the cast fails if any later entry is not a category.
        val groups = categories.drop(1).map { it as FilterCategoryItem }
        assertEquals(listOf(8, 7, 5, 6, 6, 5, 32), groups.map { it.items.size })
        assertEquals(
            listOf("imgly_lut_blues", "imgly_lut_front", "imgly_lut_texas", "imgly_lut_celsius", "imgly_lut_cool"),
            groups[2].items.map { it.id }
        )
        assertEquals(FilterIds.CATEGORY_VINTAGE, groups[2].nameId)
    }

    @Test
    fun flatListHoldsEveryFilterOnce() {
        val filters = FilterPresets.createFlatFilterList()

        assertEquals(70, filters.size)
        // A set drops duplicates, so a size of 70 means no name id repeats.
        assertEquals(70, filters.map { it.nameId }.toSet().size)
        assertEquals("imgly_filter_none", filters.first().id)
        assertEquals("imgly_lut_sin", filters[9].id)
        assertEquals("imgly_lut_twilight", filters.last().id)
    }
}
