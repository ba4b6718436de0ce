/*
 * Holds cipher settings: key text, algorithm, mode, padding, key size, and whether an IV and a
 * salt are used. Every constructor chains down to the seven-argument one, which fills in 128 bits
 * and false for both flags where they are not given. The static block registers the Bouncy Castle
 * provider once, when the class is first initialized.
 */
package com.ixdaria.fileutil;

import java.security.Security;
import java.util.Random;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CryptoConfig {	
	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	private static Random random = new Random();

	private String key = "";
	private String algorithm = "";
	private String mode = "";
	private String padding = "";
	private byte[] iv = { 0x00, 0x00 };
	private int ivOffset = 0;
	private int keySize = 128;
	private boolean useIv = false;
	private boolean useSalt = false;

	public CryptoConfig() {
		// Uses an empty key and algorithm with ECB mode and PKCS7Padding, unlike empty(), which
		// leaves mode and padding empty too.
		this("", "", "ECB", "PKCS7Padding");
	}

	public CryptoConfig(String key, String algorithm, String mode, String padding) {
		this(key, algorithm, mode, padding, 128);
	}

	public CryptoConfig(String key, String algorithm, String mode, String padding, int ks) {
		this(key, algorithm, mode, padding, ks, false);
	}
	
	/** Crypto Constructor
	 * @param key
	 * @param algorithm
	 * @param mode
	 * @param padding
	 * @param ks keySize
	 * @param ui useIv
	 */
	public CryptoConfig(String key, String algorithm, String mode, String padding, int ks, boolean ui){
		this(key, algorithm, mode, padding, ks, ui, false);
	}
	
	/** Crypto Constructor
	 * @param key
	 * @param algorithm
	 * @param mode
	 * @param padding
	 * @param ks keySize
	 * @param ui useIv
	 * @param us useSalt
	 */
	public CryptoConfig(String key, String algorithm, String mode, String padding, int ks, boolean ui, boolean us) {
		this.key = key;
		this.algorithm = algorithm;
		this.mode = mode;
		this.padding = padding;
		this.keySize = ks;
		this.useIv = ui;
		this.useSalt = us;
		
		// generate iv
		iv = new byte[2];
		random.nextBytes(iv);
		// Each instance gets two fresh random bytes and an offset from 16 to 31, since the time is
		// masked to its low four bits (0 to 15).
		ivOffset = 16 + (int)(System.currentTimeMillis() & 0xF);
	}

	public String getKey() {
		return key;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public String getMode() {
		return mode;
	}

	public String getPadding() {
		return padding;
	}

	public boolean is128Bit() {
		return (128 == keySize);
	}
	
	public String getKeySizeText() {
		return Integer.toString(keySize);
	}

	public int getKeySize() {
		return keySize;
	}

	public String toString() {
		return "Crypto";
	}

	public boolean isUseIv() {
		return this.useIv;
	}

	public boolean isUseSalt() {
		return useSalt;
	}

	/**
	 * Rebuilds the object through the full constructor, so the copy equals this one but draws its
	 * own random bytes and offset.
	 */
	public Object clone() {
		return new CryptoConfig(key, algorithm, mode, padding, keySize, useIv, useSalt);
	}

	/**
	 * Compares the seven settings only; the random bytes and offset are left out, so two instances
	 * built from the same arguments are equal.
	 */
	public boolean equals(Object obj) {
		if (!((null != obj) && (obj instanceof CryptoConfig))) {
			return false;
		}
		CryptoConfig c = (CryptoConfig) obj;
		return (key.equals(c.getKey()) && algorithm.equals(c.getAlgorithm()) && mode.equals(c.getMode()) && padding.equals(c.getPadding())
				&& keySize == c.getKeySize() && useIv == c.isUseIv() && useSalt == c.isUseSalt());
	}

	public static CryptoConfig empty() {
		return new CryptoConfig("", "", "", "");
	}

}
