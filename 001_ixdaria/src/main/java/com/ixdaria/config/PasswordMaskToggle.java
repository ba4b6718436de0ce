/*
 * Flips the shared mask flag each time it runs, prints the resulting setting and returns an
 * outcome naming it; a true flag means values are currently shown unmasked.
 */
package com.ixdaria.config;

public class PasswordMaskToggle extends PromptStep
{
    private Boolean[] maskState; 

    public PasswordMaskToggle(Boolean[] maskState)
    {
	this.maskState = maskState;
    }

    public ExportResult run()
    {
	if (maskState[0]) {
	    maskState[0] = new Boolean(false);
	    System.out.println("Password and encryption key will be masked");
	    System.out.println("");
	    return maskedOutcome;
	} else {
	    maskState[0] = new Boolean(true);
	    System.out.println("Password and encryption key will NOT be masked");
	    System.out.println("");
	    return unmaskedOutcome;
	}	
    }

    public final ExportResult unmaskedOutcome = new ExportResult(this);
    public final ExportResult maskedOutcome = new ExportResult(this);
}
