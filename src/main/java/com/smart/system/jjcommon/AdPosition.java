/*
 * An immutable width and height pair, fixed in the constructor and read when an ad is sized.
 */
package com.smart.system.jjcommon;

/**
 * The size an ad is given on screen, in dp. A width of 0 means the full width.
 */
public class AdPosition {
    private final int width;
    private final int height;

    public AdPosition(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
