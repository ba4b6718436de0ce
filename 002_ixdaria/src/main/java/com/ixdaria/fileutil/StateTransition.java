/*
 * Pairs a State with the machine to run next, plus the owning machine; next is mutable so
 * addTransition can redirect an existing state.
 */
package com.ixdaria.fileutil;

/**
 * Internal StateTransition class.
 *
 */ 
class StateTransition
{
    private State        state;
    private StateMachine next;
    final StateMachine owner;

    public StateTransition(StateMachine owner, State state, StateMachine next) {
        this.owner = owner;
        this.state = state;
        this.next = next;
    }

    public State getState() {
        return(state);
    }

    public StateMachine getNext() {
        return(next);
    }

    public void setNext(StateMachine next) {
        this.next = next;
    }
}
