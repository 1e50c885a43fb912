/*
 * Turns an editor view into a live preview that renders the layer stack through a RoxOperator on
 * the GL thread and draws UI layers on the Android canvas. Touch input is mapped into GL space
 * with uiSafeTransformation and then used in one of three ways: to hit-test and select layers, to
 * drive pan and zoom gestures that are written back to EditorShowState, or to pass events to the
 * selected layer. uiSafeTransformation is updated on the UI side and copied into
 * glSafeTransformation at the start of each frame. Layers are attached, sized and detached while
 * LayerListSettings is locked. Attaching a state handler must come before rendering or touch
 * handling, because the state models are resolved from that handler.
 */
package ly.img.android.pesdk.backend.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.opengl.GLES20
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.CallSuper
import androidx.annotation.Keep
import config.ClassConfig
import ly.img.android.pesdk.ui.R
import kotlin.math.max
import kotlin.math.min
import ly.img.android.opengl.canvas.GlCanvas
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.RoxOperation
import ly.img.android.pesdk.backend.operator.rox.RoxOperator
import ly.img.android.pesdk.backend.views.abstracts.BaseView
import ly.img.android.pesdk.utils.TransformedMotionEvent
import ly.img.android.pesdk.utils.clamp
import ly.img.android.pesdk.utils.recursiveClassArrayLoad
import pool.PoolUtils
import pool.PooledMatrix
import pool.PooledRect
import texture.OffscreenTexture

/**
 * Implementation of a preview that adds all basic layer and operator handling to a view.
 */
