/*
 * Exercises the video library tool panel inside the editor activity under Robolectric. Video items
 * point at small files in the cache dir, and each test adds its own categories. Results are read
 * from the video parts in VideoCompositionSettings and the stored index in UiStateVideoLibrary. A
 * pick taps the picker entry at option index 1, then feeds a result back through the shadow
 * activity. Adding videos finishes on a background task that posts to the main thread, so settle()
 * alternates idling the looper and sleeping until a condition holds.
 */
package ly.img.android.pesdk.ui.panels

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.MimeTypeMap
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.activity.ImgLyActivity
import ly.img.android.pesdk.ui.adapter.ItemListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigVideoLibrary
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.model.state.UiStateVideoLibrary
import ly.img.android.pesdk.ui.panels.item.CategoryItem
import ly.img.android.pesdk.ui.panels.item.OpenPickerItem
import ly.img.android.pesdk.ui.panels.item.PanelItem
import ly.img.android.pesdk.ui.panels.item.VideoItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoLibraryTest {
    private val activity = Robolectric.buildActivity(ImgLyActivity::class.java).setup().get()
    private val stateHandler = activity.stateHandler
    private val menu = stateHandler[UiStateMenu::class]
    private val libraryState = stateHandler[UiStateVideoLibrary::class]
    private val categories = stateHandler[UiConfigVideoLibrary::class].categoryList
    private val parts = stateHandler[VideoCompositionSettings::class].videoParts
    /**
     * Each clip is a small text file with an .mp4 name; the tests compare only uris.
     */
    private val videos = List(2) { VideoItem(file("clip$it.mp4")) }
    private val picker = OpenPickerItem()

    /**
     * Writes the file so it exists; a uri whose file was never written is treated as missing in
     * the pick test.
     */
    private fun file(name: String) = Uri.fromFile(File(activity.cacheDir, name).apply { writeText("x") })

    private fun category(video: PanelItem) = CategoryItem("c", listOf(video))

    private fun open(): VideoLibraryToolPanel {
        // Asserting availability first fails early when a test added no category.
        assertTrue(VideoLibraryToolPanel.isAvailable(stateHandler))
        menu.openTool("imgly_tool_video_library")
        return menu.currentPanel as VideoLibraryToolPanel
    }

    private fun view(panel: VideoLibraryToolPanel, id: Int) = panel.toolView.requireViewById<RecyclerView>(id)

    private fun list(panel: VideoLibraryToolPanel, id: Int) = view(panel, id).adapter as ItemListAdapter

    private fun tap(panel: VideoLibraryToolPanel, id: Int, index: Int) = view(panel, id).getChildAt(index).performClick()

    /** Waits for the panel's background task, then runs what it posted to the main thread. */
    private fun settle(done: () -> Boolean) {
        // Up to 200 rounds of 400 ms looper time and 10 ms real sleep; on timeout it returns
        // quietly and the asserts after it fail.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
            if (done()) return
            Thread.sleep(10)
        }
    }

    private fun pick(panel: VideoLibraryToolPanel, resultCode: Int, data: Intent?) {
        // Each pick test puts the picker item at option index 1, after one category.
        tap(panel, R.id.optionList, 1)
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        // Answers the very request the tap started.
        shadowOf(activity).receiveResult(request, resultCode, data)
    }

    @Test
    fun isAvailableNeedsFeatureAndCategoriesAndOpensNothing() {
        // Built with an empty set, this handler lacks the feature, so a category alone does not
        // make the panel available.
        val featureless = StateHandler(activity, emptySet())
        featureless[UiConfigVideoLibrary::class].categoryList.add(category(videos[0]))
        assertFalse(VideoLibraryToolPanel.isAvailable(featureless))
        // The activity's handler has the feature but no category yet.
        assertFalse(VideoLibraryToolPanel.isAvailable(stateHandler))

        categories.add(category(videos[0]))
        assertTrue(VideoLibraryToolPanel.isAvailable(stateHandler))
        // Checking availability opens no panel.
        assertNull(menu.currentPanel)
    }

    @Test
    fun detachedPanelNoLongerHearsCategoryChanges() {
        categories.add(category(videos[0]))
        var heard = 0
        val panel = object : VideoLibraryToolPanel(stateHandler) {
            override fun onItemChanged(data: List<*>, index: Int) {
                heard++
            }
        }
        panel.attach(menu.container!!)
        panel.detach(false)
        // Waits until the tool view has left its parent before notifying.
        settle { panel.toolView.parent == null }
        categories.notifyItemChanged(0)
        assertEquals(0, heard)
    }

    @Test
    fun attachListsCategoriesAndSelectsStoredOrFirst() {
        categories.addAll(listOf(category(videos[0]), category(videos[1])))
        // Index 1 picks the second category when the panel attaches.
        libraryState.selectedCategoryIndex = 1
        val panel = open()
        assertEquals(categories, list(panel, R.id.optionList).data)
        assertEquals(listOf(videos[1]), list(panel, R.id.grid).data)

        menu.closeCurrentTool()
        settle { menu.currentPanel == null }
        // An index with no category behind it falls back to the first category.
        libraryState.selectedCategoryIndex = 2
        assertEquals(listOf(videos[0]), list(open(), R.id.grid).data)
    }

    @Test
    fun tappingCategoryShowsItsVideosAndStoresIndex() {
        categories.addAll(listOf(category(videos[0]), category(videos[1])))
        val panel = open()
        // Scrolling first shows that a category tap resets the grid to the top.
        view(panel, R.id.grid).scrollTo(0, 40)
        tap(panel, R.id.optionList, 1)
        assertEquals(listOf(videos[1]), list(panel, R.id.grid).data)
        assertEquals(0, view(panel, R.id.grid).scrollY)
        assertEquals(1, libraryState.selectedCategoryIndex)
    }

    @Test
    fun tappingVideoAddsVideoPartAndClosesTool() {
        categories.add(category(videos[0]))
        tap(open(), R.id.grid, 0)
        // The part is added off the main thread, so settle waits for both the part and the closed
        // tool.
        settle { parts.isNotEmpty() && menu.currentPanel == null }
        assertEquals(videos[0].videoResource, parts.single().videoSource.uri)
        assertNull(menu.currentPanel)
    }

    @Test
    fun pickerItemStartsPickIntentOrToastsWithoutPickerApp() {
        categories.addAll(listOf(category(videos[0]), picker))
        val panel = open()
        tap(panel, R.id.optionList, 1)
        // The pick intent asks for any video type.
        assertEquals("video/*", shadowOf(activity).nextStartedActivityForResult.intent.type)

        // checkActivities(true) makes startActivity throw when no app resolves the intent; the
        // panel shows a toast and stays open.
        shadowOf(activity.application).checkActivities(true)
        tap(panel, R.id.optionList, 1)
        assertEquals(activity.getString(R.string.noPickerApp), ShadowToast.getTextOfLatestToast())
        assertSame(panel, menu.currentPanel)
    }

    @Test
    fun pickedVideosAreAddedAndToolCloses() {
        // Maps mp4 to a video type so the picked clips can be told apart from notes.txt.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4")
        categories.addAll(listOf(category(videos[0]), picker))
        // Four picks: two videos, a text file and a never-written file; only the videos become
        // parts, in pick order.
        val clips = ClipData.newRawUri(null, videos[0].videoResource).apply {
            addItem(ClipData.Item(file("notes.txt")))
            addItem(ClipData.Item(Uri.fromFile(File(activity.cacheDir, "missing.mp4"))))
            addItem(ClipData.Item(videos[1].videoResource))
        }
        pick(open(), Activity.RESULT_OK, Intent().apply { clipData = clips })
        settle { menu.currentPanel == null }
        assertEquals(videos.map { it.videoResource }, parts.map { it.videoSource.uri })
        assertNull(menu.currentPanel)
    }

    @Test
    fun singleNonVideoPickToastsAndClosesWhileCancelChangesNothing() {
        categories.addAll(listOf(category(videos[0]), picker))
        val panel = open()
        // A cancelled result and an OK result with no data both leave the panel open.
        pick(panel, Activity.RESULT_CANCELED, Intent().setData(videos[0].videoResource))
        pick(panel, Activity.RESULT_OK, null)
        assertSame(panel, menu.currentPanel)

        pick(panel, Activity.RESULT_OK, Intent().setData(file("notes.txt")))
        // A single non-video pick shows the not-supported toast, then the tool closes with no part
        // added.
        assertEquals(activity.getString(R.string.videoNotSupported), ShadowToast.getTextOfLatestToast())
        settle { menu.currentPanel == null }
        assertNull(menu.currentPanel)
        assertTrue(parts.isEmpty())
    }

    @Test
    fun reportedCategoryChangeReselectsStoredCategoryAfter100ms() {
        categories.addAll(listOf(category(videos[0]), category(videos[1])))
        val panel = open()
        tap(panel, R.id.optionList, 1)
        // Emptying the grid lets the test see the reload refill it.
        val grid = list(panel, R.id.grid).apply { setData(emptyList()) }

        categories.notifyItemChanged(1)
        // After 100 ms the stored category, index 1, is shown again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf(videos[1]), grid.data)
    }
}
