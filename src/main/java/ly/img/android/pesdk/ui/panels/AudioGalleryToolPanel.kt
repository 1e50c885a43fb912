/*
 * Lets the user browse audio tracks grouped into categories, preview one by tapping it, and apply
 * the chosen track as the audio overlay when the panel is left. preAttach looks up the three
 * views, onAttached builds the category and song adapters and subscribes to the category list, and
 * onItemClick drives the preview through AudioSourcePlayer and UiStateAudio. onBeforeDetach stops
 * the preview and, when saveState is false, hands the selected component to
 * AudioSourceCacheRunnable, which caches it on a background thread and applies it on the main
 * thread. Category list change events are answered by a delayed reselection of the stored category
 * index.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.backend.decoder.sound.AudioSourcePlayer
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.ItemListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigAudio
import ly.img.android.pesdk.ui.model.state.UiStateAudio
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.AudioItem
import ly.img.android.pesdk.ui.panels.item.CategoryItem
import ly.img.android.pesdk.ui.panels.item.PanelItem
import ly.img.android.pesdk.ui.widgets.DraggableExpandView
import ly.img.android.pesdk.utils.AnimatorEndListener
import ly.img.android.pesdk.utils.AudioSourceDescriptor
import ly.img.android.pesdk.utils.ChangeNotifier
import ly.img.android.pesdk.utils.ThreadUtils
import audiocomponents.AudioSourceComponent
import core.ToolFeature

open class AudioGalleryToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), ItemListAdapter.ItemClickListener<PanelItem>, ChangeNotifier.ChangeListener {
    final override fun feature(): ToolFeature = ToolFeature.AUDIO

    private val uiConfigAudio = stateHandler[UiConfigAudio::class]
    private val uiStateMenu = stateHandler[UiStateMenu::class]
    private val videoState = stateHandler[VideoState::class]
    private val assetConfig = stateHandler[AssetConfig::class]
    private val trimSettings = stateHandler[TrimSettings::class]
    private val uiStateAudio = stateHandler[UiStateAudio::class]
    private val overlaySettings = stateHandler[AudioOverlaySettings::class]
    /**
     * Holds the item that is previewing now, so a second tap on the same item can switch the
     * preview off.
     */
    private var selectedItem: PanelItem? = null
    /**
     * Plays previews only; the track is committed separately through overlaySettings in
     * AudioSourceCacheRunnable.
     */
    private val audioSourcePlayer: AudioSourcePlayer = AudioSourcePlayer(stateHandler)
    private var expandView: DraggableExpandView? = null

    /**
     * Created in onAttached, so any callback that uses them before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var categoryListAdapter: ItemListAdapter
    private lateinit var audioListAdapter: ItemListAdapter

    /**
     * Assigned in preAttach, which must run before onAttached and before either animator reads
     * these views.
     */
    private lateinit var audioListView: RecyclerView
    private lateinit var categoryListView: RecyclerView


    /**
     * Fades the whole panel out while it slides down by the song list's height, e.g. 240 px over
     * 300 ms for a 240 px list.
     */
    override fun createExitAnimator(panelView: View): Animator {
        return AnimatorSet().apply {
            playTogether(
                    ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(panelView, "translationY", 0f, audioListView.height.toFloat())
            )
            addListener(AnimatorEndListener(panelView))
            duration = 300
        }
    }


    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)

        val categories = uiConfigAudio.categoryList
        // The listener is removed again in onDetached, so the list does not keep calling a
        // detached panel.
        categories.addListener(this)

        categoryListAdapter = ItemListAdapter().apply {
            setData(categories)
            setOnItemClickListener(this@AudioGalleryToolPanel)
            categoryListView.adapter = this
        }

        audioListAdapter = ItemListAdapter().apply {
            setOnItemClickListener(this@AudioGalleryToolPanel)
            audioListView.adapter = this
        }

        // Set first category selected
        categoryListAdapter.data.firstOrNull { it is CategoryItem }?.apply {
            // Inside apply, this is the first CategoryItem; if the list holds none, the block is
            // skipped and no category is selected.
            categoryListAdapter.refreshItem(this)
            categoryListAdapter.selectItem(this)

            // restore play state
            categoryListView.post { restoreAudioSelection(this@AudioGalleryToolPanel) }
        }
    }

    override fun createShowAnimator(panelView: View): Animator {
        return AnimatorSet().apply {

            // Falls back to the song list when the layout has no view with the expandView id.
            val collapseView = expandView ?: audioListView

            // The category list slides up from its full height, and the collapse view from half
            // its height, e.g. 100 px for a 200 px view.
            playTogether(
                    ObjectAnimator.ofFloat(categoryListView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(categoryListView, "translationY", categoryListView.height.toFloat(), 0f),
                    ObjectAnimator.ofFloat(collapseView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(collapseView, "translationY", collapseView.height / 2f, 0f)
            )
            addListener(AnimatorEndListener(categoryListView, collapseView))
            duration = 300

        }
    }

    /**
     * Only item-change and range-change events trigger a reselection; the other list events are
     * ignored.
     */
    override fun onItemRangeRemoved(data: List<*>, start: Int, count: Int) {}
    override fun onItemAdded(data: List<*>, index: Int) {}
    override fun onItemReplaced(data: List<*>, index: Int) {}
    override fun onListChanged(data: List<*>) {}

    override fun onItemRangeChanged(data: List<*>, startIndex: Int, endIndex: Int) {
        // Runs 100 ms later on the UI thread and reselects only when the stored index lies in the
        // half-open range, e.g. start 2 and end 5 match index 4 but not index 5.
        audioListView.postDelayed({ selectCategoryInRange(this, startIndex, endIndex) }, 100)
    }

    override fun onItemChanged(data: List<*>, index: Int) {
        // Reselects only when the changed index equals the stored category index.
        audioListView.postDelayed({ selectCategory(this, index) }, 100)
    }

    override fun onItemRangeAdded(data: List<*>, start: Int, count: Int) {}

    override fun onItemClick(item: PanelItem?) {
        when (item) {
            is CategoryItem -> {
                // Stored so that the delayed change handlers and later reselection know which
                // category is active.
                uiStateAudio.categoryIndex = categoryListAdapter.indexOfItem(item)
                // Scrolls back to the top so the new category's songs start at the top of the
                // list.
                audioListView.scrollToPosition(0)
                audioListAdapter.setData(item.items)

                // Collapse is posted to the view, so it runs after the current event; nothing
                // happens when the layout has no expandView.
                expandView?.post { collapseExpandView(this) }
            }
            is AudioItem -> {
                // Tapping the item that is already playing clears the preview state in the panel,
                // the player and UiStateAudio.
                if (selectedItem == item) {
                    // Clear play state
                    audioListView.post { clearAudioSelection(this) }
                    selectedItem = null
                    audioSourcePlayer.audioSource = null
                    uiStateAudio.selectedAudio = null
                } else {
                    selectedItem = item
                    // Stays true while a preview is chosen; AudioSourceCacheRunnable resets it to
                    // false on the main thread.
                    trimSettings.isAudioSelected = true

                    // Start play
                    uiStateAudio.selectedAudio = item
                    // The component is found through the key that assetConfig gives for
                    // AudioSourceComponent; if the item has no such component, the player gets a
                    // null source and play() is still called.
                    audioSourcePlayer.audioSource = item.getComponent(assetConfig.getKey(AudioSourceComponent::class.java))?.source?.let {
                        AudioSourceDescriptor(it)
                    }
                    audioSourcePlayer.play()
                }
            }
        }
    }

    override fun onDetached() {
        uiConfigAudio.categoryList.removeListener(this)
    }

    override fun onBeforeDetach(panelView: View, saveState: Boolean): Int {

        // The preview is stopped on every detach, whether or not state is saved.
        audioSourcePlayer.audioSource = null
        audioSourcePlayer.stop()

        // Only on this path is the selected track committed; selectedAudio is cleared before the
        // background thread starts.
        if (!saveState) {
            val audioComponent = uiStateAudio.selectedAudio?.getComponent(assetConfig.getKey(AudioSourceComponent::class.java))
            uiStateAudio.selectedAudio = null

            // Caching runs on a new thread, off the main thread; the runnable keeps its own
            // reference to the component.
            if (audioComponent != null) {

                // Cache the current audio
                AudioSourceCacheRunnable(audioComponent, this@AudioGalleryToolPanel)
                        .let(::Thread)
                        .start()
            }
        }
        return super.onBeforeDetach(panelView, saveState)
    }

    override fun onItemRemoved(data: List<*>, index: Int) {}

    /**
     * Returns no settings classes, so this panel has none of its own in the history.
     */
    override val historySettings: Array<Class<out Settings<*>>> get() = arrayOf()

    override val layoutResource: Int get() = layoutResId

    override val isCancelable: Boolean get() = true

    override fun preAttach(context: Context?, view: View) {
        super.preAttach(context, view)

        // expandView stays nullable because the layout may lack that id; the two list views are
        // required.
        expandView = view.findViewById(R.id.expandView)
        audioListView = view.findViewById(R.id.songList)
        categoryListView = view.findViewById(R.id.optionList)
    }

    companion object {
        private val layoutResId = R.layout.pesdk_audio_gallery

        private fun clearAudioSelection(panel: AudioGalleryToolPanel) {
            panel.audioListAdapter.selectItem(null)
        }

        /**
         * Passes null when nothing is selected, which leaves no song selected.
         */
        private fun restoreAudioSelection(panel: AudioGalleryToolPanel) {
            panel.audioListAdapter.selectItem(panel.uiStateAudio.selectedAudio)
        }

        private fun selectCategoryInRange(
                panel: AudioGalleryToolPanel,
                categoryIndexStart: Int,
                categoryIndexEnd: Int
        ) {
            val index = panel.uiStateAudio.categoryIndex
            if (categoryIndexStart <= index && index < categoryIndexEnd) {
                panel.categoryListAdapter.refreshItemAt(panel.uiStateAudio.categoryIndex)
                panel.categoryListAdapter.selectItemAt(panel.uiStateAudio.categoryIndex)
            }
        }


        private fun selectCategory(
                panel: AudioGalleryToolPanel,
                categoryIndex: Int
        ) {
            val index = panel.uiStateAudio.categoryIndex
            if (categoryIndex == index) {
                panel.categoryListAdapter.refreshItemAt(categoryIndex)
                panel.categoryListAdapter.selectItemAt(categoryIndex)
            }
        }

        private fun collapseExpandView(panel: AudioGalleryToolPanel) {
            panel.expandView?.collapse()
        }
    }

    /**
     * run() caches the source, pauses the video if it is playing, then switches to the main thread
     * to set the overlay. If the overlay then has no component, the menu closes; otherwise the
     * video seeks to 0 and resumes only if it was playing before.
     */
    class AudioSourceCacheRunnable(private val audioSourceComponent: AudioSourceComponent,
                                   private val panel: AudioGalleryToolPanel)
        : Runnable {
        override fun run() {
            audioSourceComponent.source.cacheUriIfNeeded(panel.stateHandler)

            val playing = panel.videoState.isPlaying
            if (playing) panel.videoState.pause()

            ThreadUtils.runOnMainThread {
                panel.overlaySettings.setAudioSourceComponent(audioSourceComponent)
                if (panel.overlaySettings.audioSourceComponent == null) panel.uiStateMenu.close()
                else {
                    panel.videoState.seekTo(0)
                    if (playing) panel.videoState.play()
                }
                // Resets the flag set in onItemClick on both branches, after the overlay has been
                // handled.
                panel.trimSettings.isAudioSelected = false
            }
        }

    }
}