@Keep
open class BasePreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                 defStyle: Int = 0) : BaseView(context, attrs, defStyle),
    RoxOperator.OperatorListener {

  /**
   * Instance of the currently running [RoxOperator].
   */
  protected var roxOperator: RoxOperator? = null

  // Touch gesture stuff
  private var pointerOneDown: Boolean = false
  /**
   * Set while a two-pointer transform gesture is in progress. Like pointerOneDown, it keeps later
   * events in that gesture until the touch ends.
   */
  private var pointerTwoDown: Boolean = false
  /**
   * Marks that events went to the selected layer, so showState.endLayerTouch() is called once when
   * another gesture takes over or the touch ends.
   */
  private var layerTouched: Boolean = false
  /**
   * Zoom and translation captured on gesture start. Each move is computed from these baselines
   * rather than from the previous move, so changes do not add up.
   */
  private var startZoom: Float = 0.0f
  private var startTranslateX: Float = 0.0f
  private var startTranslateY: Float = 0.0f

  /**
   * Current view bounds in pixels, with origin (0,0). It is set in onSizeChanged and used for
   * layer sizes and the GL y flip in captureBitmap.
   */
  protected var stage: Rect = Rect()

  /**
   * RGBA components handed to GlCanvas.clearColor on every GL render. The default is opaque black.
   */
  private var backgroundColor = floatArrayOf(0f, 0f, 0f, 1f)
  /** The aspect ratio of the preview image or [Float.MIN_VALUE] if no set.  */
  private var aspectRatio = Float.MIN_VALUE
  /**
   * When true, renderFrame calls render(false) and skips finishing the frame and capturing it.
   */
  final override var allowBackgroundRender = false
    private set
  /**
   * Zoom factor relative to fit-to-screen, clamped to the range 1 to maxZoom.
   */
  private var zoom = 1f
  private var translateX = 0f
  private var translateY = 0f
  /**
   * Reused on every move event so the transform update does not allocate new arrays.
   */
  private val pivot = floatArrayOf(0f, 0f)
  private val offset = floatArrayOf(0f, 0f)
  /**
   * The field stores the transformation, between UI and GL stage.
   */
  protected var uiSafeTransformation: PooledMatrix = PooledMatrix.permanent()


  /**
   * Snapshot of uiSafeTransformation taken on the GL thread at the start of each frame.
   * captureBitmap reads this copy.
   */
  protected var glSafeTransformation: PooledMatrix = PooledMatrix.permanent()

  init {
    id = R.id.preview
  }

  /**
   * Resolved from stateHandler on first access and cached after that.
   */
  private val editorSaveState: EditorSaveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }
  private val layerListSettings: LayerListSettings by lazy { stateHandler.getStateModel(LayerListSettings::class.java) }
  private val transformSettings: TransformSettings by lazy { stateHandler.getStateModel(TransformSettings::class.java) }

  /**
   * @see [stopRendering]
   */
  override fun setRenderEnabled(enable: Boolean) {
    // Requests are ignored until the view is ready or the save state is restored. In that case
    // stopRendering has no effect.
    if (isReady || editorSaveState.isRestored) {
      super.setRenderEnabled(enable)
    }
  }

  /**
   * Stops the current preview from GL rendering.
   */
  open fun stopRendering() {
    setRenderEnabled(false)
  }

  /**
   * Call after the size of the stage is known.
   */
  fun updateLayerSizes() {
    // Only layers whose onAttached() returns true receive the stage size.
    if (isReady) {
      layerListSettings.lock()
      try {
        layerListSettings.layerSettingsList.forEach { layerSetting ->
          layerSetting.layer.let {
            if (it.onAttached()) {
              it.onSizeChanged(stage.width(), stage.height())
            }
          }
        }
      } finally {
        layerListSettings.unlock()
      }
    }
  }

  /**
   * Calls only on the GlThread to render the current frame.
   */
  open fun renderFrame() {
    // Takes the transform snapshot for this frame before anything renders.
    glSafeTransformation.set(uiSafeTransformation)

    // Background rendering stays allowed only while the save state is restored. Otherwise it is
    // switched off for good until enableBackgroundRender is called again.
    if (allowBackgroundRender && !editorSaveState.isRestored) {
      allowBackgroundRender = false
    }

    if (allowBackgroundRender) {
      roxOperator?.render(false)
    } else {
      // Render the current frame
      roxOperator?.render(true)
      // Marks the frame as finished. onDraw checks showState.isRendered before painting the
      // placeholder background.
      showState.finishFrame()

      if (shouldCapture) {
        capturedBitmap = captureBitmap()
      }
    }
  }

  protected fun refreshPreview() {
    refreshUi()
  }

  fun invalidateView() {
    invalidate()
  }

  protected fun refreshPreviewGl() {
    refreshGl()
  }

  fun setBackgroundColor(layerListSettings: LayerListSettings) {
    backgroundColor = layerListSettings.backgroundColor
    refreshPreviewGl()
  }

  fun applyFrameRate(loadState: LoadState) {
    loadState.videoSource?.fetchFormatInfo()?.run {
      setFrameRate(frameRate.toFloat())
    }
  }

  /**
   * This method is called after the [ly.img.android.pesdk.utils.TransformedMotionEvent]
   * gets transformed into GL world.
   */
  @CallSuper
  open fun handleTouchEvent(touchEvent: TransformedMotionEvent): Boolean {
    // Gesture flags: 1 one pointer transform, 2 two pointer transform, 4 layer touch on down, 8 layer selection on up
    val isOnePointer = showState.hasFlag(1) && touchEvent.pointerCount == 1
    val isTwoPointer = showState.hasFlag(2) && touchEvent.pointerCount == 2
    val doLayerTouch = showState.hasFlag(4) && touchEvent.isDown
    val doLayerSelection = showState.hasFlag(8) && touchEvent.isUp

    // Once a transform gesture is running, events that no longer match it are consumed. Only an
    // end event clears the gesture state.
    if (pointerTwoDown || pointerOneDown) {
      // Transform the interaction
      if (!isTwoPointer && !isOnePointer) {
        // A current interaction is started and can not be stopped by a another gesture
        if (touchEvent.isEnd) {
          if (layerTouched) {
            layerTouched = false
            showState.endLayerTouch()
          }
          showState.finishTouch()
          pointerOneDown = false
          pointerTwoDown = false
        }
        return true
      }
    }

    // The gesture type is decided again on every event that reaches this point.
    pointerOneDown = isOnePointer
    pointerTwoDown = isTwoPointer

    // Branch order: layer selection on up comes first, then hit-testing on down, then pan or zoom,
    // then forwarding to the selected layer.
    if (doLayerSelection) {
      // Do a layer selection
      showState.startLayerSelection()
    } else if (doLayerTouch) {
      // Select a layer on click down
      if (layerTouched) {
        layerTouched = false
        showState.endLayerTouch()
      }

      var newSelectedSettings: AbsLayerSettings? = null
      layerListSettings.lock()
      try {
        // Walks from the last list entry to the first, so the topmost selectable layer that
        // responds wins. If none responds, null is passed to selectLayer.
        var stackPosition = layerListSettings.layerSettingsList.size - 1
        while (stackPosition >= 0) {
          val settings = layerListSettings.layerSettingsList[stackPosition--]
          val layer = settings.layer
          if (layer.isSelectable && layer.doRespondOnClick(touchEvent)) {
            newSelectedSettings = settings
            break
          }
        }
      } finally {
        layerListSettings.unlock()
      }
      layerListSettings.selectLayer(newSelectedSettings)
    } else if (isOnePointer || isTwoPointer) {
      if (layerTouched) {
        layerTouched = false
        showState.endLayerTouch()
      }
      // The first event of a gesture only records baselines and does not transform.
      if (touchEvent.isStart) {
        startTranslateX = translateX
        startTranslateY = translateY
        startZoom = zoom
      } else {
        // Update the current UI Transformation Settings
        val touchTransformation = touchEvent.obtainTransformDifference()
        val screenTouchTransformation = touchEvent.screenEvent.obtainTransformDifference()
        val visibleRect = showState.getVisibleRect(PooledRect.obtain())
        // use the transformation settings Rect
        val stageRect = transformSettings.obtainRect()

        // Example: startZoom 2 with a gesture scale of 20 gives 40, which is clamped to maxZoom
        // 30.
        zoom = clamp(startZoom * screenTouchTransformation.scale, 1f, maxZoom)

        // Floored at 0.001 so an empty visible rect cannot give a zero scale. Example: visible
        // 1000x800 and stage 2000x1000 give min(0.5, 0.8) = 0.5.
        val fitScale = max(0.001f, min(visibleRect.width() / stageRect.width(), visibleRect.height() / stageRect.height()))

        val scale = fitScale * zoom

        // With the same numbers and zoom 2, scale is 1. maxTranslateX is (2000-1000)/2 = 500 and
        // maxTranslateY is (1000-800)/2 = 100. At zoom 1 the scaled stage fits inside the view, so
        // both limits drop to 0.
        val maxTranslateX = (((stageRect.width() * scale) - visibleRect.width()) / 2f).coerceAtLeast(0f)
        val maxTranslateY = (((stageRect.height() * scale) - visibleRect.height()) / 2f).coerceAtLeast(0f)
        // The screen delta is subtracted here and translate is subtracted again in offset, so the
        // image follows the finger.
        translateX = clamp(startTranslateX - screenTouchTransformation.translateX, -maxTranslateX, maxTranslateX)
        translateY = clamp(startTranslateY - screenTouchTransformation.translateY, -maxTranslateY, maxTranslateY)

        // Do the matrix transformation
        pivot[0] = stageRect.centerX()
        pivot[1] = stageRect.centerY()
        offset[0] = visibleRect.centerX() - translateX
        offset[1] = visibleRect.centerY() - translateY
        showState.setTransform(scale, pivot, offset)

        // Returns the pooled objects obtained above.
        touchTransformation.recycle()
        stageRect.recycle()
        visibleRect.recycle()
      }
    } else {
      // When no flagged gesture applies, raw events go to the selected layer, framed by startTouch
      // and finishTouch.
      if (touchEvent.isStart) {
        showState.startTouch()
      }
      val selectedLayer = layerListSettings.selectedSettings?.layer
      if (selectedLayer != null) {
        layerTouched = true
        selectedLayer.onMotionEvent(touchEvent)
      }
      if (touchEvent.isEnd) {
        showState.finishTouch()
      }
    }

    // Every end event clears all gesture state, whichever branch ran.
    if (touchEvent.isEnd) {
      layerTouched = false
      this.pointerOneDown = false
      this.pointerTwoDown = false
    }

    return true
  }

  /**
   * Copies the show state's transform into the UI copy, recycles the pooled original and asks for
   * a GL redraw.
   */
  open fun syncUiTransformation(showState: EditorShowState) {
    // Get a new transformation to use in GlPreview.
    showState.obtainUiTransformation().also { newUiTransform ->
      uiSafeTransformation.set(newUiTransform)
      newUiTransform.recycle()
    }
    refreshPreviewGl()
  }

  open fun refresh() {
    refreshPreviewGl()
  }

  /**
   * Renders one frame into an offscreen texture the size of the view, then either reads the crop
   * region or converts the whole texture.
   */
  open fun captureBitmap(): Bitmap {
    val offscreenTexture = OffscreenTexture()
    offscreenTexture.setFilterParameters(GLES20.GL_LINEAR)
    offscreenTexture.setSize(this.width, this.height)

    // Render errors are printed. The texture is still unbound and converted to a bitmap.
    try {
      offscreenTexture.bind(true, 0)
      roxOperator?.render(true)
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      offscreenTexture.unbind()
    }

    // Crop the rendered frame
    val cropRect = PooledRect.obtain()
    // Crop rect in view coordinates, worked out with the GL-side snapshot.
    val rect = showState.getCropRect(glSafeTransformation, cropRect).toRect()
    // Calculate the GlRect
    val x = rect.left
    // GL pixel rows start at the bottom. Example: stage height 1000 and rect.bottom 900 give y =
    // 100.
    val y = stage.height() - rect.bottom
    val width = rect.width()
    val height = rect.height()
    PoolUtils.recycle(cropRect)
    PoolUtils.recycleRect(rect)

    // The x, y, width and height values are used only in the readPixels path. The GL context is
    // released after either path.
    return if (useReadPixels) {
      offscreenTexture.readPixels(x, y, width, height)
    } else {
      offscreenTexture.toBitmap()
    }.also { offscreenTexture.releaseGlContext() }
  }

  open fun enableBackgroundRender() {
    allowBackgroundRender = true
  }

  /**
   * Zoom to normal mode.
   */
  protected fun resetZoomIfNeeded() {
    // Anything below 1.01 counts as unzoomed and is snapped back to fit.
    if (showState.zoom < 1.01f) {
      showState.setZoomToFit(true)
    }
  }

  override fun onOperatorChanged() {
    refreshPreviewGl()
  }

  override fun equals(other: Any?): Boolean {
    return !(other == null || javaClass != other.javaClass)
  }

  override fun hashCode(): Int {
    return javaClass.hashCode()
  }

  /**
   * See [View.invalidate]
   */
  override fun invalidate() {
    super.invalidate()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // Until a GL frame has been finished, the view is filled with the layer background colour.
    if (!showState.isRendered) {
      // draw background until texture is not initiated
      canvas.drawColor(stateHandler.getSettings(LayerListSettings::class.java).backgroundColorInt)
    }

    // Draw the UI layers
    layerListSettings.lock()
    try {
      layerListSettings.layerSettingsList.forEach {
        (it.layerOrNull as? UiLayer)?.apply {
          if (willDrawUi) {
            onDrawUI(canvas)
          }
        }
      }
    } finally {
      layerListSettings.unlock()
    }
  }

  override fun onSizeChanged(newWidth: Int, newHeight: Int, oldW: Int, oldH: Int) {
    super.onSizeChanged(newWidth, newHeight, oldW, oldH)
    // Set only the first time. Example: 1080x1920 gives 0.5625, and later size changes keep that
    // value.
    aspectRatio =
        if (aspectRatio == Float.MIN_VALUE) newWidth / newHeight.toFloat() else aspectRatio
    stage.set(0, 0, newWidth, newHeight)
    // New size update all layers
    layerListSettings.lock()
    try {
      layerListSettings.layerSettingsList.forEach { it.layer.onSizeChanged(stage.width(), stage.height()) }
    } finally {
      layerListSettings.unlock()
    }
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    val transformationCopy = uiSafeTransformation.obtainCopy()
    val transformedEvent = TransformedMotionEvent.obtain(event, transformationCopy)
    transformationCopy.recycle()
    return try {
      handleTouchEvent(transformedEvent)
    } finally {
      transformedEvent.recycle()
    }
  }

  override fun setupRoxOperator(): Boolean {
    // An operator is created only once the stage has a positive size and the display rect is wider
    // than 1 pixel. Otherwise false is returned and nothing is created.
    return if (stage.width() > 0 && stage.height() > 0 && showState.displayRect.width() > 1) {
      val roxOperator = RoxOperator(stateHandler, false)
      roxOperator.appendOperations(*showState.previewOperations)
      // Export operations are collected from ClassConfig.rootClass. Registering this view as
      // listener makes operator changes trigger onOperatorChanged.
      val exportOperations = recursiveClassArrayLoad(ClassConfig.rootClass, RoxOperation::class)
      roxOperator.appendExportOperations(*exportOperations)
      roxOperator.setListener(this)
      this.roxOperator = roxOperator
      true
    } else {
      false
    }
  }

  override fun postInvalidate() {
    super.postInvalidate()
  }

  @CallSuper
  override fun onAttachState(stateHandler: StateHandler) {
    super.onAttachState(stateHandler)

    // Registers this view with the show state, then seeds the UI transform, background colour and
    // layers before requesting a GL redraw.
    showState.setPreview(this)
    showState.obtainUiTransformation().also { newUiTransform ->
      uiSafeTransformation.set(newUiTransform)
      newUiTransform.recycle()
    }

    backgroundColor = stateHandler.getSettings(LayerListSettings::class.java).backgroundColor
    layerListSettings.lock()
    try {
      layerListSettings.layerSettingsList.forEach { it.layer.onAttached() }
    } finally {
      layerListSettings.unlock()
    }
    updateLayerSizes()
    refreshPreviewGl()
  }

  @CallSuper
  override fun onDetachState(stateHandler: StateHandler) {
    super.onDetachState(stateHandler)

    // Undoes onAttachState: detaches the layers, releases the operator and unregisters from the
    // show state.
    layerListSettings.lock()
    try {
      layerListSettings.layerSettingsList.forEach { it.layer.onDetached() }
    } finally {
      layerListSettings.unlock()
    }
    roxOperator?.onRelease()
    roxOperator = null
    showState.setPreview(null)
  }

  /**
   * Switches off blending, dithering, culling and similar options before every frame, so each
   * frame starts from the same GL state.
   */
  override fun onGlRender() {
    // Reset the GL state to defaults
    GLES20.glDisable(GLES20.GL_BLEND)
    GLES20.glDisable(GLES20.GL_DITHER)
    GLES20.glDisable(GLES20.GL_CULL_FACE)
    GLES20.glDisable(GLES20.GL_SAMPLE_COVERAGE)
    GLES20.glDisable(GLES20.GL_POLYGON_OFFSET_FILL)
    GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST)

    // Sets the colour that GlCanvas clears with.
    GlCanvas.clearColor.setColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3])

    renderFrame()
  }

  companion object {
    /**
     * If set, every rendered frame is also captured into [capturedBitmap].
     */
    @Volatile
    private var shouldCapture: Boolean = false

    /**
     * Selects reading only the cropped pixels instead of converting the whole texture.
     */
    @Volatile
    private var useReadPixels: Boolean = false

    /**
     * Last captured frame.
     */
    @Volatile
    private var capturedBitmap: Bitmap? = null

    /**
     * Upper bound for gesture zoom. It is shared by all previews, as are the capture flags above.
     */
    private var maxZoom: Float = 30f
  }
}
