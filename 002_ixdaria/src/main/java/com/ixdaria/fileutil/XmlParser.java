/*
 * Turns a UTF-8 XML byte stream into a tree of ConfigNode objects. parseReader loops over the
 * input and dispatches on the character after each '<' to a read method. All read methods share
 * the one-character lookahead held in current. addNode and closeNode keep the open-element stack.
 * parseReader enforces one root element, no text outside it, and <?xml?> only at the very start.
 * End of input is signalled by one shared exception instance.
 */
package com.ixdaria.fileutil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Stack;

public class XmlParser {
	/**
	 * Sentinel thrown by advance at end of input; parseReader detects a clean finish by comparing
	 * against this exact instance.
	 */
	private static final UnspecifiedVmException endOfDocument = new UnspecifiedVmException("unexpected end of document");
	/**
	 * Keys keep the leading '&' and drop the ';' because readReference builds names that way, e.g.
	 * "&amp".
	 */
	private static Hashtable entities;
	private Reader reader;
	private char current;
	/**
	 * Set by an end tag or a self-closing start tag, then checked and cleared by closeNode after
	 * each step of the main loop.
	 */
	private String pendingCloseTag;
	private ConfigNode root;
	private ConfigNode currentNode;
	private Stack openNodes;

	public static ConfigTree parse(final InputStream stream) throws UnspecifiedVmException {
		final XmlParser parser = new XmlParser();
		return parser.parseStream(stream);
	}

	private static boolean isWhitespace(final char c) {
		return c==0x20 || c==0x09 || c==0x0d || c==0x0a;
	}

	private static boolean isNameStart(final char c) {
		return Character.isLetter(c) || c==':' || c=='_';
	}

	private void advance() throws UnspecifiedVmException {
		try {
			current = (char) reader.read();
		} catch (IOException ioe) {
			throw new UnspecifiedVmException(ioe.getMessage());
		}
		if (current=='\uffff')
			throw endOfDocument;
	}

	private void skipWhitespace() throws UnspecifiedVmException {
		while (isWhitespace(current))
			advance();
	}

	/**
	 * Starts on '&' and stops with ';' as the lookahead. "&#x41" parses hex 41 and "&#65" parses
	 * decimal 65, both giving "A". The hex form is tested first because it also starts with "&#".
	 * Any other name must be in entities.
	 */
	private String readReference() throws UnspecifiedVmException {
		final StringBuffer buffer=new StringBuffer();
		buffer.append(current);
		advance();
		while (current!=';') {
			if (current=='#' || Character.isLetterOrDigit(current)) {
				buffer.append(current);
				advance();
			} else {
				throw new UnspecifiedVmException("non alphanumeric in character reference");
			}
		}
		final String name=buffer.toString();
		if (name.startsWith("&#x")) {
			final String hex=name.substring(3);
			try {
				return new String(Character.toChars(Integer.parseInt(hex,16)));
			} catch (NumberFormatException nfe) {
				throw new UnspecifiedVmException("unrecognized character reference");
			}
		}
		if (name.startsWith("&#")) {
			final String dec=name.substring(2);
			try {
				return new String(Character.toChars(Integer.parseInt(dec,10)));
			} catch (NumberFormatException nfe) {
				throw new UnspecifiedVmException("unrecognized character reference");
			}
		}
		final String entity=(String)entities.get(name);
		if (entity==null)
			throw new UnspecifiedVmException("unrecognized character reference");
		return entity;
	}

	/**
	 * Needs a quote of either kind, expands references and rejects a raw '<'. It then steps past
	 * the closing quote and any trailing whitespace.
	 */
	private String readAttributeValue() throws UnspecifiedVmException {
		final StringBuffer buffer=new StringBuffer();
		if (current=='\'' || current=='"') {
			final char quote=current;
			advance();
			while (current!=quote) {
				if (current=='<')
					throw new UnspecifiedVmException("unescaped < in attribute value");
				if (current=='&')
					buffer.append(readReference());
				else
					buffer.append(current);
				advance();
			}
			advance();
			skipWhitespace();
			return buffer.toString();
		}
		throw new UnspecifiedVmException("unquoted attribute value");
	}

	private String readName() throws UnspecifiedVmException {
		if (!isNameStart(current))
			throw new UnspecifiedVmException("name in tag started without letter, : or _");
		final StringBuffer buffer=new StringBuffer();
		do {
			buffer.append(current);
			advance();
		} while (Character.isLetterOrDigit(current) || current=='.' || current=='-' || current=='_' || current==':');
		skipWhitespace();
		return buffer.toString();
	}

