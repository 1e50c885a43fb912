/*
 * Exercises the audio gallery tool panel inside the editor activity under Robolectric. Four audio
 * items are backed by small files served at content uris with 1000 ms media info. Category "a"
 * holds two songs and "b" holds one, and a create listener collects every ShadowMediaPlayer the
 * panel makes. Tests open the tool through UiStateMenu and click rows of the category and song
 * lists. idleFor advances the main looper's clock to reach delayed work, such as the 300 ms
 * fade-in and the 100 ms reload after a category change.
 */
package ly.img.android.pesdk.ui.panels

import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import audiocomponents.AudioSourceComponent
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.activity.ImgLyActivity
import ly.img.android.pesdk.ui.model.state.UiConfigAudio
import ly.img.android.pesdk.ui.model.state.UiStateAudio
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.AudioItem
import ly.img.android.pesdk.ui.panels.item.CategoryItem
import ly.img.android.pesdk.ui.panels.item.PanelItem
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AudioGalleryTest {
    private val activity = Robolectric.buildActivity(ImgLyActivity::class.java).setup().get()
    private val stateHandler = activity.stateHandler
    private val menu = stateHandler[UiStateMenu::class]
    private val audioState = stateHandler[UiStateAudio::class]
    /**
     * Built before categories, whose lists hold these items; songs[3] starts outside every
     * category.
     */
    private val songs = List(4) { audio("song$it") }
    private val categories = stateHandler[UiConfigAudio::class].categoryList.apply {
        add(CategoryItem("a", listOf(songs[0], songs[1])))
        // A mutable list so a later test can append songs to category "b".
        add(CategoryItem("b", mutableListOf<PanelItem>(songs[2])))
    }
    private val players = ArrayList<ShadowMediaPlayer>()

    init {
        // Registered in init so every player a tap creates is recorded; single() later asserts
        // exactly one was made.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
    }

    /** An audio file served at a content uri, so that closing the tool has to cache it. */
    private fun audio(name: String): AudioItem {
        val file = File(activity.filesDir, "$name.mp3").apply { writeText(name) }
        val uri = Uri.parse("content://audio/$name")
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        // A 1000 ms duration and no preparation delay, so the shadow player can prepare and start
        // this uri.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), MediaInfo(1000, 0))
        return AudioItem(name, AudioSourceComponent(AudioSource(uri)))
    }

    private fun open(): RecyclerView {
        menu.openTool("imgly_tool_audio_gallery")
        return list(R.id.songList)
    }

    private fun list(id: Int) = menu.currentPanel!!.toolView.findViewById<RecyclerView>(id)!!

    private fun categoryList() = list(R.id.optionList)

    /**
     * Assumes every row is a TextView; the cast fails otherwise.
     */
    private fun names(list: RecyclerView) = List(list.childCount) { (list.getChildAt(it) as TextView).text.toString() }

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun attachListsCategoriesAndShowsFirst() {
        val songList = open()
        assertSame(menu.container, menu.currentPanel!!.toolView.parent)
        assertEquals(listOf("a", "b"), names(categoryList()))
        assertTrue(categoryList().getChildAt(0).isSelected)
        assertEquals(listOf("song0", "song1"), names(songList))
        // The category list starts transparent and reaches full alpha within 300 ms.
        assertEquals(0f, categoryList().alpha)
        idleFor(300)
        assertEquals(1f, categoryList().alpha)
    }

    @Test
    fun categoryTapShowsItsItemsFromTop() {
        val songList = open()
        // Scrolling first shows that a category tap resets the song list to the top.
        songList.scrollTo(0, 30)
        categoryList().getChildAt(1).performClick()
        assertEquals(listOf("song2"), names(songList))
        assertEquals(0, songList.scrollY)
        assertEquals(1, audioState.categoryIndex)
    }

    @Test
    fun audioTapPlaysAndSecondTapStops() {
        val songList = open()
        songList.getChildAt(1).performClick()
        // Exactly one player was created, playing song1's content uri.
        val player = players.single()
        assertEquals(State.STARTED, player.state)
        assertEquals(DataSource.toDataSource(activity, Uri.parse("content://audio/song1")), player.dataSource)
        assertSame(songs[1], audioState.selectedAudio)
        assertTrue(songList.getChildAt(1).isSelected)

        songList.getChildAt(1).performClick()
        // The stop is checked only after pending main-thread tasks run.
        idleFor(0)
        assertEquals(State.END, player.state)
        assertNull(audioState.selectedAudio)
        assertFalse(songList.getChildAt(1).isSelected)
    }

    @Test
    fun closeStopsCachesAndAppliesAudio() {
        open().getChildAt(0).performClick()
        // Playing and seeking to 5000 gives the close something to undo: afterwards the video
        // plays again from 0.
        val video = stateHandler[VideoState::class].apply { play(); seekTo(5000) }
        val overlay = stateHandler[AudioOverlaySettings::class]
        assertTrue(stateHandler[TrimSettings::class].isAudioSelected)

        menu.closeCurrentTool()
        assertEquals(State.END, players.single().state)
        // Polls up to 500 x 10 ms, since the video stops asynchronously.
        for (i in 0 until 500) if (video.isPlaying) Thread.sleep(10)
        assertFalse(video.isPlaying)
        // The overlay stays empty until a main-thread task applies the cached audio.
        assertNull(overlay.audioSourceComponent)

        idleFor(0)
        val component = overlay.audioSourceComponent!!
        assertSame(songs[0].getComponent(AudioSourceComponent::class.java), component)
        // Reading the song's text back from the source's path shows it now points at a local copy
        // of the content-uri file.
        assertEquals("song0", File(component.source.uri.path!!).readText())
        assertEquals(0L, video.position)
        assertTrue(video.isPlaying)
        assertFalse(stateHandler[TrimSettings::class].isAudioSelected)
        assertNull(audioState.selectedAudio)
    }

    @Test
    fun detachedPanelNoLongerHearsCategoryChanges() {
        var heard = 0
        // Counts the category notifications that reach this panel.
        val panel = object : AudioGalleryToolPanel(stateHandler) {
            override fun onItemChanged(data: List<*>, index: Int) {
                heard++
            }
        }
        panel.attach(menu.container!!)
        panel.detach(false)
        // Waits 300 ms before checking that the tool view has left its parent.
        idleFor(300)
        assertNull(panel.toolView.parent)
        categories.notifyItemChanged(0)
        assertEquals(0, heard)
    }

    @Test
    fun categoryChangeReselectsStoredCategoryAfter100ms() {
        val songList = open()
        categoryList().getChildAt(1).performClick()
        idleFor(300)
        val items = categories[1].items as MutableList<PanelItem>
        items.add(songs[3])
        categories.notifyItemChanged(1)
        // Adding songs[3] makes "b" two songs long, but the reload waits 100 ms: 1 row at 99 ms, 2
        // at 100.
        idleFor(99)
        assertEquals(1, songList.childCount)
        idleFor(1)
        assertEquals(2, songList.childCount)

        items.add(songs[0])
        // A range covering index 1 also reloads the stored category: songs[3] and songs[0] bring
        // it to 3 rows.
        categories.notifyItemRangeChanged(0, 2)
        idleFor(100)
        assertEquals(3, songList.childCount)
    }
}
