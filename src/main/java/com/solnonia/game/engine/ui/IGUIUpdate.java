/*
 * Per-step update; GUIText returns true when its scroll offset moved.
 */
package com.solnonia.game.engine.ui;

public interface IGUIUpdate {
	
	public boolean update(int intervalTime);
}
