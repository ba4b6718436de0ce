/*
 * Bouncy Castle padding scheme type that BlockCipherStream takes as its padding.
 */
package com.ixdaria.fileutil;

import org.bouncycastle.crypto.paddings.BlockCipherPadding;

public interface KeySource extends BlockCipherPadding
{
}
