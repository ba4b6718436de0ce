/*
 * Holds merge and inheritance settings for a type, first set by the constructor and then
 * overridden from XML element attributes. Equality compares all six fields, while the hash mixes
 * only four.
 */
package com.ixdaria.backup;

import org.xml.sax.Attributes;

public abstract class XmlSettings {
	public String type;
	private int priority;
	private int mergeRule;
	private boolean loadInheritable;
	private byte inheritability;
	private boolean recursive;

	public XmlSettings(String type, int priority, int mergeRule, boolean loadInheritable,
					   byte inheritability, boolean recursive) {
		this.type = type;
		this.priority = priority;
		this.mergeRule = mergeRule;
		this.loadInheritable = loadInheritable;
		this.inheritability = inheritability;
		this.recursive = recursive;
	}

	/**
	 * Only attributes that are present overwrite a field, and a boolean becomes true only for
	 * exactly "Y". A malformed number throws NumberFormatException, and any fields updated before
	 * it keep their new values.
	 */
	public void parseAttributes(String ns, String localname, String parts, Attributes attr) {
		if (attr.getValue("type") != null) {
			type = attr.getValue("type");
		}
		if (attr.getValue("priority") != null) {
			priority = Integer.parseInt(attr.getValue("priority"));
		}
		if (attr.getValue("mergeRule") != null) {
			mergeRule = Integer.parseInt(attr.getValue("mergeRule"));
		}
		if (attr.getValue("loadInheritable") != null) {
			loadInheritable = "Y".equals(attr.getValue("loadInheritable"));
		}
		if (attr.getValue("inheritability") != null) {
			inheritability = Byte.parseByte(attr.getValue("inheritability"));
		}
		if (attr.getValue("recursive") != null) {
			recursive = "Y".equals(attr.getValue("recursive"));
		}
	}

	/**
	 * Both flags toggle the same sign bit, so they cancel when both are true: priority 3 and
	 * inheritability 1 with both flags set gives 3 ^ 1 = 2. Leaving out type and mergeRule still
	 * keeps the hashes of equal objects equal.
	 */
	public final int hashCode() {
		return priority ^ (loadInheritable ? Integer.MIN_VALUE : 0)
				^ inheritability ^ (recursive ? Integer.MIN_VALUE : 0);
	}

	public final boolean equals(Object obj) {
		try {
			// A null obj casts without error and then fails the s != null test; an object of
			// another class throws ClassCastException, which is caught below.
			XmlSettings s = (XmlSettings) obj;
			return s != null && this.type.equals(s.type) && this.priority == s.priority
					&& this.mergeRule == s.mergeRule && this.loadInheritable == s.loadInheritable
					&& this.inheritability == s.inheritability && this.recursive == s.recursive;
		} catch (ClassCastException e) {
			// not the same object class
			return false;
		}
	}
}
