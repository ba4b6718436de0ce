package com.ixdaria.backup;

/**
 * Extension of a backup set's profile (BackupProfile2 holds one, null by default).
 */
public class ProfileExtension
{
}
