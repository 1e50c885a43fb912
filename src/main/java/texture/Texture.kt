/*
 * Wraps one 2D GL texture. bindTexture makes the id on first call, binds it on the given unit and
 * sets the filter and clamp-to-edge wrap every time. setBitmap records the size and copies the
 * pixels into a direct buffer, and upload sends them as RGBA bytes through unit 0. onRelease
 * deletes the id and zeroes it, so a later bind makes a new one.
 */
package texture

import android.graphics.Bitmap
import android.opengl.GLES20
import java.nio.ByteBuffer
import ly.img.android.opengl.canvas.GlCanvasBase

/**
 * A GL texture; its id is made on first use on the GL thread and freed by releaseGlContext.
 */
open class Texture : GlCanvasBase() {
    var width = 0
        protected set
    var height = 0
        protected set
    protected var textureId = 0
    /**
     * Used for both minification and magnification; a change takes effect on the next bindTexture.
     */
    private var filter = GLES20.GL_LINEAR

    fun setFilterParameters(filter: Int) {
        this.filter = filter
    }

    /**
     * Binds the texture to the given texture unit, making its id first when needed.
     */
    fun bindTexture(unit: Int) {
        GLES20.glActiveTexture(unit)
        // glGenTextures never returns 0, so zero marks that no texture exists yet.
        if (textureId == 0) {
            val ids = IntArray(1)
            GLES20.glGenTextures(1, ids, 0)
            textureId = ids[0]
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
    }

    /**
     * Uploads the pixels of an ARGB_8888 bitmap.
     */
    fun setBitmap(bitmap: Bitmap) {
        width = bitmap.width
        height = bitmap.height
        val pixels = ByteBuffer.allocateDirect(bitmap.byteCount)
        bitmap.copyPixelsToBuffer(pixels)
        // copyPixelsToBuffer advances the buffer's position, so it is rewound or GL would read
        // past the pixels.
        pixels.position(0)
        upload(pixels)
    }

    protected fun upload(pixels: ByteBuffer?) {
        bindTexture(GLES20.GL_TEXTURE0)
        // width and height must already be set; with null pixels GL only allocates width x height
        // storage.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels)
    }

    override fun onRelease() {
        if (textureId != 0) GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
        textureId = 0
    }
}
