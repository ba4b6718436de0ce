/*
 * Holds the settings for reaching a backup server: language, protocol, host, port, a password and
 * its parameter name, a key length and a long list of boolean switches. The constructors give
 * every field a default. load then reads the UTF-8 XML file passed to the File constructor with a
 * SAX parser whose ConfigHandler is given this object. The package-private static setters are how
 * other code writes the fields. Only language, host, protocol, port and the password have readers
 * here. Each setter returns the value it stored, and several write a field whose name differs from
 * their own.
 */
package com.ixdaria.backup;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ConnectionConfig {
	/**
	 * Source for load; it stays null after the no-arg constructor, and load then fails when
	 * FileInputStream is given null.
	 */
	private File file;
	private String language;
	private String protocol;
	private String host;
	private String port;
	/**
	 * Switches fall into groups by name suffix: plain letter, Cap, d, the two CapAlt flags and
	 * flagIdCap; the constructor fixes each default.
	 */
	private boolean flagI;
	private boolean flagL;
	private boolean flagB;
	private boolean flagC;
	private boolean flagE;
	private boolean flagF;
	private boolean flagG;
	private boolean flagH;
	private boolean flagJ;
	private boolean flagK;
	private boolean flagM;
	private boolean flagO;
	private boolean flagQ;
	private boolean flagR;
	private boolean flagS;
	private boolean flagT;
	private boolean flagU;
	private boolean flagW;
	private boolean flagX;
	private boolean flagY;
	private boolean flagZ;
	private boolean flagPCap;
	private boolean flagDCap;
	private boolean flagACap;
	private boolean flagNCap;
	private boolean flagVCap;
	private boolean flagICap;
	private boolean flagLCap;
	private boolean flagBCap;
	private boolean flagCCap;
	private boolean flagECap;
	private boolean flagFCap;
	private boolean flagGCap;
	private boolean flagHCap;
	private boolean flagJCap;
	private boolean flagKCap;
	private boolean flagMCap;
	private boolean flagOCap;
	private boolean flagQCap;
	private boolean flagRCap;
	private boolean flagSCap;
	private boolean flagTCap;
	private boolean flagUCap;
	private boolean flagWCap;
	private boolean flagXCap;
	private boolean flagYCap;
	private boolean flagZCap;
	private boolean flagPd;
	private boolean flagDd;
	private boolean flagAd;
	private boolean flagNd;
	private boolean flagVd;
	private boolean flagIdAlt;
	private boolean flagLd;
	private boolean flagBd;
	private boolean flagCd;
	private boolean flagEd;
	private boolean flagFd;
	private boolean flagGd;
	private boolean flagHd;
	private boolean flagJd;
	private boolean flagKd;
	private boolean flagMd;
	private boolean flagOd;
	private boolean flagQd;
	private boolean flagRd;
	private boolean flagSd;
	private boolean flagTd;
	private boolean flagUd;
	private boolean flagWd;
	private boolean flagXd;
	private boolean flagYd;
	private boolean flagZd;
	private boolean flagPCapAlt;
	private boolean flagDCapAlt;
	private String passwordParam;
	/**
	 * Defaults to an empty string and is read through the static getPassword rather than an
	 * instance getter.
	 */
	private String password;
	/**
	 * Defaults to 128; setKeyLength stores any int without a range check.
	 */
	private int keyLength;
	private boolean flagIdCap;
	
	/**
	 * Every field gets a value here, so an object is usable before load, and the File constructor
	 * relies on this through this().
	 */
	public ConnectionConfig() {
		language = "en";
		protocol = "HTTPS";
		host = "";
		port = "443";
		// flagI, flagL, flagB and flagC start false; the single-letter flags from flagE to flagZ
		// start true.
		flagI = false;
		flagL = false;
		flagB = false;
		flagC = false;
		flagE = true;
		flagF = true;
		flagG = true;
		flagH = true;
		flagJ = true;
		flagK = true;
		flagM = true;
		flagO = true;
		flagQ = true;
		flagR = true;
		flagS = true;
		flagT = true;
		flagU = true;
		flagW = true;
		flagX = true;
		flagY = true;
		flagZ = true;
		// flagPCap through flagUCap start true.
		flagPCap = true;
		flagDCap = true;
		flagACap = true;
		flagNCap = true;
		flagVCap = true;
		flagICap = true;
		flagLCap = true;
		flagBCap = true;
		flagCCap = true;
		flagECap = true;
		flagFCap = true;
		flagGCap = true;
		flagHCap = true;
		flagJCap = true;
		flagKCap = true;
		flagMCap = true;
		flagOCap = true;
		flagQCap = true;
		flagRCap = true;
		flagSCap = true;
		flagTCap = true;
		flagUCap = true;
		// From flagWCap on, every flag starts false, including all d-suffix flags and both CapAlt
		// flags.
		flagWCap = false;
		flagXCap = false;
		flagYCap = false;
		flagZCap = false;
		flagPd = false;
		flagDd = false;
		flagAd = false;
		flagNd = false;
		flagVd = false;
		flagIdAlt = false;
		flagLd = false;
		flagBd = false;
		flagCd = false;
		flagEd = false;
		flagFd = false;
		flagGd = false;
		flagHd = false;
		flagJd = false;
		flagKd = false;
		flagMd = false;
		flagOd = false;
		flagQd = false;
		flagRd = false;
		flagSd = false;
		flagTd = false;
		flagUd = false;
		flagWd = false;
		flagXd = false;
		flagYd = false;
		flagZd = false;
		flagPCapAlt = false;
		flagDCapAlt = false;
		passwordParam = "PWD";
		password = "";
		keyLength = 128;
		flagIdCap = false;
	}

	/**
	 * Does not call load, so callers must invoke it to replace the defaults with values from the
	 * file.
	 */
	public ConnectionConfig(File file) {
		this();
		this.file = file;
	}

	/**
	 * Throws IOException when the file can't be opened or read, SAXException on malformed XML, and
	 * ParserConfigurationException or a SAXException subtype if the factory rejects a feature.
	 */
	public final void load() throws IOException, ParserConfigurationException,
			SAXException {
		// Opened before the try so the finally only closes a stream that exists; a missing file
		// throws FileNotFoundException before any parsing.
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try {
			// The parser gets characters rather than bytes, so the content is decoded as UTF-8
			// whatever encoding the XML declaration names.
			Reader r = new InputStreamReader(in, "UTF8");
			InputSource is = new InputSource(r);
			
			// The handler is given this instance to fill.
			final ConfigHandler handler = new ConfigHandler(this);
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities from the configuration file.
			factory.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			factory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			// Both features must be set before newSAXParser, because the factory applies its
			// settings only to parsers created afterwards.
			final SAXParser theParser = factory.newSAXParser();
			
			// Blocks until the whole document is read and calls the handler along the way; any
			// exception propagates after the finally closes the stream.
			theParser.parse(is, handler);
		} finally {
			// Closing the buffered stream also closes the file; the Reader is not closed on its
			// own.
			in.close();
		}
    }

	/**
	 * Returns the constructor default "en" until something sets it.
	 */
	public final String getLanguage() {
		return this.language;
	}

	/**
	 * Empty string until set, so callers must handle a blank host.
	 */
	public final String getHost() {
		return this.host;
	}

	public final String getProtocol() {
		return this.protocol;
	}

	/**
	 * Port is kept as a String, default "443", and is not parsed here.
	 */
	public final String getPort() {
		return this.port;
	}

	/**
	 * Static and package-private, taking the target as me: only classes in this package can change
	 * settings, and each setter returns the value it stored.
	 */
	static final String setLanguage(ConnectionConfig me, String param) {
		return me.language = param;
	}

	static final String setProtocol(ConnectionConfig me, String param) {
		return me.protocol = param;
	}

	static final String setHost(ConnectionConfig me, String param) {
		return me.host = param;
	}

	static final String setPort(ConnectionConfig me, String param) {
		return me.port = param;
	}

	/**
	 * Writes flagWCap, not flagW; flagW is set by setFlagWLower.
	 */
	static final boolean setFlagW(ConnectionConfig me, boolean param) {
		return me.flagWCap = param;
	}

	/**
	 * Writes flagDCapAlt; flagDCap is set by setFlagDCapAlt.
	 */
	static final boolean setFlagDCap(ConnectionConfig me, boolean param) {
		return me.flagDCapAlt = param;
	}

	static final String setPasswordParam(ConnectionConfig me, String param) {
		return me.passwordParam = param;
	}

	/**
	 * Stores the value exactly as given, null included.
	 */
	static final String setPassword(ConnectionConfig me, String param) {
		return me.password = param;
	}

	/**
	 * Static like the setters, so reading the password also needs package access.
	 */
	static final String getPassword(ConnectionConfig me) {
		return me.password;
	}

	static final int setKeyLength(ConnectionConfig me, int param) {
		return me.keyLength = param;
	}

	/**
	 * Writes flagPCapAlt; flagPCap is set by setFlagPCapAlt.
	 */
	static final boolean setFlagPCap(ConnectionConfig me, boolean param) {
		return me.flagPCapAlt = param;
	}

	/**
	 * flagL, like flagI, flagB and flagC, defaults to false.
	 */
	static final boolean setFlagL(ConnectionConfig me, boolean param) {
		return me.flagL = param;
	}

	static final boolean setFlagI(ConnectionConfig me, boolean param) {
		return me.flagI = param;
	}

	static final boolean setFlagB(ConnectionConfig me, boolean param) {
		return me.flagB = param;
	}

	static final boolean setFlagC(ConnectionConfig me, boolean param) {
		return me.flagC = param;
	}

	/**
	 * flagE through flagZ default to true; these setters can turn them off.
	 */
	static final boolean setFlagE(ConnectionConfig me, boolean param) {
		return me.flagE = param;
	}

	static final boolean setFlagF(ConnectionConfig me, boolean param) {
		return me.flagF = param;
	}

	static final boolean setFlagG(ConnectionConfig me, boolean param) {
		return me.flagG = param;
	}

	static final boolean setFlagH(ConnectionConfig me, boolean param) {
		return me.flagH = param;
	}

	static final boolean setFlagJ(ConnectionConfig me, boolean param) {
		return me.flagJ = param;
	}

	static final boolean setFlagK(ConnectionConfig me, boolean param) {
		return me.flagK = param;
	}

	static final boolean setFlagM(ConnectionConfig me, boolean param) {
		return me.flagM = param;
	}

	static final boolean setFlagO(ConnectionConfig me, boolean param) {
		return me.flagO = param;
	}

	static final boolean setFlagQ(ConnectionConfig me, boolean param) {
		return me.flagQ = param;
	}

	static final boolean setFlagR(ConnectionConfig me, boolean param) {
		return me.flagR = param;
	}

	static final boolean setFlagS(ConnectionConfig me, boolean param) {
		return me.flagS = param;
	}

	static final boolean setFlagT(ConnectionConfig me, boolean param) {
		return me.flagT = param;
	}

	static final boolean setFlagU(ConnectionConfig me, boolean param) {
		return me.flagU = param;
	}

	/**
	 * Writes the single-letter flagW; setFlagW writes flagWCap instead.
	 */
	static final boolean setFlagWLower(ConnectionConfig me, boolean param) {
		return me.flagW = param;
	}

	static final boolean setFlagX(ConnectionConfig me, boolean param) {
		return me.flagX = param;
	}

	/**
	 * Writes flagLCap even though it sits among the single-letter setters.
	 */
	static final boolean setFlagLCap(ConnectionConfig me, boolean param) {
		return me.flagLCap = param;
	}

	static final boolean setFlagY(ConnectionConfig me, boolean param) {
		return me.flagY = param;
	}

	static final boolean setFlagZ(ConnectionConfig me, boolean param) {
		return me.flagZ = param;
	}

	/**
	 * Writes flagPCap, not flagPCapAlt; setFlagPCap does the reverse.
	 */
	static final boolean setFlagPCapAlt(ConnectionConfig me, boolean param) {
		return me.flagPCap = param;
	}

	/**
	 * Writes flagDCap; setFlagDCap writes flagDCapAlt.
	 */
	static final boolean setFlagDCapAlt(ConnectionConfig me, boolean param) {
		return me.flagDCap = param;
	}

	/**
	 * Cap-suffix flags default to true up to flagUCap, and flagWCap through flagZCap to false.
	 */
	static final boolean setFlagACap(ConnectionConfig me, boolean param) {
		return me.flagACap = param;
	}

	static final boolean setFlagNCap(ConnectionConfig me, boolean param) {
		return me.flagNCap = param;
	}

	static final boolean setFlagVCap(ConnectionConfig me, boolean param) {
		return me.flagVCap = param;
	}

	static final boolean setFlagICap(ConnectionConfig me, boolean param) {
		return me.flagICap = param;
	}

	static final boolean setFlagBCap(ConnectionConfig me, boolean param) {
		return me.flagBCap = param;
	}

	static final boolean setFlagCCap(ConnectionConfig me, boolean param) {
		return me.flagCCap = param;
	}

	static final boolean setFlagFCap(ConnectionConfig me, boolean param) {
		return me.flagFCap = param;
	}

	static final boolean setFlagECap(ConnectionConfig me, boolean param) {
		return me.flagECap = param;
	}

	static final boolean setFlagGCap(ConnectionConfig me, boolean param) {
		return me.flagGCap = param;
	}

	static final boolean setFlagHCap(ConnectionConfig me, boolean param) {
		return me.flagHCap = param;
	}

	static final boolean setFlagJCap(ConnectionConfig me, boolean param) {
		return me.flagJCap = param;
	}

	static final boolean setFlagKCap(ConnectionConfig me, boolean param) {
		return me.flagKCap = param;
	}

	static final boolean setFlagMCap(ConnectionConfig me, boolean param) {
		return me.flagMCap = param;
	}

	static final boolean setFlagOCap(ConnectionConfig me, boolean param) {
		return me.flagOCap = param;
	}

	static final boolean setFlagQCap(ConnectionConfig me, boolean param) {
		return me.flagQCap = param;
	}

	static final boolean setFlagRCap(ConnectionConfig me, boolean param) {
		return me.flagRCap = param;
	}

	static final boolean setFlagSCap(ConnectionConfig me, boolean param) {
		return me.flagSCap = param;
	}

	static final boolean setFlagTCap(ConnectionConfig me, boolean param) {
		return me.flagTCap = param;
	}

	static final boolean setFlagUCap(ConnectionConfig me, boolean param) {
		return me.flagUCap = param;
	}

	static final boolean setFlagXCap(ConnectionConfig me, boolean param) {
		return me.flagXCap = param;
	}

	static final boolean setFlagYCap(ConnectionConfig me, boolean param) {
		return me.flagYCap = param;
	}

	static final boolean setFlagZCap(ConnectionConfig me, boolean param) {
		return me.flagZCap = param;
	}

	/**
	 * Every d-suffix flag, flagIdAlt included, defaults to false.
	 */
	static final boolean setFlagPd(ConnectionConfig me, boolean param) {
		return me.flagPd = param;
	}

	static final boolean setFlagDd(ConnectionConfig me, boolean param) {
		return me.flagDd = param;
	}

	static final boolean setFlagAd(ConnectionConfig me, boolean param) {
		return me.flagAd = param;
	}

	static final boolean setFlagNd(ConnectionConfig me, boolean param) {
		return me.flagNd = param;
	}

	static final boolean setFlagVd(ConnectionConfig me, boolean param) {
		return me.flagVd = param;
	}

	/**
	 * Writes flagIdAlt; flagIdCap has its own setter.
	 */
	static final boolean setFlagIdAlt(ConnectionConfig me, boolean param) {
		return me.flagIdAlt = param;
	}

	static final boolean setFlagLd(ConnectionConfig me, boolean param) {
		return me.flagLd = param;
	}

	static final boolean setFlagBd(ConnectionConfig me, boolean param) {
		return me.flagBd = param;
	}

	static final boolean setFlagCd(ConnectionConfig me, boolean param) {
		return me.flagCd = param;
	}

	static final boolean setFlagEd(ConnectionConfig me, boolean param) {
		return me.flagEd = param;
	}

	static final boolean setFlagFd(ConnectionConfig me, boolean param) {
		return me.flagFd = param;
	}

	static final boolean setFlagGd(ConnectionConfig me, boolean param) {
		return me.flagGd = param;
	}

	static final boolean setFlagHd(ConnectionConfig me, boolean param) {
		return me.flagHd = param;
	}

	static final boolean setFlagJd(ConnectionConfig me, boolean param) {
		return me.flagJd = param;
	}

	static final boolean setFlagKd(ConnectionConfig me, boolean param) {
		return me.flagKd = param;
	}

	static final boolean setFlagMd(ConnectionConfig me, boolean param) {
		return me.flagMd = param;
	}

	static final boolean setFlagOd(ConnectionConfig me, boolean param) {
		return me.flagOd = param;
	}

	static final boolean setFlagQd(ConnectionConfig me, boolean param) {
		return me.flagQd = param;
	}

	static final boolean setFlagRd(ConnectionConfig me, boolean param) {
		return me.flagRd = param;
	}

	static final boolean setFlagSd(ConnectionConfig me, boolean param) {
		return me.flagSd = param;
	}

	static final boolean setFlagTd(ConnectionConfig me, boolean param) {
		return me.flagTd = param;
	}

	static final boolean setFlagUd(ConnectionConfig me, boolean param) {
		return me.flagUd = param;
	}

	static final boolean setFlagWd(ConnectionConfig me, boolean param) {
		return me.flagWd = param;
	}

	static final boolean setFlagXd(ConnectionConfig me, boolean param) {
		return me.flagXd = param;
	}

	static final boolean setFlagYd(ConnectionConfig me, boolean param) {
		return me.flagYd = param;
	}

	static final boolean setFlagZd(ConnectionConfig me, boolean param) {
		return me.flagZd = param;
	}

	/**
	 * flagIdCap defaults to false, and no other setter writes it.
	 */
	static final boolean setFlagIdCap(ConnectionConfig me, boolean param) {
		return me.flagIdCap = param;
	}
}
