/*
 * Fills a ConnectionConfig from a SAX parse of a settings XML document. The parser calls
 * startElement for each opening tag. The handler picks a branch by element name (init,
 * backup-server, crypto, GUI, menu, backup-controller) and copies the attributes it recognises
 * into the shared settings object through ConnectionConfig's static setters. No parse state is
 * kept between callbacks and endElement does nothing, so an element is handled the same wherever
 * it sits in the tree. A later element or attribute with the same meaning overwrites what an
 * earlier one wrote, and unknown elements and attributes are skipped.
 */
package com.ixdaria.backup;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The only state is the settings target, so one instance can serve several parses into the same
 * ConnectionConfig, each parse overwriting only the attributes it contains.
 */
class ConfigHandler extends DefaultHandler {
    /**
     * Every setter call in this class writes to this object; the caller reads the filled values
     * after the parse ends.
     */
    private final ConnectionConfig settings;

    /**
     * The settings object is not reset here, so any value it already holds survives for each
     * attribute the document omits.
     */
    public ConfigHandler(ConnectionConfig settings) {
        this.settings = settings;
    }

    /**
     * Element names are compared exactly and case-sensitively, so <gui> or <Crypto> falls through
     * every branch and changes nothing.
     */
    public final void startElement(String uri, String localName, String qualifiedName, Attributes attributes) {
        String elementName = localName;
        // localName is empty when the parser is not namespace aware; the qualified name then
        // stands in, so both parser modes reach the same branches.
        if ("".equals(localName)) {
            elementName = qualifiedName;
        }

        String attributeName;
        int index;
        String value;
        // Only default-language is read from init; any other attribute on it is ignored.
        if ("init".equals(elementName)) {
            index = 0;

            // The null check allows a missing attribute list, in which case the loop runs zero
            // times; every branch below uses the same guard.
            while(attributes != null && index < attributes.getLength()) {
                // Attributes are matched by qualified name, so a prefixed form such as
                // x:default-language would not match any branch.
                attributeName = attributes.getQName(index);
                if ("default-language".equals(attributeName)) {
                    value = attributes.getValue(index);
                    // The value is stored exactly as given, including an empty string.
                    ConnectionConfig.setLanguage(this.settings, value);
                }

                ++index;
            }
            return;
        }

        // Each attribute name here writes a different field, so the order of attributes in the tag
        // does not change the result.
        if ("backup-server".equals(elementName)) {
            index = 0;

            while(attributes != null && index < attributes.getLength()) {
                attributeName = attributes.getQName(index);

                if ("protocol".equals(attributeName)) {
                    // Protocol, host and port are all kept as raw strings; the port is not parsed
                    // or range-checked here, so a value like "abc" is accepted and any error only
                    // shows up wherever it is later used.
                    ConnectionConfig.setProtocol(this.settings, attributes.getValue(index));
                } else if ("hostname".equals(attributeName)) {
                    ConnectionConfig.setHost(this.settings, attributes.getValue(index));
                } else if ("port".equals(attributeName)) {
                    ConnectionConfig.setPort(this.settings, attributes.getValue(index));
                }

                ++index;
            }
            return;
        }

        // These attributes are tested with separate if statements rather than else-if; because the
        // names differ, at most one matches per attribute, so the effect is the same.
        if ("crypto".equals(elementName)) {
            index = 0;

            while(attributes != null && index < attributes.getLength()) {
                attributeName = attributes.getQName(index);

                if ("hide-encrypting-key-checkbox".equals(attributeName)) {
                    // A flag counts as true only for the exact text "true"; "TRUE", "yes" or "1"
                    // all store false. Every boolean attribute in this method follows this rule.
                    ConnectionConfig.setHideEncryptingKeyCheckbox(this.settings, "true".equals(attributes.getValue(index)));
                }

                if ("skip-prompt-key".equals(attributeName)) {
                    ConnectionConfig.setSkipPromptKey(this.settings, "true".equals(attributes.getValue(index)));
                }

                if ("default-key-type".equals(attributeName)) {
                    value = attributes.getValue(index);
                    // Only these three key types are accepted; any other value, for example "AES",
                    // is ignored and the type held before remains.
                    if ("PWD".equals(value) || "NOENCRYPT".equals(value) || "CUSTOM".equals(value)) {
                        ConnectionConfig.setPasswordParam(this.settings, value);
                    }
                }

                if ("default-key".equals(attributeName)) {
                    ConnectionConfig.setPassword(this.settings, attributes.getValue(index));
                    // A null value is turned into an empty string first, so decode below is never
                    // handed null.
                    if (ConnectionConfig.getPassword(this.settings) == null) {
                        ConnectionConfig.setPassword(this.settings, "");
                    }

                    // The stored key is replaced by whatever StringUtil.decode returns for it; the
                    // raw attribute text is not kept.
                    ConnectionConfig.setPassword(this.settings, StringUtil.decode(ConnectionConfig.getPassword(this.settings)));
                }

                if ("default-key-length".equals(attributeName)) {
                    value = attributes.getValue(index);
                    // A missing or empty length falls back to 128, and "256" gives 256. A
                    // non-numeric value such as "abc" makes Integer.parseInt throw
                    // NumberFormatException, which leaves startElement with this element's
                    // remaining attributes unread.
                    ConnectionConfig.setKeyLength(this.settings, value != null && !"".equals(value) ? Integer.parseInt(value) : 128);
                }

                ++index;
            }
            return;
        }

        // From here on the branches form an else-if chain with no early returns; the chain ends
        // the method just as the returns above do.
        if ("GUI".equals(elementName)) {
            index = 0;

            while(attributes != null && index < attributes.getLength()) {
                attributeName = attributes.getQName(index);

                // force-impersonation is tested first, so it never reaches the profile-update or
                // language tests.
                if ("force-impersonation".equals(attributeName)) {
                    ConnectionConfig.setForceImpersonation(this.settings, "true".equals(attributes.getValue(index)));
                } else if (!"disable-obm-profile-update".equals(attributeName) && !"disable-profile-update".equals(attributeName)) {
                    // Each hide-language attribute maps to its own setter. Suffixes are matched
                    // exactly as written, so hide-language-pt_PT and hide-language-zh_cn need that
                    // exact casing.
                    if ("enable-logon-domain".equals(attributeName)) {
                        ConnectionConfig.setEnableLogonDomain(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-server-url".equals(attributeName)) {
                        ConnectionConfig.setHideServerUrl(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-select-language-list".equals(attributeName)) {
                        ConnectionConfig.setHideSelectLanguageList(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-en".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageEn(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-ar".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageAr(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-bg".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageBg(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-ca".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageCa(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-cs".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageCs(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-da".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageDa(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-de".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageDe(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-el".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageEl(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-es".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageEs(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-eu".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageEu(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-fi".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageFi(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-fr".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageFr(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-he".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageHe(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-hi".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageHi(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-hu".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageHu(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-nl".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageNl(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-id".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageId(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-is".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageIs(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-it".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageIt(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-iw".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageIw(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-ja".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageJa(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-ko".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageKo(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-lt".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageLt(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-ms".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageMs(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-no".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageNo(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-pl".equals(attributeName)) {
                        ConnectionConfig.setHideLanguagePl(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-pt_PT".equals(attributeName)) {
                        ConnectionConfig.setHideLanguagePtPT(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-pt_BR".equals(attributeName)) {
                        ConnectionConfig.setHideLanguagePtBR(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-ro".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageRo(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-ru".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageRu(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-sl".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageSl(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-sv".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageSv(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-th".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageTh(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-th_th".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageThTh(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-tr".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageTr(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-uk".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageUk(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-vi".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageVi(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-zh_tw".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageZhTw(this.settings, "true".equals(attributes.getValue(index)));
                    } else if ("hide-language-zh_cn".equals(attributeName)) {
                        ConnectionConfig.setHideLanguageZhCn(this.settings, "true".equals(attributes.getValue(index)));
                    }
                } else {
                    // This is the one target shared by the two profile-update attribute names.
                    ConnectionConfig.setDisableProfileUpdate(this.settings, "true".equals(attributes.getValue(index)));
                }

                ++index;
            }
        } else if ("menu".equals(elementName)) {
            index = 0;

            while(attributes != null && index < attributes.getLength()) {
                attributeName = attributes.getQName(index);

                if ("hide-new-file-backupset-item".equals(attributeName)) {
                    ConnectionConfig.setHideNewFileBackupsetItem(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-new-lotus-backupset-item".equals(attributeName)) {
                    ConnectionConfig.setHideNewLotusBackupsetItem(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-new-ms-exchange-backupset-item".equals(attributeName)) {
                    ConnectionConfig.setHideNewMsExchangeBackupsetItem(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-new-ms-exchange-mail-backupset-item".equals(attributeName)) {
                    ConnectionConfig.setHideNewMsExchangeMailBackupsetItem(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-new-ms-sql-backupset-item".equals(attributeName)) {
                    ConnectionConfig.setHideNewMsSqlBackupsetItem(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-new-mysql-backupset-item".equals(attributeName)) {
                    ConnectionConfig.setHideNewMysqlBackupsetItem(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-new-oracle-backupset-item".equals(attributeName)) {
                    ConnectionConfig.setHideNewOracleBackupsetItem(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-new-system-state-backupset-item".equals(attributeName)) {
                    ConnectionConfig.setHideNewSystemStateBackupsetItem(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-new-shadowprotect-system-backupset-item".equals(attributeName)) {
                    ConnectionConfig.setHideNewShadowprotectSystemBackupsetItem(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-new-ms-windows-system-backupset-item".equals(attributeName)) {
                    ConnectionConfig.setHideNewMsWindowsSystemBackupsetItem(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-remove-backupset-submenu".equals(attributeName)) {
                    ConnectionConfig.setHideRemoveBackupsetSubmenu(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-start-stop-backup-submenu".equals(attributeName)) {
                    ConnectionConfig.setHideStartStopBackupSubmenu(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-restore-menu".equals(attributeName)) {
                    ConnectionConfig.setHideRestoreMenu(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-restore-files-item".equals(attributeName)) {
                    ConnectionConfig.setHideRestoreFilesItem(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-unzip-local-copy-item".equals(attributeName)) {
                    ConnectionConfig.setHideUnzipLocalCopyItem(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-decrypt-files-wizard-item".equals(attributeName)) {
                    ConnectionConfig.setHideDecryptFilesWizardItem(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-view-log-item".equals(attributeName)) {
                    ConnectionConfig.setHideViewLogItem(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-help-item".equals(attributeName)) {
                    ConnectionConfig.setHideHelpItem(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-about-item".equals(attributeName)) {
                    ConnectionConfig.setHideAboutItem(this.settings, "true".equals(attributes.getValue(index)));
                }

                ++index;
            }
        } else if ("backup-controller".equals(elementName)) {
            index = 0;

            while(attributes != null && index < attributes.getLength()) {
                attributeName = attributes.getQName(index);

                if ("hide-source".equals(attributeName)) {
                    ConnectionConfig.setHideSource(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-schedule".equals(attributeName)) {
                    ConnectionConfig.setHideSchedule(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-filter".equals(attributeName)) {
                    ConnectionConfig.setHideFilter(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-command-line-tool".equals(attributeName)) {
                    ConnectionConfig.setHideCommandLineTool(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-setting".equals(attributeName)) {
                    ConnectionConfig.setHideSetting(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-encryption".equals(attributeName)) {
                    ConnectionConfig.setHideEncryption(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-retention-policy".equals(attributeName)) {
                    ConnectionConfig.setHideRetentionPolicy(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-extra-backup".equals(attributeName)) {
                    ConnectionConfig.setHideExtraBackup(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-in-file-delta".equals(attributeName)) {
                    ConnectionConfig.setHideInFileDelta(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-local-copy".equals(attributeName)) {
                    ConnectionConfig.setHideLocalCopy(this.settings, "true".equals(attributes.getValue(index)));
                } else if ("hide-cdp".equals(attributeName)) {
                    ConnectionConfig.setHideCdp(this.settings, "true".equals(attributes.getValue(index)));
                }

                ++index;
            }
        }

    }

    /**
     * Does nothing, because all work happens on opening tags; element text is never read, since
     * characters is not overridden.
     */
    public final void endElement(String uri, String localName, String qualifiedName) {
    }
}
