package com.solnonia.game.engine.graph;

/**
 * Something that can be drawn into a GBitmapSurface at a given position.
 */
public interface IGSurface {

    /**
     * Paint the Surface.</br>
     * @param dst Canvas to paint
     * @param dstX paint position of x
     * @param dstY paint position of y
     */
    public void paint(GBitmapSurface dst, int dstX, int dstY);

    /**
     * Get the width of Surface.
     *
     * @return the width
     */
    public int getWidth();

    /**
     * Get the height of Surface.
     *
     * @return the height
     */
    public int getHeight();
}
