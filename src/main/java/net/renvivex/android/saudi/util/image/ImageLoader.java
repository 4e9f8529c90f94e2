/*
 * Declares an image-loading type with no fields or methods yet.
 */
package net.renvivex.android.saudi.util.image;

public class ImageLoader {
}
