/*
 * A container whose bounds are passed unchanged to AGUIContainer.
 */
package com.solnonia.game.engine.ui;

public class GUIPop extends AGUIContainer {

	public GUIPop(int ax, int ay, int aw, int ah) {
		super(ax, ay, aw, ah);
	}
}
