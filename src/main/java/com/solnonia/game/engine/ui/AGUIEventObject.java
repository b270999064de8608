/*
 * Base for UI objects that report an event id to one listener; the id defaults to -1 and the
 * listener to null.
 */
package com.solnonia.game.engine.ui;

public abstract class AGUIEventObject extends AGUIObject {
	protected int iEventID = -1;
	protected IGUIEventListener iListener = null;

	public AGUIEventObject(int ax, int ay, int aw, int ah) {
		super(ax, ay, aw, ah);
	}

	public void SetEvent(int aEventID) {
		iEventID = aEventID;
	}

	public void SetEventListener(IGUIEventListener aListener) {
		iListener = aListener;
	}

}
