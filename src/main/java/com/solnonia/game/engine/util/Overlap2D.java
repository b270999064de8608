package com.solnonia.game.engine.util;

/**
 * Overlap tests in the engine's y-up coordinates.
 */
public class Overlap2D {
	/**
	 * Whether (px, py) lies in the rectangle whose bottom-left corner is (x, y), edges included.
	 */
	public static boolean pointInRectangle(float x, float y, float w, float h, float px, float py) {
		// A point on the far edge, for example px == x + w, counts as inside.
		return px >= x && px <= x + w && py >= y && py <= y + h;
	}
}
