/*
 * Single-method callback that receives a GEvent with its type, payload and sender.
 */
package com.solnonia.game.engine.event;

public interface IEventListener {

    public abstract void handleEvent(GEvent aEvent);
}
