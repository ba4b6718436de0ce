/*
 * Wires the console screens into a state graph: each handler's outcome action is bound to the
 * handler that runs next, and setTask starts the flow at the config-file check. Either login path
 * leads on success to the backup-set check, which is bound to itself on foundState and opens the
 * settings menu on idleState. Every settings screen returns to the menu on both outcomes; only
 * quit and the two login failures are bound to null.
 */
package com.ixdaria.backup;

public class ScreenFlow
	extends TaskRunner
{
	/**
	 * LoginDetailsPrinter and MaskToggle receive this same one-element array, so a flag stored in
	 * it by one is seen by the other; it starts as false.
	 */
	private Boolean[] flags = new Boolean[1];

	public ScreenFlow(AppContext appContext)
	{
		flags[0] = new Boolean(false);
		ConfigFileState configFile = new ConfigFileState(appContext);
		AccountVerifier accVerifier = new AccountVerifier(appContext);
		ProfileLoginHandler profileLogin = new ProfileLoginHandler(appContext);
		BackupSetFoundState backupSetFound = new BackupSetFoundState(appContext);
		ConfigMenu setting = new ConfigMenu(appContext);
		PasswordChanger passwordChanger = new PasswordChanger(appContext);
		NetworkSettingMenu networkSetter = new NetworkSettingMenu(appContext);
		RunScheduleUpdater scheduleSetter = new RunScheduleUpdater(appContext);
		LoginDetailsPrinter detailsPrinter = new LoginDetailsPrinter(appContext, flags);
		MaskToggle maskToggle = new MaskToggle(flags);
		ExportTxtTask export = new ExportTxtTask(appContext);

		// A found config file leads to profile login, a missing one to account verification.
		configFile.bind(configFile.existsState, profileLogin);
		configFile.bind(configFile.missingState, accVerifier);
		profileLogin.bind(profileLogin.successResult, backupSetFound);
		profileLogin.bind(profileLogin.failureResult, null);
		accVerifier.bind(accVerifier.successResult, backupSetFound);
		accVerifier.bind(accVerifier.failureResult, null);
		backupSetFound.bind(backupSetFound.foundState, backupSetFound);
		backupSetFound.bind(backupSetFound.idleState, setting);
		setting.bind(setting.listSettings, detailsPrinter);
		setting.bind(setting.changePassword, passwordChanger);
		setting.bind(setting.changeNetwork, networkSetter);
		setting.bind(setting.changeSchedule, scheduleSetter);
		setting.bind(setting.toggleMask, maskToggle);
		setting.bind(setting.generateReport, export);
		setting.bind(setting.quit, null);
		passwordChanger.bind(passwordChanger.failureAction, setting);
		passwordChanger.bind(passwordChanger.successAction, setting);
		networkSetter.bind(networkSetter.failureResult, setting);
		networkSetter.bind(networkSetter.successResult, setting);
		scheduleSetter.bind(scheduleSetter.errorResult, setting);
		scheduleSetter.bind(scheduleSetter.okResult, setting);
		detailsPrinter.bind(detailsPrinter.successResult, setting);
		detailsPrinter.bind(detailsPrinter.failureResult, setting);
		maskToggle.bind(maskToggle.maskOption, setting);
		maskToggle.bind(maskToggle.unmaskOption, setting);
		export.bind(export.rootNode, setting);
		setTask(configFile);
	}
}
