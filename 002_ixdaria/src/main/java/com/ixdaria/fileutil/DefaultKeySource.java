/*
 * Default padding for BlockCipherStream: Bouncy Castle PKCS7 padding typed as a KeySource.
 */
package com.ixdaria.fileutil;

import org.bouncycastle.crypto.paddings.PKCS7Padding;

public class DefaultKeySource extends PKCS7Padding implements KeySource
{
}
