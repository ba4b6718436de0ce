/*
 * Declares no members of its own, so all its behavior comes from ServerReply.
 */
package com.ixdaria.backup;

public class SettingsHolder extends ServerReply
{
}
