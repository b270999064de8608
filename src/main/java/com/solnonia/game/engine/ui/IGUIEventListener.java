package com.solnonia.game.engine.ui;

public interface IGUIEventListener {
	
	/*
	 *  eventID is the one set on the sender; data is the sender's value as text
	 *  (a tab's item id, a progress bar's value), or "" for buttons and animations.
	 *  */
	public void Event(AGUIEventObject sender,int eventID,String data);
}
