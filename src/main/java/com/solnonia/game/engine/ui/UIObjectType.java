/*
 * Kinds of UI object; GUIText tags itself UI_TEXT on construction.
 */
package com.solnonia.game.engine.ui;

enum UIObjectType {
	UI_LABEL, UI_TEXT, UI_BUTTON, UI_TAB, UI_LIST , UI_ANIMATION , UI_POP
}