	/**
	 * Returns null, not an empty table, when the tag has no attributes; a repeated name keeps its
	 * last value.
	 */
	private Hashtable readAttributes() throws UnspecifiedVmException {
		Hashtable hash=null;
		while (isNameStart(current)) {
			final String name=readName();
			if (current!='=')
				throw new UnspecifiedVmException("expected = after attribute name");
			advance();
			skipWhitespace();
			final String value=readAttributeValue();
			if (hash==null)
				hash=new Hashtable();
			hash.put(name,value);
		}
		return hash;
	}

	/**
	 * Entered just after "--" or "[CDATA[". It stops at a '>' preceded by two finalChar characters
	 * and drops those two, so "<!-- hi -->" fills the buffer with " hi --" and yields " hi ".
	 * Inside a comment, "--" not followed by '>' is an error.
	 */
	private ConfigNode readSection(final char finalChar) throws UnspecifiedVmException {
		int size=0;
		final StringBuffer buffer=new StringBuffer();
		while (current!='>' || size<2 || buffer.charAt(size-2)!=finalChar || buffer.charAt(size-1)!=finalChar) {
			if (finalChar=='-' && size>=2 && buffer.charAt(size-2)=='-' && buffer.charAt(size-1)=='-')
				throw new UnspecifiedVmException("-- found in comment");
			buffer.append(current);
			++size;
			advance();
		}
		buffer.setLength(size-2);
		// node type 32: comment, 8: CDATA section
		final ConfigNode node=new ConfigNode(finalChar=='-'?32:8);
		node.setValue(buffer.toString());
		return node;
	}

	/**
	 * Counting brackets keeps a '>' inside an internal subset from ending the declaration; the
	 * stored value starts after "DOCTYPE".
	 */
	private ConfigNode readDoctype() throws UnspecifiedVmException {
		final StringBuffer buffer=new StringBuffer();
		int square=0;
		while (current!='>' || square!=0) {
			buffer.append(current);
			if (current=='[')
				square++;
			if (current==']')
				square--;
			advance();
		}
		// node type 2: declaration
		final ConfigNode node=new ConfigNode(2);
		node.setValue(buffer.toString());
		return node;
	}

	private String readChars(final int size) throws UnspecifiedVmException {
		final StringBuffer buffer=new StringBuffer();
		while (buffer.length()<size) {
			buffer.append(current);
			advance();
		}
		return buffer.toString();
	}

	/**
	 * Reads two chars after a '-' and seven otherwise, then needs an exact "--", "[CDATA[" or
	 * "DOCTYPE".
	 */
	private ConfigNode readBang() throws UnspecifiedVmException {
		advance();
		final String hint;
		if (current=='-') {
			hint=readChars(2);
		} else if (current=='[') {
			hint=readChars(7);
		} else {
			hint=readChars(7);
		}
		if (hint.equals("--"))
			return readSection('-');
		if (hint.equals("[CDATA["))
			return readSection(']');
		if (hint.equals("DOCTYPE"))
			return readDoctype();
		throw new UnspecifiedVmException("unrecognized <! > tag");
	}

	/**
	 * The one-char lag in last keeps the closing '?' out of the value: "<?xml version='1.0'?>"
	 * gives name "xml" and value "version='1.0'".
	 */
	private ConfigNode readProcessingInstruction() throws UnspecifiedVmException {
		advance();
		// node type 16: processing instruction
		final ConfigNode node=new ConfigNode(16);
		node.setName(readName());
		final StringBuffer buffer=new StringBuffer();
		char last=current;
		advance();
		while (last!='?' || current!='>') {
			buffer.append(last);
			last=current;
			advance();
		}
		node.setValue(buffer.toString());
		return node;
	}

	/**
	 * Returns true when the char just before '>' was '/', which marks a self-closing tag; the
	 * lookahead is left on '>'.
	 */
	private boolean readTagEnd() throws UnspecifiedVmException {
		boolean backslash=false;
		if (current=='/' || current=='>') {
			while (current!='>') {
				backslash=current=='/';
				advance();
			}
		} else {
			throw new UnspecifiedVmException("expected tag close");
		}
		return backslash;
	}

	private ConfigNode readStartTag() throws UnspecifiedVmException {
		final String name=readName();
		// node type 1: open tag
		final ConfigNode node=new ConfigNode(1);
		node.setName(name);
		node.setAttributes(readAttributes());
		if (readTagEnd())
			pendingCloseTag=name;
		return node;
	}

	private void readEndTag() throws UnspecifiedVmException {
		advance();
		pendingCloseTag=readName();
		skipWhitespace();
		if (readTagEnd())
			throw new UnspecifiedVmException("close tag ended with />");
	}

