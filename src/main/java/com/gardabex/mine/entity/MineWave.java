/*
 * Wave sprite that stores a raw state without changing its animation, turns its frame to match its
 * direction, and removes itself from the parent stage once it moves outside the board bounds.
 */
package com.gardabex.mine.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solnonia.game.engine.event.GEvent;
import com.solnonia.game.engine.graph.GBase;
import com.solnonia.game.engine.graph.GBitmapSurface;

public class MineWave extends ABomb{

	public MineWave(byte aDir, boolean aIsCrossable, short logicX, short logicY,
			short logicZ, short logicL, short logicW, short logicH) {
		super(aDir, aIsCrossable, logicX, logicY, logicZ, logicL, logicW, logicH);
	}

	public void setState(byte state)
	{
		iState = state;
	}
	
	
	@Override
	public void handleEvent(GEvent event) {

	}

	@Override
	public void paint(SpriteBatch g, int dstX, int dstY) {
		
		byte trans=GBase.TRANS_NONE;
		// Down and unknown directions draw the frame as is, left and right rotate it by 90 and 270
		// degrees, and up turns it 180 degrees.
		if(iDir==DIRECTION_LEFT)
			trans = GBase.TRANS_ROT90;
		else if(iDir==DIRECTION_RIGHT)
			trans = GBase.TRANS_ROT270;
		else if(iDir==DIRECTION_DOWN)
			trans = GBase.TRANS_NONE;
		else if(iDir==DIRECTION_UP)
			trans = GBase.TRANS_ROT180;
		else 
			trans=GBase.TRANS_NONE;

		if(isVisable())
			iMesh.getActionFrame(iActionIndex,
					iFrameIndex).paint(g, dstX,
							dstY- getZ(), trans);


	}
	@Override
	public void paint(GBitmapSurface dst, int dstX, int dstY) {
		
	}



	@Override
	public boolean update(int time) {
		// Removal needs iParent, so setStage must have been called. The bounds are inclusive: x
		// from 40 to 440 and y from 60 to 650 keep the wave, so x = 441 removes it.
		super.update(time);
		// remove the wave once it leaves the board area
		if(this.getX()<40||this.getX()>440||this.getY()<60||this.getY()>650 )
			iParent.removeWave(MineWave.this);
		return false;
	}

}
