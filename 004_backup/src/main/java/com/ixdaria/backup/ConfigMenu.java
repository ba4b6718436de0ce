/*
 * Drives a console main menu. Each call to getKeyType prints the fixed lines through a
 * MessageBlock, reads a choice and returns the matching MenuAction field, so callers tell choices
 * apart by comparing against these public fields. Choices "1" to "6" map directly, "7" sends the
 * profile and then returns quit, and any other input prompts again.
 */
package com.ixdaria.backup;

import java.io.IOException;

class ConfigMenu extends BindingTable {
	public final MenuAction listSettings;
	public final MenuAction changePassword;
	public final MenuAction changeNetwork;
	public final MenuAction changeSchedule;
	public final MenuAction toggleMask;
	public final MenuAction generateReport;
	public final MenuAction quit;
	private AppContext mContext;
	private static final String[] MENU_LINES;
	private MessageBlock mMessageBlock;

	public ConfigMenu(AppContext context) {
		this.listSettings = new MenuAction(this);
		this.changePassword = new MenuAction(this);
		this.changeNetwork = new MenuAction(this);
		this.changeSchedule = new MenuAction(this);
		this.toggleMask = new MenuAction(this);
		this.generateReport = new MenuAction(this);
		this.quit = new MenuAction(this);
		// MENU_LINES is assigned in the static block at the end of the class. That block runs at
		// class initialization, before any constructor, so MENU_LINES is already set here.
		this.mMessageBlock = new MessageBlock(MENU_LINES, "Your Choice: ");
		this.mContext = context;
	}

	public final MenuAction getKeyType() {
		try {
			// Loops until a recognised choice is read. An IOException from printLines or readInput
			// ends the loop with null, which callers must handle.
			while (true) {
				System.out.println("");
				this.mMessageBlock.printLines();
				String choice = this.mMessageBlock.readInput();
				System.out.println("");
				if ("1".equals(choice)) {
					return this.listSettings;
				}

				if ("2".equals(choice)) {
					return this.changePassword;
				}

				if ("3".equals(choice)) {
					return this.changeNetwork;
				}

				if ("4".equals(choice)) {
					return this.changeSchedule;
				}

				if ("5".equals(choice)) {
					return this.toggleMask;
				}

				if ("6".equals(choice)) {
					return this.generateReport;
				}

				if ("7".equals(choice)) {
					// Sends the profile under the name and password of the context's current
					// backup profile. A failure is only printed, and quit is still returned.
					ProfileUpdateTask task = new ProfileUpdateTask(this.mContext, this.mContext.getBackupProfile().getName(), this.mContext.getBackupProfile().getPassword());

					try {
						task.sendProfile();
					} catch (Exception e) {
						e.printStackTrace();
					}

					System.out.println("Exit Configurator Utility");
					return this.quit;
				}

				System.out.println("");
				System.out.println("Invalid Choice. Please make another selection");
				System.out.println("");
			}
		} catch (IOException e) {
			System.out.println("");
			System.out.println(e.getMessage());
			System.out.println("");
			return null;
		}
	}

	static {
		MENU_LINES = new String[] {"Main Menu:", "----------", "\t(1). List Backup Setting", "\t(2). Change Password", "\t(3). Change Network Setting", "\t(4). Change run scheduled backup setting", "\t(5). Toggle Masked Field (Password, Encryption Key)", "\t(6). Generate Configuration Report (text format)", "\t(7). Quit"};
	}
}
