/*
 * Font choices that GText.setFont maps to its loaded bitmap fonts.
 */
package com.solnonia.game.engine.text;

public enum FontType {
	BUTTON, 
	MENU, 
	TITLE, 
	TEXT,
	SMALLTEXT,
	ACHIEVEMENT,
	TEACH, 
	TASK,
	ENGLISH
}
