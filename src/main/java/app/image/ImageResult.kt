/*
 * Sealed base type for image results; DrawableImage is one case.
 */
package app.image

sealed class ImageResult
