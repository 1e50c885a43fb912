/*
 * Exposes the parameters of a request; RenderRequest returns itself here.
 */
package render

/**
 * A request handed to a stage's source.
 */
interface RequestInput {
    val params: RequestParams
}
