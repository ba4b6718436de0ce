/*
 * Wires the configurator's steps into a graph by mapping each step outcome to the step that runs
 * next, then sets the start step. Control branches from the start step into either plain login or
 * server setup; both lead to authentication, which repeats on retry and then hands over to a
 * selection hub. Every action reached from the hub returns to it. Outcomes mapped to null have no
 * following step: a failed login, a failed setup and the hub's end outcome.
 */
package com.ixdaria.config;

public class ConfigurationWorkflow extends StepFlow
{
    /**
     * A one-element array lets the proxy-type step and the mask toggle share one mutable flag; the
     * constructor starts it at false.
     */
    private Boolean[] maskState = new Boolean[1]; 

    public ConfigurationWorkflow(BackupContext context)
    {
	maskState[0] = new Boolean(false);
	
	StartStep start        = new StartStep(context);
	ProtocolSetupStep pss  = new ProtocolSetupStep(context);
	LoginStep login        = new LoginStep(context);
	AuthStep authenticate  = new AuthStep(context);
	ConfigSelectStep sel   = new ConfigSelectStep(context);
	HostStep host          = new HostStep(context);
	PortStep port          = new PortStep(context);
	ConfirmStep confirm    = new ConfirmStep(context);
	ProxyTypeStep proxy    = new ProxyTypeStep(context, maskState);
	PasswordMaskToggle mask = new PasswordMaskToggle(maskState);
	FinishStep finish      = new FinishStep(context);
	ExitStep exit          = new ExitStep(context);

	start.setNext(start.loginOutcome, login);
	start.setNext(start.serverSetupOutcome, pss);

	login.setNext(login.successOutcome, authenticate);
	login.setNext(login.failureOutcome, null);

	pss.setNext(pss.successOutcome, authenticate);
	pss.setNext(pss.failureOutcome, null);

	authenticate.setNext(authenticate.retryOutcome, authenticate);
	authenticate.setNext(authenticate.doneOutcome, sel);

	sel.setNext(sel.proxyTypeOutcome, proxy);
	sel.setNext(sel.hostOutcome, host);
	sel.setNext(sel.portOutcome, port);
	sel.setNext(sel.confirmOutcome, confirm);
	sel.setNext(sel.maskOutcome, mask);
	sel.setNext(sel.finishOutcome, finish);
	sel.setNext(sel.exitOutcome, exit);
	sel.setNext(sel.endOutcome, null);

	host.setNext(host.failureOutcome, sel);
	host.setNext(host.successOutcome, sel);

	port.setNext(port.failureOutcome, sel);
	port.setNext(port.successOutcome, sel);

	confirm.setNext(confirm.successOutcome, sel);
	confirm.setNext(confirm.failureOutcome, sel);

	proxy.setNext(proxy.successOutcome, sel);
	proxy.setNext(proxy.failureOutcome, sel);

	mask.setNext(mask.unmaskedOutcome, sel);
	mask.setNext(mask.maskedOutcome, sel);
	
	finish.setNext(finish.successOutcome, sel);

	exit.setNext(exit.failureOutcome, sel);
	exit.setNext(exit.successOutcome, sel);
	
	setFirstStep(start);
    }
}
