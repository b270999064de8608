package com.solnonia.game.engine.ui;

public interface IGUIEventListener {
	
	/*
	 *  DO Action
	 *  0 Click 1:LPress 2 Check
	 *  
	 *  */
	public void Event(AGUIEventObject sender,int action,String dos);
}
