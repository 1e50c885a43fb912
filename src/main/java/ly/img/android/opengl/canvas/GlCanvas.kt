/*
 * Draws a texture on a full-view quad with a shader program. The program is built on the first
 * drawTexture and deleted by onRelease, and the next draw builds it again. Every call needs the GL
 * thread's current context.
 */
package ly.img.android.opengl.canvas

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import texture.Texture

/**
 * Draws a texture over the whole current GL target, the image's first row at the top.
 */
class GlCanvas : GlCanvasBase() {
    private var program = 0
    /**
     * The 32 bytes hold 4 vertices of 2 floats each, ordered as a triangle strip whose two
     * triangles cover -1..1. GL reads client vertex arrays from direct, native-order buffers.
     */
    private val quad = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer()
        .put(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f))

    fun drawTexture(texture: Texture) {
        if (program == 0) {
            program = GLES20.glCreateProgram()
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX))
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT))
            GLES20.glLinkProgram(program)
        }
        GLES20.glUseProgram(program)
        texture.bindTexture(GLES20.GL_TEXTURE0)
        // Sampler value 0 matches GL_TEXTURE0, the unit the texture was bound to.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_tex"), 0)
        val position = GLES20.glGetAttribLocation(program, "a_pos")
        // The put call left the buffer's position at 8, its end. GL reads from the position, so it
        // is reset to 0 before every draw.
        quad.position(0)
        GLES20.glEnableVertexAttribArray(position)
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(position)
    }

    private fun shader(type: Int, code: String) = GLES20.glCreateShader(type).also {
        GLES20.glShaderSource(it, code)
        GLES20.glCompileShader(it)
    }

    override fun onRelease() {
        if (program != 0) GLES20.glDeleteProgram(program)
        program = 0
    }

    /**
     * The colour that a target is cleared to.
     */
    class ClearColor {
        fun setColor(r: Float, g: Float, b: Float, a: Float) {
            GLES20.glClearColor(r, g, b, a)
        }
    }

    companion object {
        @JvmField
        val clearColor = ClearColor()

        /**
         * The shader computes v_uv = (x, -y) * 0.5 + 0.5. Corner (-1, -1) samples (0, 1) and
         * corner (1, 1) samples (1, 0), so texture row 0 lands at the top.
         */
        private const val VERTEX = "attribute vec2 a_pos; varying vec2 v_uv;" +
                "void main() { v_uv = vec2(a_pos.x, -a_pos.y) * 0.5 + 0.5; gl_Position = vec4(a_pos, 0.0, 1.0); }"
        private const val FRAGMENT = "precision mediump float; uniform sampler2D u_tex; varying vec2 v_uv;" +
                "void main() { gl_FragColor = texture2D(u_tex, v_uv); }"
    }
}
