/*
 * Base for render results; each one owns a single answer, created with it.
 */
package render

/**
 * What a stage hands on: its answer.
 */
abstract class RenderResult {
    val answer = RenderAnswer(this)

    abstract fun dispose()
}
