/*
 * Abstract base for one map layer that stores a type, a tile start position, a display ratio, a
 * fog colour and a light flag. It leaves painting, per-frame update and release to subclasses. Its
 * fields are package-private, so GObjectLayer reads iType directly to decide whether it paints.
 */
package com.solnonia.game.engine.map;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solnonia.game.engine.graph.GBitmapSurface;

public abstract class AGLayer {

    // 正交图<br>
    public static final byte TYPE_ORTHOGONAL_MAP = 0;
    // 正交物件<br>
    public static final byte TYPE_ORTHOGONAL_OBJECT = 1;
    /**
     * 斜45度图<br>    */
    public static final byte TYPE_ISOMETRIC_MAP = 2;
    /**
     * 斜45度物件.<br>    */
    public static final byte TYPE_ISOMETRIC_OBJECT = 3;
    /**
     *
     * TYPE_X_OBJECT 都指为 物件<br>   TYPE_X_MAP 都指为 Map<br>
     */
    byte iType;
    /**
     * 每一层的的全部地图逻辑单元的起点X<br>    */
    short tileStartX = 0;
    /**
     * 每一层的的全部地图逻辑单元的起点Y<br>    */
    short tileStartY = 0;
    /**
     * 显示比例m/n.<br>    */
    byte iDisLayerY;
    /**
     * Together with iDisLayerY, these four bytes form one ratio per axis; each starts at 1 and
     * changes only through setDisplayScale.
     */
    byte iDisMapY;
    byte iDisLayerX;
    byte iDisMapX;
    /**
     * 雾化颜色<br>    */
    public int iFogcolor;
    public boolean isLightEnable;

    /**
     * 默认，没有光線
     * <br>
     * @param aType<br>
     */
    public AGLayer(byte aType) {
        // Defaults give a 1:1 ratio on both axes, fog colour 0 and lighting off.
        iType = aType;
        iDisLayerY = 1;
        iDisMapY = 1;
        iDisLayerX = 1;
        iDisMapX = 1;
        isLightEnable = false;
        iFogcolor = 0;
    }

    /**
     *
     * set start pos
     * <br>
     * @param aTileStartX<br>
     * @param aTileStartY<br>
     */
    public void setStartPos(int aTileStartX, int aTileStartY) {
        // Values outside the short range wrap, so 40000 is stored as -25536.
        tileStartX = (short) aTileStartX;
        tileStartY = (short) aTileStartY;
    }

    // Ignored unless all four values are positive.
    public void setDisplayScale(byte mapX, byte layerX, byte mapY, byte layerY) {
        // All four are checked first, so one zero or negative value leaves every ratio unchanged
        // rather than half-applied.
        if ((mapX > 0) && (layerX > 0) && (mapY > 0) && (layerY > 0)) {
            iDisMapX = mapX;
            iDisLayerX = layerX;
            iDisMapY = mapY;
            iDisLayerY = layerY;
        }
    }

    public void setFogColor(int aColor) {
        iFogcolor = aColor;
    }

    public byte getType() {
        return iType;
    }

    public short getLayerStartX() {
        return tileStartX;
    }

    public short getLayerStartY() {
        return tileStartY;
    }

    public int getFogColor() {
        return iFogcolor;
    }

    public boolean isLight() {
        return isLightEnable;
    }

    /**
     * In GObjectLayer, camaraX and camaraY are subtracted from object positions and dstX and dstY
     * are added, giving screen coordinates.
     */
    public abstract void paint(SpriteBatch g, int dstX, int dstY, int camaraX, int camaraY, int w, int h);

    public abstract void paint(GBitmapSurface dst, int dstX, int dstY, int camaraX, int camaraY, int w, int h);

    public abstract void update(int aIntervalTime);

    public abstract void release();
}
