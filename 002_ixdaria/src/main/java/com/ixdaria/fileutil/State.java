package com.ixdaria.fileutil;

/**
 * Represents a single state of a StateMachine.
 *
 */ 
public class State
{
    final StateMachine owner;
    
    public State(StateMachine owner)
    {
        this.owner = owner;
    }
}
