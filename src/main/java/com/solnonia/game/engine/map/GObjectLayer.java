package com.solnonia.game.engine.map;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.solnonia.game.engine.entity.AGObject;
import com.solnonia.game.engine.graph.GBitmapSurface;

public class GObjectLayer extends AGLayer {

    private Array<AGObject> iLayerOB;
    private Array<AGObject> iDisOB;

    /**
     * <br>
     * @param aType<br>
     */
    public GObjectLayer(byte aType) {
        super(aType);
        // typed backing arrays so that items can be returned as AGObject[]
        iLayerOB = new Array<AGObject>(true, 128, AGObject.class);
        iDisOB = new Array<AGObject>(true, 32, AGObject.class);
    }

    /**
     * <br> 
     * @param aOB<br>
     */
    public void addObject(AGObject aOB) {
        // null is still added to the list, which later loops do not guard against.
        iLayerOB.add(aOB);
        if (aOB != null) {
            aOB.setParent(this);
        }
    }

    /**
     * <br> 
     * @param aOB<br>
     */
    public void deleteObject(AGObject aOB) {
        iLayerOB.removeValue(aOB, true);
        if (aOB != null) {
            aOB.setParent(null);
        }
    }

    public AGObject[] getObject() {
        // The backing array can be longer than the list size; entries past the size are null or
        // stale.
        return iLayerOB.items;
    }

    /**
     * Inserts an object into the display list, kept sorted by Y.<br>
     * @param aDisOB<br>
     */
    private void addDisOB(AGObject aDisOB) {
        // Only orthogonal object layers keep a display list.
        if (iType != TYPE_ORTHOGONAL_OBJECT) {
            return;
        }
        // Checked by identity, so an object appears at most once.
        if (iDisOB.contains(aDisOB, true)) {
            return;
        }
        // Placed before the first object with a greater Y, so objects with equal Y keep the order
        // in which they were added.
        for (int i = 0; i < iDisOB.size; i++) {
            if (aDisOB.getY() < iDisOB.get(i).getY()) {
                iDisOB.insert(i, aDisOB);
                return;
            }
        }
        iDisOB.add(aDisOB);
    }

    /**
     * delete Object<br>     
     * @param aIndex<br>
     */
    private void deleteDisOB(int aIndex) {
        if (aIndex >= 0 && aIndex < iDisOB.size) {
            iDisOB.removeIndex(aIndex);
        }
    }

    /**
     * Drops hidden or deleted objects from the display list, re-sorts it by Y
     * and adds the layer's objects.<br>     
     * @param x<br>
     * @param y<br>
     * @param w<br>
     * @param h<br>
     */
    private void orderDis(int x, int y, int w, int h) {
        for (int i = 0; i < iDisOB.size; i++) {
            // Objects out of view or marked for deletion leave the list; i-- rechecks the entry
            // that shifted into this slot.
            if (!iDisOB.get(i).isPaint(x, y, w, h, iType) || iDisOB.get(i).needDel()) {
                deleteDisOB(i);
                i--;
            }
        }


        // Bubble sort by Y, since objects may have moved since the last frame.
        for (int i = iDisOB.size - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                if (iDisOB.get(j).getY() > iDisOB.get(j + 1).getY()) {
                    iDisOB.insert(j, iDisOB.removeIndex(j + 1));
                }
            }
        }

        // Adds the layer's objects that are in view and not marked for deletion.
        for (int i = 0; i < iLayerOB.size; i++) {
            if (iLayerOB.get(i).isPaint(x, y, w, h, iType) && !iLayerOB.get(i).needDel()) {
                addDisOB(iLayerOB.get(i));
            }
        }
    }

    public AGObject[] getDisOB() {
        return iDisOB.items;
    }

    /**
     * Paints the visible objects, ordered by Y.<br>     
     */
    @Override
    public void paint(SpriteBatch g, int dstX, int dstY, int camaraX, int camaraY, int w, int h) {
        if (iType != TYPE_ORTHOGONAL_OBJECT) {
            return;
        }
        // The list is rebuilt on every paint before drawing, so it never holds stale order.
        orderDis(camaraX, camaraY, w, h);
        // World positions are turned into screen positions by subtracting the camera and adding
        // the destination origin.
        for (int i = 0; i < iDisOB.size; i++) {
            iDisOB.get(i).paint(g, iDisOB.get(i).getX() + dstX - camaraX, iDisOB.get(i).getY() + dstY - camaraY);
        }
    }

    @Override
    public void paint(GBitmapSurface dst, int dstX, int dstY, int camaraX, int camaraY, int w, int h) {
        if (iType != TYPE_ORTHOGONAL_OBJECT) {
            return;
        }
        orderDis(camaraX, camaraY, w, h);
        for (int i = 0; i < iDisOB.size; i++) {
            iDisOB.get(i).paint(dst, iDisOB.get(i).getX() + dstX - camaraX, iDisOB.get(i).getY() + dstY - camaraY);
        }
    }    
    
    @Override
    public void update(int aIntervalTime) { 

        for (int i = 0; i < iLayerOB.size; i++) {  
            AGObject obj = iLayerOB.get(i);
            if (obj.needDel()) {
                // Removal shifts later objects down, so i-- keeps the next one from being skipped.
                deleteObject(obj);
                i--;
            } else {
                iLayerOB.get(i).update(aIntervalTime);
            }
        }
    }

    @Override
    public void release() {
        // Calls release on every object; the layer cannot be used after this because both lists
        // become null.
        for (int i = 0; i < iLayerOB.size; i++) {
            AGObject obj = iLayerOB.get(i);
            obj.release();
        }
        iLayerOB.clear();
        iLayerOB = null;

        iDisOB.clear();
        iDisOB = null;
    }
}
