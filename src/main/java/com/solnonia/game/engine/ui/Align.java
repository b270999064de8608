/*
 * Alignment choices: left, right, top, bottom, or centered.
 */
package com.solnonia.game.engine.ui;

public enum Align {
	LEFT,RIGHT,TOP,BOTTOM,CENTER
}
