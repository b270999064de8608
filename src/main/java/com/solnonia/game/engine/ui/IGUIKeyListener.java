/*
 * Key press and release callbacks; both return a boolean result.
 */
package com.solnonia.game.engine.ui;

public interface IGUIKeyListener {

	public boolean keyPressed(int keycode);
	
	public boolean keyRelease(int keycode);
	
}
