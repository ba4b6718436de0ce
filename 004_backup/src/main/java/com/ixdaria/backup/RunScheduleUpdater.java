/*
 * Console menu action that lists the backup sets found in the configuration, asks the user to pick
 * one by number and whether it should run scheduled backups, and stores the answer as that set's
 * run-schedule flag. The map from getBackupSets is iterated twice, once to print and once to
 * resolve the chosen number, and both passes walk the same set object in the same order.
 */
package com.ixdaria.backup;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class RunScheduleUpdater extends BindingTable {
	public final MenuAction okResult = new MenuAction(this);
	public final MenuAction errorResult = new MenuAction(this);
	private AppContext provider;

	public RunScheduleUpdater(AppContext ac) {
		this.provider = ac;
	}

	/**
	 * Any exception, including a failed save, is printed and turned into errorResult. The config
	 * is saved here even when the prompt returned early after finding no set or a blank answer.
	 */
	public final MenuAction getKeyType() {
		try {
			ConfigFile2 cfg = this.provider.getConfigFile();
			promptRunSchedule(cfg);
			cfg.save();
			return okResult;
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return errorResult;
	}

	private final void promptRunSchedule(ConfigFile2 cfg) throws IOException {
		Map map = cfg.getBackupSets();
		Set set = map.entrySet();
		if (set.isEmpty()) {
			System.out.println("No Backup Set found!");
			return;
		}

		// count advances for every entry, including ones without a matching profile that are not
		// printed, so the numbers shown match positions in the set; with three entries and no
		// profile for the second, the list shows (1) and (3).
		int count = 1;
		for (Iterator itr = set.iterator(); itr.hasNext();) {
			Map.Entry mapentry = (Map.Entry) itr.next();
			String key = (String) mapentry.getKey();
			BackupProfile2 profile = this.provider.getBackupProfile().findEntry(key);
			if (profile != null) {
				String setName = profile.getName();
				String runScheduled = cfg.isRunScheduled(profile.getId()) ? "Yes" : "No";
				String prompt = MessageFormat.format("\t({0}) BackupSet=''{1}'' RunScheduledBackup=''{2}''",
						new Object[] { Integer.toString(count), setName, runScheduled });
				System.out.println(prompt);
				// Before any choice is made, each listed profile's local schedule flag is set from
				// the stored config value.
				profile.setLocalScheduleHost(("Yes".equals(runScheduled)));
			}

			count++;

		}
		System.out.println("");

		// prompt user to input backup set index
		String input;
		// initiate the variable here to prevent compilation error
		String selectKey = "";
		String selectName = "";
		boolean checkOK = false;
		BackupProfile2 selectProfile = null;
		while (!checkOK) {
			input = new ConsoleReader("Which backup set do you want update ? ").readLine();
			// A blank answer cancels without changing anything.
			if ("".equals(input)) {
				System.out.println("No Backup Set updated !");
				return;
			}

			try {
				int no = Integer.parseInt(input);

				// Accepts 1 to map.size(); non-numeric input or a failure while resolving the
				// chosen entry lands in the catch below and the question repeats.
				if (no >= 1 && no <= map.size()) {
					int loopcnt = 1;
					for (Iterator itr = set.iterator(); itr.hasNext();) {
						Map.Entry mapentry = (Map.Entry) itr.next();
						if (no == loopcnt) {
							selectKey = (String) mapentry.getKey();
							selectProfile = this.provider.getBackupProfile().findEntry(selectKey);
							selectName = selectProfile.getName();
							break;
						}
						loopcnt++;
					}
					checkOK = true;
				} else {
					System.out.println("Invalid input");
				}
			} catch (Exception ex) {
				System.out.println("Invalid input. Error=" + ex.getMessage());
			}
		}

		// prompt user to key scheduled setting
		boolean scheduled = false;
		checkOK = false;
		do {
			input = new ConsoleReader("BackupSet=" + selectName + ". Run scheduled backup ? (Y)es or (N)o : ")
					.readLine();
			// Only a single y or n in either case is accepted; anything else asks again.
			if ("Y".equals(input) || "y".equals(input)) {
				scheduled = true;
				checkOK = true;
				System.out.println("");
				System.out.println("\tRun Scheduled Backup setting updated!");
				System.out.println("\tBackupSet='" + selectName + "' RunScheduledBackup='Yes'");
				if (selectProfile != null)
					selectProfile.setLocalScheduleHost(scheduled);
			} else if ("N".equals(input) || "n".equals(input)) {
				scheduled = false;
				checkOK = true;
				System.out.println("");
				System.out.println("\tRun Scheduled Backup setting updated!");
				System.out.println("\tBackupSet='" + selectName + "' RunScheduledBackup='No'");
				if (selectProfile != null)
					selectProfile.setLocalScheduleHost(scheduled);
			} else {
				System.out.println("Please enter 'Y' or 'N'");
			}
		} while (!checkOK);
		// selectKey is the id taken from the BSET- entry, so the flag is written under
		// RUN-SCHEDULE- plus that id.
		cfg.setRunScheduled(selectKey, scheduled);
		cfg.save();
	}
}
