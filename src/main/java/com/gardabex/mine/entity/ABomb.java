/*
 * Abstract base for sprite entities that carry a byte state and a reference to the owning
 * MineStage, which is set after construction through setStage.
 */
package com.gardabex.mine.entity;

import com.solnonia.game.engine.entity.AGSpriteObject;

public abstract class ABomb extends AGSpriteObject{

	protected byte    iState;
	protected MineStage iParent;
	public ABomb(byte aDir, boolean aIsCrossable, short logicX, short logicY,
			short logicZ, short logicL, short logicW, short logicH) {
		super(aDir, aIsCrossable, logicX, logicY, logicZ, logicL, logicW, logicH);
	}

	public void setStage(MineStage s){
		iParent=s;
	}
	public byte getState(){
		return iState;
	}
	
	
}
