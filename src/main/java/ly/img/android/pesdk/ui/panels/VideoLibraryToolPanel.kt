/*
 * Lets the user add video clips to a composition, either by choosing bundled clips grouped into
 * categories or by choosing files through an external picker. preAttach looks up the views, and
 * onAttached then binds the configured category list to one adapter and the selected category's
 * items to a grid adapter. Clicks are routed by item kind: categories switch the grid, videos and
 * picker results become VideoPart entries appended to the composition settings, and the tool is
 * then closed through the menu state. The panel listens to the category list from attach to
 * detach, so that a change to the selected category re-selects it after a short delay.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import composition.VideoPart
import core.AppContext
import core.MediaType
import core.ToolFeature
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.activity.ImgLyContext
import ly.img.android.pesdk.ui.adapter.ItemListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigVideoLibrary
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.model.state.UiStateVideoLibrary
import ly.img.android.pesdk.ui.panels.item.CategoryItem
import ly.img.android.pesdk.ui.panels.item.OpenPickerItem
import ly.img.android.pesdk.ui.panels.item.PanelItem
import ly.img.android.pesdk.ui.panels.item.VideoItem
import ly.img.android.pesdk.ui.widgets.DraggableExpandView
import ly.img.android.pesdk.utils.AnimatorEndListener
import ly.img.android.pesdk.utils.ChangeNotifier
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.VideoSourceUtils
import picker.PickerIntents
import videolibrary.R

open class VideoLibraryToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), ItemListAdapter.ItemClickListener<PanelItem>, ChangeNotifier.ChangeListener {

    /**
     * Turns the clicked item's video resource into a video source, appends it as a new part and
     * closes the tool; the cast to VideoItem holds because onItemClick only creates this task for
     * VideoItem instances.
     */
    private class LoadVideoClipTask(name: String, private val panel: VideoLibraryToolPanel, private val item: PanelItem?) : ThreadUtils.NamedTask(name) {
        override fun run() {
            val videoSource = VideoSourceUtils.createVideoSource(panel.stateHandler, (item as VideoItem).videoResource)
            panel.compositionSettings.addVideoPart(VideoPart(videoSource))
            panel.finishPanel()
        }
    }

    /**
     * State objects are fetched once at construction and shared by every method below.
     */
    private val uiConfig: UiConfigVideoLibrary = stateHandler[UiConfigVideoLibrary::class]
    private val menuState: UiStateMenu = stateHandler[UiStateMenu::class]
    private val compositionSettings: VideoCompositionSettings = stateHandler[VideoCompositionSettings::class]
    private val libraryState: UiStateVideoLibrary = stateHandler[UiStateVideoLibrary::class]
    /**
     * Nullable because the layout may not contain the expand view; callers use safe calls, and the
     * show animator falls back to the grid.
     */
    private var expandView: DraggableExpandView? = null
    /**
     * Assigned in preAttach and used from onAttached on, so preAttach must run first or these
     * accesses throw.
     */
    private lateinit var videoListView: RecyclerView
    private lateinit var categoryListView: RecyclerView
    private lateinit var categoryListAdapter: ItemListAdapter
    private lateinit var videoListAdapter: ItemListAdapter

    /**
     * The user cannot cancel this tool; it closes only through finishPanel.
     */
    override val isCancelable: Boolean
        get() = false
    override val layoutResource: Int
        get() = VideoLibraryToolPanel.layoutResId
    override val historySettings: Array<Class<out Settings<*>>>
        get() = arrayOf()

    final override fun feature(): ToolFeature = ToolFeature.VIDEO_LIBRARY

    override fun onItemReplaced(data: List<*>, index: Int) {}

    override fun onItemRangeAdded(data: List<*>, start: Int, count: Int) {}

    override fun onListChanged(data: List<*>) {}

    /**
     * The refresh is posted 100 ms later on the grid view and only acts if the changed range
     * contains the selected category.
     */
    override fun onItemRangeChanged(data: List<*>, fromIndex: Int, toIndex: Int) {
        // refresh the category selection with a short delay
        videoListView.postDelayed({ this.refreshCategoryOnRangeChange(fromIndex, toIndex) }, 100)
    }

    override fun onItemRemoved(data: List<*>, index: Int) {}

    override fun onItemChanged(data: List<*>, index: Int) {
        // refresh the category selection with a short delay
        videoListView.postDelayed({ this.refreshCategory(index) }, 100)
    }

    override fun onItemAdded(data: List<*>, index: Int) {}

    override fun onItemRangeRemoved(data: List<*>, start: Int, count: Int) {}

    /**
     * Looks up the views that onAttached, the listeners and the animators rely on.
     */
    override fun preAttach(context: Context?, view: View) {
        super.preAttach(context, view)
        expandView = view.findViewById(R.id.expandView)
        videoListView = view.findViewById(R.id.grid)
        categoryListView = view.findViewById(ly.img.android.pesdk.ui.R.id.optionList)
    }

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)

        val categories = uiConfig.categoryList

        // The listener registered here is removed in onDetached; without that, later list changes
        // would keep reaching a detached panel.
        categories.addListener(this)

        categoryListAdapter = ItemListAdapter().apply { setData(categories) }
        categoryListAdapter.setOnItemClickListener(this)
        categoryListView.setAdapter(categoryListAdapter)

        videoListAdapter = ItemListAdapter().apply { setOnItemClickListener(this@VideoLibraryToolPanel) }
        videoListView.setAdapter(videoListAdapter)

        // Restores the saved category, falling back to the first CategoryItem; e.g. a saved index
        // of 5 with only 3 categories gives null from getOrNull, so the first category is used.
        // With no category at all, nothing is selected.
        var current = categoryListAdapter.data
                .getOrNull(libraryState.selectedCategoryIndex)
        if (current == null) {
            current = categoryListAdapter.data
                    .firstOrNull { it is CategoryItem }
        }

        if (current != null) {
            categoryListAdapter.refreshItem(current)
            categoryListAdapter.selectItem(current)
        }
    }

    override fun onDetached() {
        // Balances the addListener call in onAttached.
        uiConfig.categoryList.removeListener(this)
    }

    override fun onItemClick(item: PanelItem?) {
        if (item is CategoryItem) {
            // Remembered in the shared library state so a later attach reselects the same
            // category.
            libraryState.selectedCategoryIndex = categoryListAdapter.indexOfItem(item)
            // Scrolls the grid to the top before swapping in the new category's items, so it does
            // not keep the old scroll offset.
            videoListView.scrollToPosition(0)
            videoListAdapter.setData(item.items)

            // Posted so the collapse runs on a later pass after the grid has its new data.
            expandView?.post { this.collapseExpandView() }
        } else if (item is VideoItem) {
            LoadVideoClipTask("LoadVideoClip" + System.identityHashCode(null), this, item).execute()
        } else if (item is OpenPickerItem) {
            openVideoPicker()
        }
    }

    /**
     * Starts the system video picker with the flag passed as true and sends the result to
     * handlePickResult through the activity's callback.
     */
    protected fun openVideoPicker() {
        val activity = (toolView.context as ImgLyContext).activity
        val intent = PickerIntents.createVideoPickIntent(true)

        try {
            activity.startActivityForResult(intent) { resultCode, data -> handlePickResult(resultCode, data) }
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(AppContext.getContext(), core.R.string.noPickerApp, Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Ignores a null intent or a result other than RESULT_OK, leaving the panel open. A multi-item
     * result is read from clipData, and there any item that does not resolve or is not a video is
     * skipped silently; e.g. three picked items of which one is an image give two parts. A single
     * result without clipData shows a toast when it is not a video.
     */
    private fun handlePickResult(resultCode: Int, intent: Intent?) {
        if (intent != null) {
            if (resultCode == Activity.RESULT_OK) {
                var uri: Uri?
                val clips = ArrayList<VideoPart>()

                val cd = intent.clipData
                if (cd != null) {
                    for (index in 0 until cd.itemCount) {
                        val data = cd.getItemAt(index)
                        uri = data.uri?.let { VideoSourceUtils.resolveUri(stateHandler, it) }

                        if (uri != null) {
                            if (MediaType.fromUri(uri) == MediaType.VIDEO) {
                                clips.add(VideoPart(uri))
                            }
                        }
                    }
                } else {
                    uri = intent.data?.let { VideoSourceUtils.resolveUri(stateHandler, it) }

                    if (uri != null && MediaType.fromUri(uri) == MediaType.VIDEO) {
                        clips.add(VideoPart(uri))
                    } else {
                        Toast.makeText(AppContext.getContext(), core.R.string.videoNotSupported, Toast.LENGTH_LONG).show()
                    }
                }

                // Runs even when clips is empty, so the tool closes without adding anything; parts
                // are appended in pick order.
                ThreadUtils.runTask {
                    for (clip in clips) {
                        compositionSettings.addVideoPart(clip)
                    }
                    finishPanel()
                }
            }
        }
    }

    /**
     * Closes this tool through the menu state; it is called from tasks as well as the UI.
     */
    fun finishPanel() {
        menuState.closeCurrentTool()
    }

    /**
     * Fades in and slides up both areas over 300 ms. The category list starts a full height below,
     * and the grid area only half; e.g. a grid area 400 px tall starts 200 px down.
     */
    override fun createShowAnimator(panelView: View): Animator {
        val set = AnimatorSet()

        // Animates the expand view when the layout has one, otherwise the grid itself.
        val animationTarget: ViewGroup = if (expandView != null) expandView!! else videoListView

        set.playTogether(
                ObjectAnimator.ofFloat(categoryListView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(categoryListView, "translationY", categoryListView.height.toFloat(), 0f),

                ObjectAnimator.ofFloat(animationTarget, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(animationTarget, "translationY", animationTarget.height / 2f, 0f))
        set.addListener(AnimatorEndListener(categoryListView, animationTarget))

        set.duration = 300L
        return set
    }

    /**
     * Fades the whole panel out while moving it down by the grid's height, e.g. 0 to 400 px for a
     * 400 px grid.
     */
    override fun createExitAnimator(panelView: View): Animator {
        val set = AnimatorSet()

        set.playTogether(ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(panelView, "translationY", 0f, videoListView.height.toFloat()))
        set.addListener(AnimatorEndListener(panelView))

        set.duration = 300L
        return set
    }


    private fun collapseExpandView() {
        expandView?.collapse()
    }

    /**
     * Only the selected category is refreshed and reselected; changes at other indexes are
     * ignored.
     */
    private fun refreshCategory(index: Int) {
        if (libraryState.selectedCategoryIndex == index) {
            categoryListAdapter.refreshItemAt(index)
            categoryListAdapter.selectItemAt(index)
        }
    }

    private fun refreshCategoryOnRangeChange(fromIndex: Int, toIndex: Int) {
        val current = libraryState.selectedCategoryIndex
        // The range is treated as half-open, e.g. fromIndex 2 and toIndex 5 cover indexes 2, 3 and
        // 4 but not 5.
        if (fromIndex <= current && current < toIndex) {
            categoryListAdapter.refreshItemAt(libraryState.selectedCategoryIndex)
            categoryListAdapter.selectItemAt(libraryState.selectedCategoryIndex)
        }
    }

    companion object {
        private val layoutResId = R.layout.videoLibraryPanel

        fun isAvailable(stateHandler: StateHandler): Boolean {
            // Returns false when the feature is off or there are no categories, otherwise true.
            return if (!stateHandler.hasFeature(ToolFeature.VIDEO_LIBRARY) || stateHandler[UiConfigVideoLibrary::class].categoryList.size <= 0) {
                false
            } else {
                true
            }
        }
    }
}
