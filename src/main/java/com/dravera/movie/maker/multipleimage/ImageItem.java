/*
 * Holds one gallery image's file path and whether it is selected; each item starts unselected.
 */
package com.dravera.movie.maker.multipleimage;

public final class ImageItem {

    public String path;
    public boolean selected = false;

}
