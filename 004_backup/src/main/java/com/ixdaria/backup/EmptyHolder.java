/*
 * Declares a package-private class with no members at all.
 */
package com.ixdaria.backup;

class EmptyHolder
{
}
