package com.solnonia.game.engine.event;

import com.solnonia.game.engine.entity.AGObject;

/**
 * Event with a type, optional data and the object that sent it.<br>
 */
public class GEvent {

    /**
     * iEventType event type<br>
     * iEvenSource event sender<br>
     * iEvenData event data<br>
     */
    private short iEventType;
    private AGObject iEvenSource;
    private AGEventData iEvenData;

    /**
     * @param aType<br>
     * @param aData<br>
     * @param aSender<br>
     */
    public GEvent(short aType, AGEventData aData, AGObject aSender) {
        iEventType = aType;
        iEvenSource = aSender;
        iEvenData = aData;
    }

    /**
     * Event type code, as passed to the constructor.
     */
    public short type() {
        return iEventType;
    }

    public AGObject getSender() {
        return iEvenSource;
    }

    public AGEventData getData() {
        return iEvenData;
    }
}
