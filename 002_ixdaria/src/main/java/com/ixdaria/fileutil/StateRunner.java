/*
 * Starting from the set machine, each machine's initial state picks the next machine through its
 * transitions, until none is found; the field is read once per run.
 */
package com.ixdaria.fileutil;

public class StateRunner
    implements Runnable
{
    private StateMachine state;
    
    public void setState(StateMachine state)
    {
        this.state = state;
    }
    
    public void run()
    {
        StateMachine state = this.state;
        
        while(state != null)
        {
            state = state.getTransition(state.initialState());
        }
    }
}
