/*
 * Empty abstract base for the payload types that GEvent carries.
 */
package com.solnonia.game.engine.event;

public abstract class AGEventData {

}
