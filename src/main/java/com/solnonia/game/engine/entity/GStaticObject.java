/*
 * Object drawn from a single GSkin that never animates, so update always returns false. Its
 * constructor stores the crossable flag. Visibility against the camera uses the skin's bounds, and
 * drawing flips the skin by facing direction.
 */
package com.solnonia.game.engine.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solnonia.game.engine.event.GEvent;
import com.solnonia.game.engine.graph.GBase;
import com.solnonia.game.engine.graph.GBitmapSurface;
import com.solnonia.game.engine.graph.GCollidesFunction;
import com.solnonia.game.engine.map.AGLayer;
import com.solnonia.game.engine.mesh.GSkin;

/**
 * 靜態物件。GStaticObject實體為一種靜態物件，擁有單一表面GSkin。
 *
 */
public class GStaticObject extends AGObject {

	protected GSkin iSurface;

	public GStaticObject(byte aDir, boolean aIsCrossable, short logicX, short logicY,
			short logicZ, short logicL, short logicW, short logicH) {
		super(aDir, aIsCrossable, logicX, logicY, logicZ, logicL, logicW, logicH);
		// The base constructor does not store this flag, so it is assigned here.
		iIsCrossAble = aIsCrossable;
	}
	
	public void copy(GStaticObject aSObj){
		// Both objects then hold the same GSkin, so release on either one releases it for both.
		iSurface = aSObj.getSurface();
	}

	public void setSurface(GSkin aSurface) {
		this.iSurface = aSurface;
	}
	

	public GSkin getSurface() {
		return iSurface;
	}

	@Override
	public boolean isPaint(int aX, int aY, int aW, int aH, byte aType) {
		if (!isVisible) {
			return false;
		}
		// 類型1時以表面範圍與攝影機範圍判斷是否重疊
		if (aType == AGLayer.TYPE_ORTHOGONAL_OBJECT) {
			int tX = logicX + iSurface.getLeft();
			// Z lifts the test box: Y 100 with Z 20 and a skin top of -30 starts the box at 50.
			int tY = logicY - logicZ + iSurface.getTop();
			int tW = iSurface.getRight() - iSurface.getLeft();
			int tH = iSurface.getBottom() - iSurface.getTop();
			return GCollidesFunction.collides(tX, tY, tW, tH, aX, aY, aW, aH);
		} else if (aType == 2) {
			return false;
		}
		return false;
	}

	@Override
	public void handleEvent(GEvent aEvent) {

	}

	@Override
	public boolean update(int aInteravlTime) {
		return false;
	}

	@Override
	public void paint(SpriteBatch g,int aX, int aY) {
		// 依方向決定繪製變換
		byte tTrans = GBase.TRANS_NONE;
		if (iDir == DIRECTION_LEFT) {
			tTrans = GBase.TRANS_MIRROR;
		}else if(iDir == DIRECTION_DOWN){
			tTrans = GBase.TRANS_MIRROR_ROT180;
		}
		if (isVisible) {
			// Unlike the visibility test, this draw position does not subtract Z.
			iSurface.paint(g, aX , aY, tTrans);
		}
	}
	
	@Override
	public void paint(GBitmapSurface dst,int aX, int aY) {
		// 依方向決定繪製變換
		byte tTrans = GBase.TRANS_NONE;
		if (iDir == DIRECTION_LEFT) {
			tTrans = GBase.TRANS_MIRROR;
		}else if(iDir == DIRECTION_DOWN){
			tTrans = GBase.TRANS_MIRROR_ROT180;
		}
		if (isVisible) {
			iSurface.paint(dst, aX , aY, tTrans);
		}
	}

	@Override
	public void release() {
		if(iSurface != null){
			iSurface.release();
			iSurface = null;
		}
	}
}
