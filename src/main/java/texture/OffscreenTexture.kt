/*
 * Renders into a texture through a frame buffer made on first use. bind saves the frame buffer and
 * viewport, then targets this texture, and unbind restores them, so each bind needs its unbind
 * before the same texture is bound again. readPixels targets level 0, reads RGBA bytes and
 * restores the earlier frame buffer, flipping rows into bitmap order.
 */
package texture

import android.graphics.Bitmap
import android.opengl.GLES20
import java.nio.ByteBuffer

/**
 * A texture that can be bound as the GL render target and read back into a bitmap.
 */
class OffscreenTexture : Texture() {
    private var frameBufferId = 0

    // The frame buffer and viewport (x, y, width, height) bound before bind().
    private val previous = IntArray(5)

    /**
     * Gives the texture storage of this size; its content is undefined until drawn.
     */
    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        upload(null)
    }

    /**
     * Makes this texture the render target at the given mipmap level, cleared when asked.
     */
    fun bind(clear: Boolean, level: Int) {
        // Offset 0 receives the frame buffer id, and offset 1 the four viewport values.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0)
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, previous, 1)
        attach(level)
        GLES20.glViewport(0, 0, width, height)
        if (clear) GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
    }

    /**
     * Gives the target back to the one bound before bind().
     */
    fun unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0])
        GLES20.glViewport(previous[1], previous[2], previous[3], previous[4])
    }

    /**
     * Generates the frame buffer once and attaches the texture at the given level on every call.
     */
    private fun attach(level: Int) {
        if (frameBufferId == 0) {
            val ids = IntArray(1)
            GLES20.glGenFramebuffers(1, ids, 0)
            frameBufferId = ids[0]
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId)
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, level)
    }

    /**
     * Reads an area, its y counted in GL rows from the bottom, into an upright bitmap.
     */
    fun readPixels(x: Int, y: Int, width: Int, height: Int): Bitmap {
        val bound = IntArray(1)
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, bound, 0)
        attach(0)
        // Four bytes per pixel, for RGBA.
        val rows = ByteBuffer.allocateDirect(width * height * 4)
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rows)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bound[0])

        // GL gives the bottom row first; a bitmap starts with the top row.
        val upright = ByteBuffer.allocateDirect(rows.capacity())
        // For example, with height 2 and width 1, row 1 (bytes 4 to 7) is copied first, then row 0
        // (bytes 0 to 3).
        for (row in height - 1 downTo 0) {
            rows.limit((row + 1) * width * 4)
            rows.position(row * width * 4)
            upright.put(rows)
        }
        upright.position(0)
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { copyPixelsFromBuffer(upright) }
    }

    fun toBitmap(): Bitmap = readPixels(0, 0, width, height)

    override fun onRelease() {
        super.onRelease()
        // The id is reset, so a later bind makes a new frame buffer.
        if (frameBufferId != 0) GLES20.glDeleteFramebuffers(1, intArrayOf(frameBufferId), 0)
        frameBufferId = 0
    }
}
