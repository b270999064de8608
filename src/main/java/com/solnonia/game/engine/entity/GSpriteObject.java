/*
 * Concrete animated object that draws the current frame of its current action, or nothing when
 * hidden. The overloads taking only a position flip the frame by facing direction and raise it by
 * Z. The overload taking scale, rotation and flips passes those through and ignores both direction
 * and Z.
 */
package com.solnonia.game.engine.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solnonia.game.engine.event.GEvent;
import com.solnonia.game.engine.graph.GBase;
import com.solnonia.game.engine.graph.GBitmapSurface;

/**
 * 動態物件。GSpriteObject依目前動作與影格繪製。
 *
 */
public class GSpriteObject extends AGSpriteObject {

	public GSpriteObject(byte aDir, boolean isCrossable, short logicX, short logicY,
			short logicZ, short logicL, short logicW, short logicH) {
		super(aDir, isCrossable, logicX, logicY, logicZ, logicL, logicW, logicH);
	}
	
	public void paint(SpriteBatch g,int x, int y, float scaleX, float scaleY,float rotation,boolean flipX,boolean flipY) {
		if (isVisible) {
			iMesh.getActionFrame(iActionIndex, iFrameIndex).paint(g, x , y , scaleX,scaleY,rotation,flipX,flipY);
		}
	}

	@Override
	public void paint(SpriteBatch g,int x, int y) {
		// 依方向決定繪製變換
		byte tTrans = GBase.TRANS_NONE;
		// Left is drawn mirrored and down flipped vertically; up, right and none are drawn
		// untransformed.
		if (iDir == DIRECTION_LEFT) {
			tTrans = GBase.TRANS_MIRROR;
		}else if(iDir == DIRECTION_DOWN){
			tTrans = GBase.TRANS_MIRROR_ROT180;
		}
		if (isVisible) {
			// Subtracting Z draws the object higher on screen the higher it stands: y 200 with Z
			// 16 draws at 184.
			iMesh.getActionFrame(iActionIndex, iFrameIndex).paint(g, x , y - getZ() , tTrans);
		}
	}
	
	@Override
	public void paint(GBitmapSurface dst,int x, int y) {
		// 依方向決定繪製變換
		byte tTrans = GBase.TRANS_NONE;
		if (iDir == DIRECTION_LEFT) {
			tTrans = GBase.TRANS_MIRROR;
		}else if(iDir == DIRECTION_DOWN){
			tTrans = GBase.TRANS_MIRROR_ROT180;
		}
		if (isVisible) {
			iMesh.getActionFrame(iActionIndex, iFrameIndex).paint(dst, x , y - getZ() , tTrans);
		}
	}

	/**
	 * Events are ignored.
	 */
	@Override
	public void handleEvent(GEvent aEvent) {

	}
	
	

}
