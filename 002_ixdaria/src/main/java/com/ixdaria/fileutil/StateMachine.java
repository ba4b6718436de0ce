/*
 * Matches states by identity, not equals, in both addTransition and getTransition.
 */
package com.ixdaria.fileutil;

import java.util.Vector;

/**
 * StateMachine is an abstract step which maps a State to the next
 * StateMachine to run.
 */ 
public abstract class StateMachine
{
    private Vector transitions = new Vector(10);
    
    public abstract State initialState();

    /**
     * A null state or target is ignored without error; a state already present has its target
     * replaced instead of gaining a second entry.
     */
    public void addTransition(State s0, StateMachine p)
    {
        if((s0 == null) || (p == null))
        {
        }
        else
        {
            for(int i = 0; i < transitions.size(); i++)
            {
                StateTransition t1 = (StateTransition)transitions.elementAt(i);

                if(t1.getState() == s0)
                {
                    t1.setNext(p);
                    return;
                }
            }

            StateTransition t0 = new StateTransition(this, s0, p);
            transitions.addElement(t0);
        }
    }

    /**
     * A linear scan; a null state, or one with no transition, gives null, which ends a StateRunner
     * loop.
     */
    public StateMachine getTransition(State state)
    {
        if(state == null)
        {
            return(null);
        }

        for(int i = 0; i < transitions.size(); i++) {
            StateTransition tran = (StateTransition)transitions.elementAt(i);

            if(tran.getState() == state)
            {
                return(tran.getNext());
            }
        }

        return(null);
    }
}
