package com.gardabex.mine.entity;

import com.solnonia.game.engine.entity.AGSpriteObject;

/**
 * Shared base for board sprites; iState and iParent are left for subclasses to set and read.
 */
public abstract class ABomb extends AGSpriteObject{

	protected byte    iState;
	protected MineStage iParent;
	public ABomb(byte type, boolean underLight, short z, short x, short y,
			short l, short w, short h) {
		super(type, underLight, z, x, y, l, w, h);
	}

	public void setStage(MineStage s){
		iParent=s;
	}
	public byte getState(){
		return iState;
	}
	
	
}