	/**
	 * Leaves '<' as the lookahead, so the main loop must not advance after text. Whitespace-only
	 * runs between tags are skipped earlier and produce no node.
	 */
	private ConfigNode readText() throws UnspecifiedVmException {
		final StringBuffer buffer=new StringBuffer();
		while (current!='<') {
			if (current=='&')
				buffer.append(readReference());
			else
				buffer.append(current);
			advance();
		}
		// node type 4: character data
		final ConfigNode node=new ConfigNode(4);
		node.setValue(buffer.toString());
		return node;
	}

	/**
	 * Only element nodes (type 1) become current, with their parent pushed; end tags pass null and
	 * are ignored.
	 */
	private void addNode(final ConfigNode node) {
		if (node==null)
			return;
		currentNode.addChild(node);
		if (node.getDepth()==1) {
			openNodes.push(currentNode);
			currentNode=node;
		}
	}

	/**
	 * An empty stack means the current node is the document root, so no element is open to close.
	 */
	private void closeNode() throws UnspecifiedVmException {
		if (pendingCloseTag==null)
			return;
		if (openNodes.isEmpty())
			throw new UnspecifiedVmException("tag closure outside root tag");
		if (!pendingCloseTag.equals(currentNode.getName()))
			throw new UnspecifiedVmException("mismatched close tag");
		currentNode=(ConfigNode)openNodes.pop();
		pendingCloseTag=null;
	}

	/**
	 * rootReceived turns true once the stack unwinds back to the document node; any later element
	 * or text is then an error.
	 */
	private ConfigNode parseReader(Reader reader) throws UnspecifiedVmException {
		try {
			boolean prolog=true;
			boolean rootReceived=false;
			boolean charsPriorToProlog=false;
			// node type 0: document
			root=new ConfigNode(0);
			currentNode=root;
			openNodes=new Stack();
			pendingCloseTag=null;
			this.reader=new BufferedReader(reader);
			advance();
			// Any leading char other than '<', even whitespace, later makes <?xml?> illegal.
			if (current!='<')
				charsPriorToProlog=true;
			skipWhitespace();
			while (true) {
				ConfigNode node;
				if (current=='<') {
					advance();
					node=null;
					switch (current) {
						case '?': node=readProcessingInstruction(); break;
						case '/': readEndTag(); break;
						case '!': node=readBang(); break;
						default : node=readStartTag();
					}
				} else {
					node=readText();
				}
				if (node!=null) {
					switch (node.getDepth()) {
						case 1: { // open tag
							if (rootReceived)
								throw new UnspecifiedVmException("tag found outside root tag");
							prolog=false;
						} break;
						case 4: { // character data
							if (prolog || rootReceived)
								throw new UnspecifiedVmException("character data outside root tag");
						} break;
						case 16: { // processing instruction
							if (node.getName().toLowerCase().equals("xml")) {
								if (!prolog || !root.isEmpty() || charsPriorToProlog)
									throw new UnspecifiedVmException("<?xml?> tag not absolutely first in document");
							}
						} break;
					}
				}
				addNode(node);
				closeNode();
				if (!rootReceived && !prolog && root==currentNode)
					rootReceived=true;
				try {
					// Text nodes already stop on '<'; all other markup stops on its last char and
					// must be stepped past.
					if (node==null || node.getDepth()!=4)
						advance();
					skipWhitespace();
				} catch (UnspecifiedVmException efe) {
					if (efe!=endOfDocument)
						throw efe;
					// End of input is a normal finish only here, between nodes, and only after the
					// root has closed. Inside markup it reaches the outer handler instead.
					if (!rootReceived)
						throw new UnspecifiedVmException("no root tag in document");
					try {
						this.reader.close();
						this.reader=null;
					} catch (IOException ioe) {
						throw new UnspecifiedVmException(ioe.getMessage());
					}
					return root;
				}
			}
		} catch (Exception exception) {
			// Rethrows any failure with the unread rest of the input appended directly to its
			// message.
			final StringBuffer buffer=new StringBuffer();
			try {
				while (true) {
					advance();
					buffer.append(current);
				}
			} catch (UnspecifiedVmException ignored) {
				// end of stream
			}
			try {
				this.reader.close();
			} catch (IOException ioe) {
			}
			throw new UnspecifiedVmException(exception.getMessage()+buffer.toString());
		}
	}

	private ConfigNode parseStream(InputStream stream) throws UnspecifiedVmException {
		try {
			Reader reader=new InputStreamReader(stream,"UTF8");
			return parseReader(reader);
		} catch (UnsupportedEncodingException uee) {
			return null;
		}
	}

	static {
		entities=new Hashtable();
		entities.put("&quot","\"");
		entities.put("&apos","\'");
		entities.put("&lt","<");
		entities.put("&gt",">");
		entities.put("&amp","&");
	}
}
