/*
 * Carries the request's values; RenderRequest compares requests by isPreview alone.
 */
package render

/**
 * What a stage is asked to render.
 */
interface RequestParams {
    val isPreview: Boolean
}
