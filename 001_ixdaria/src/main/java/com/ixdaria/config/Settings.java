package com.ixdaria.config;

/**
 * The program-wide settings that AppSettings holds; no setting is read from it yet.
 */
public class Settings
{
}
