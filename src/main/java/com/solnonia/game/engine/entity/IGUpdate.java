package com.solnonia.game.engine.entity;

/**
 * Objects that advance with elapsed time implement this; the result tells whether anything
 * changed.
 */
public interface IGUpdate {
	/** 更新方法
	 * @param aInteravlTime 經過時間
	 */
	public boolean update(int aInteravlTime);
}
