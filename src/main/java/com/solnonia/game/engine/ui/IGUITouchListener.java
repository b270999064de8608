/*
 * Touch callbacks at a point; GUIText returns true when it consumes the touch.
 */
package com.solnonia.game.engine.ui;

public interface IGUITouchListener {
	public boolean touchPressed(int ax,int ay);
	public boolean touchReleased(int ax,int ay);
	public boolean touchMoved(int ax,int ay);
}
