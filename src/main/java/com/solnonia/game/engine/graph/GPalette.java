package com.solnonia.game.engine.graph;

import java.io.DataInputStream;
import java.io.InputStream;

public class GPalette {

    /**
     * The numbers of maximum palette size.
     */
    public static final int MAX_PALETTE_SIZE = 256;
    /**
     * Multi-dim. int array
     */
    private int[][] ints;

    public GPalette() {
        ints = null;
    }

    /**
     * Read palette.
     * @param aPal The file path of palette.
     * @return RGB array.
     */
    public static int[] readPalette(String aPal) {
        int[] ints = (int[]) null;
        try {
            // Loads the resource from the application's classpath; a path without a leading "/" is
            // resolved relative to this class's package.
            InputStream stream = GPalette.class.getResourceAsStream(aPal);
            DataInputStream dos = new DataInputStream(stream);
            // File layout: int count, one alpha byte, then count ints of ARGB.
            int tLen = dos.readInt();
            byte tAlpha = dos.readByte();

            ints = new int[tLen];
            if (tAlpha > 0) {
                ints[0] = 1;
            } else {
                ints[0] = 0;
            }
            // Reallocates, which discards the flag stored at index 0 just above; index 0 then
            // holds the first colour read.
            ints = new int[tLen];
            for (int i = 0; i < tLen; i++) {
                ints[i] = dos.readInt();
            }
            dos.close();
        } catch (Exception e) {
        }

        return ints;
    }// End readPalette

    /**
     * Change the palette.
     *
     * @param aPal int array of RGB values.
     * @param aLight light level
     * @return new palette
     */
    public static int[] mixPalette(int[] aPal, int aLight) {
        int[] ints = (int[]) null;
        // Palettes above 256 entries are not mixed, and null is returned for them.
        if (aPal.length < 257) {// Color max 256
            ints = new int[aPal.length];
            // Entry 0 is copied without any light applied.
            ints[0] = aPal[0];
            // aL: brightness offset, aR/aG/aB: RGB increments
            int aL = ((aLight >> 24) & 0xFF) - 128;
            int aR = (aLight >> 16) & 0xFF;
            int aG = (aLight >> 8) & 0xFF;
            int aB = aLight & 0xFF;

            for (int i = 1; i < aPal.length; i++) {
                int r = ((aPal[i] >> 16) & 0xFF) + aR;
                int g = ((aPal[i] >> 8) & 0xFF) + aG;
                int b = (aPal[i] & 0xFF) + aB;

                // RGB -> YUV, shift brightness, YUV -> RGB
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                y += aL;

                r = ((298 * (y - 16) + 409 * (v - 128) + 128) >> 8);
                g = ((298 * (y - 16) - 100 * (u - 128) - 208 * (v - 128) + 128) >> 8);
                b = ((298 * (y - 16) + 516 * (u - 128) + 128) >> 8);

                // Clamp each channel to 0..255 before repacking.
                r = (r > 255) ? 255 : ((r < 0) ? 0 : r);
                g = (g > 255) ? 255 : ((g < 0) ? 0 : g);
                b = (b > 255) ? 255 : ((b < 0) ? 0 : b);

                // keep the original alpha
                r = (r << 16) | (aPal[i] & 0xFF000000);
                g = (g << 8) | r;
                b = b | g;
                ints[i] = b;
            }
        }
        return ints;
    }

    /**
     * Create palettes (multiple).
     *
     * @param count palette numbers.
     */
    public void createPlattes(int count) {
        // Slots stay null until setInts fills them.
        ints = new int[count][];
    }

    /**
     * Set palette.
     *
     * @param ints rgb array.
     * @param index palette index.
     */
    public void setInts(int[] ints, int index) {
        this.ints[index] = ints;
    }

    /**
     * Get palette.
     *
     * @param index palette index.
     * @return rgb array.
     */
    public int[] getInts(int index) {
        return ints[index];
    }
}// End Class
