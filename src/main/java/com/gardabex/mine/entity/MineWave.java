package com.gardabex.mine.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solnonia.game.engine.event.GEvent;
import com.solnonia.game.engine.graph.GBitmapSurface;

public class MineWave extends ABomb{

	public MineWave(byte type, boolean underLight, short z, short x, short y,
			short l, short w, short h) {
		super(type, underLight, z, x, y, l, w, h);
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
		
		byte trans=0;
		// Directions 1 to 4 choose a flip or rotation of the same frame; others draw
		// untransformed.
		if(iDir==3)
			trans = 5;
		else if(iDir==4)
			trans = 6;
		else if(iDir==2)
			trans = 0;
		else if(iDir==1)
			trans = 3;
		else 
			trans=0;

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
		super.update(time);
		// remove the wave once it leaves the board area
		if(this.getX()<40||this.getX()>440||this.getY()<60||this.getY()>650 )
			iParent.removeWave(MineWave.this);
		return false;
	}

}
