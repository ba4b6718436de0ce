/*
 * Parses a UTF-8 XML stream into a tree of ConfigNode objects, reading one character at a time
 * into the field current. Reader methods start on current and leave it where they stopped, so each
 * caller must know whether to advance. parseReader loops over markup and text and attaches element
 * nodes under currentNode, pushing the parent onto openNodes. closeTagName, set by an end tag or a
 * self-closing tag, tells closeElement to pop back. End of input arrives as the shared
 * eofException, which parseReader accepts only after the root element has closed.
 */
package com.ixdaria.backup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Stack;

public class XmlParser {
 private Reader reader;
 private Stack openNodes;
 private ConfigNode document;
 private ConfigNode currentNode;
 private char current;
 private String closeTagName;

 /**
  * A single shared instance, so parseReader can tell end of input from other errors by identity.
  */
 private static final ConfigException eofException =
  new ConfigException("unexpected end of document");

 /**
  * Keys omit the semicolon because readEntity stops before it; for example &amp; is looked up as
  * &amp.
  */
 private static Hashtable entities = new Hashtable();
 static {
  entities.put("&quot", "\"");
  entities.put("&apos", "'");
  entities.put("&lt", "<");
  entities.put("&gt", ">");
  entities.put("&amp", "&");
 }

 public static final HeaderSource parseStream(InputStream stream)
   throws ConfigException {
  // A fresh parser per call, so no parse state carries over between streams.
  return new XmlParser().parseInputStream(stream);
 }

 private static final boolean isWhitespace(char c) {
  return c == ' ' || c == '\t' || c == '\r' || c == '\n';
 }

 private static final boolean isNameStart(char c) {
  return Character.isLetter(c) || c == ':' || c == '_';
 }

 private final void readChar() throws ConfigException {
  try {
   current = (char)reader.read();
  }
  catch (IOException e) {
   throw new ConfigException(e.getMessage());
  }
  if (current == '\uFFFF') throw eofException;
 }

 private final void skipWhitespace() throws ConfigException {
  while (isWhitespace(current)) readChar();
 }

 private final String readEntity() throws ConfigException {
  StringBuffer buffer = new StringBuffer();
  buffer.append(current);
  readChar();
  // Collects from & up to but not including ';', accepting only letters, digits and '#'. current
  // is left on ';' for the caller to step past.
  while (current != ';') {
   if (current != '#' && !Character.isLetterOrDigit(current))
    throw new ConfigException("non alphanumeric in character reference");
   buffer.append(current);
   readChar();
  }
  String ref = buffer.toString();
  // Example: &#x41; gives ref &#x41, hex 41 is 65, and the result is A; &#65; reaches the same
  // result through the decimal branch.
  if (ref.startsWith("&#x")) {
   String hex = ref.substring(3);
   int c;
   try {
    c = Integer.parseInt(hex, 16);
   }
   catch (NumberFormatException e) {
    throw new ConfigException("unrecognized character reference");
   }
   return new String(Character.toChars(c));
  }
  else if (ref.startsWith("&#")) {
   String decimal = ref.substring(2);
   int c;
   try {
    c = Integer.parseInt(decimal, 10);
   }
   catch (NumberFormatException e) {
    throw new ConfigException("unrecognized character reference");
   }
   return new String(Character.toChars(c));
  }
  else {
   String entity = (String)entities.get(ref);
   if (entity == null) throw new ConfigException("unrecognized character reference");
   return entity;
  }
 }

 private final String readAttributeValue() throws ConfigException {
  StringBuffer buffer = new StringBuffer();
  char quote;
  // Whichever quote opens the value must also close it. Entities inside are expanded, and a raw <
  // is rejected.
  if (current != '\'' && current != '"') throw new ConfigException("unquoted attribute value");
  quote = current;
  readChar();
  while (current != quote) {
   if (current == '<') throw new ConfigException("unescaped < in attribute value");
   if (current == '&') buffer.append(readEntity());
   else buffer.append(current);
   readChar();
  }
  // Steps past the closing quote and skips whitespace, so current rests on the next attribute name
  // or on the tag end.
  readChar();
  skipWhitespace();
  return buffer.toString();
 }

 private final String readName() throws ConfigException {
  StringBuffer buffer = new StringBuffer();
  if (isNameStart(current)) {
   do {
    buffer.append(current);
    readChar();
   }
   while(Character.isLetterOrDigit(current) || current == '.' || current == '-' ||
    current == '_' || current == ':');
   skipWhitespace();
  }
  else throw new ConfigException("name in tag started without letter, : or _");
  return buffer.toString();
 }

 private final Hashtable readAttributes() throws ConfigException {
  // Stays null when the tag has no attributes, and a repeated attribute name keeps its last value.
  Hashtable table = null;
  while (isNameStart(current)) {
   String name = readName();
   if (current == '=') {
    readChar();
    skipWhitespace();
   }
   else throw new ConfigException("expected = after attribute name");
   String value = readAttributeValue();
   if (table == null) table = new Hashtable();
   table.put(name, value);
  }
  return table;
 }

 private final ConfigNode readDelimited(char terminator)
   throws ConfigException {
  int bufferFill = 0;
  StringBuffer buffer = new StringBuffer();
  // Runs until current is > and the buffer ends with two terminators. For <!-- hi --> the buffer
  // holds ' hi --' when > arrives and is cut to ' hi '. In a comment, -- followed by anything
  // other than > throws.
  while (current != '>' || bufferFill < 2 ||
    buffer.charAt(bufferFill - 2) != terminator ||
    buffer.charAt(bufferFill - 1) != terminator) {
   if (terminator == '-' && bufferFill >= 2 &&
     buffer.charAt(bufferFill - 2) == '-' &&
     buffer.charAt(bufferFill - 1) == '-')
    throw new ConfigException("-- found in comment");
   buffer.append(current);
   bufferFill++;
   readChar();
  }
  // Drops the two trailing terminators; current stays on >, which parseReader steps past.
  buffer.setLength(bufferFill - 2);
  // 32: comment node, 8: CDATA node
  ConfigNode node = new ConfigNode(terminator == '-' ? 32 : 8);
  node.setLabel(buffer.toString());
  return node;
 }

 private final ConfigNode readDoctype() throws ConfigException {
  StringBuffer buffer = new StringBuffer();
  int bracketCount = 0;
  // Counts [ and ] so that a > inside an internal subset does not end the declaration.
  while (current != '>' || bracketCount != 0) {
   buffer.append(current);
   if (current == '[') bracketCount++;
   if (current == ']') bracketCount--;
   readChar();
  }
  ConfigNode node = new ConfigNode(2);//doctype node
  node.setLabel(buffer.toString());
  return node;
 }

 private final String readChars(int count) throws ConfigException {
  StringBuffer buffer = new StringBuffer();
  while (buffer.length() < count) {
   buffer.append(current);
   readChar();
  }
  return buffer.toString();
 }

 private final ConfigNode readDeclaration() throws ConfigException {
  String tag;
  readChar();
  // -- needs two characters, while [CDATA[ and DOCTYPE both have seven, so both other branches
  // read seven.
  if (current == '-') tag = readChars(2);
  else if (current == '[') tag = readChars(7);
  else tag = readChars(7);
  if (tag.equals("--")) return readDelimited('-');
  else if (tag.equals("[CDATA[")) return readDelimited(']');
  else if (tag.equals("DOCTYPE")) return readDoctype();
  else throw new ConfigException("unrecognized <! > tag");
 }

 private final ConfigNode readProcessingInstruction() throws ConfigException {
  readChar();
  ConfigNode node = new ConfigNode(16);//processing instruction node
  node.setName(readName());
  StringBuffer buffer = new StringBuffer();
  char previous = current;
  readChar();
  // Slides a two-character window so the loop stops at ?>, and the ? is never appended. For
  // example <?xml version='1.0'?> gives name xml and label version='1.0'.
  while (previous != '?' || current != '>') {
   buffer.append(previous);
   previous = current;
   readChar();
  }
  node.setLabel(buffer.toString());
  return node;
 }

 private final boolean readTagEnd() throws ConfigException {
  boolean closed = false;
  // Scans to >, recording whether the character just before it was /; /> returns true and a plain
  // > returns false.
  if (current == '/' || current == '>') {
   while (current != '>') {
    closed = current == '/';
    readChar();
   }
   return closed;
  }
  else throw new ConfigException("expected tag close");
 }

 private final ConfigNode readStartTag() throws ConfigException {
  String name = readName();
  ConfigNode node = new ConfigNode(1);//element node
  node.setName(name);
  node.setProperties(readAttributes());
  // A self-closing tag names itself for closing, so closeElement pops it right after it is
  // attached.
  if (readTagEnd()) closeTagName = name;
  return node;
 }

 private final void readEndTag() throws ConfigException {
  readChar();
  closeTagName = readName();
  skipWhitespace();
  if (readTagEnd()) throw new ConfigException("close tag ended with />");
 }

 private final ConfigNode readText() throws ConfigException {
  StringBuffer buffer = new StringBuffer();
  // Stops on < without consuming it, which is why parseReader skips its readChar after a text
  // node.
  while (current != '<') {
   if (current == '&') buffer.append(readEntity());
   else buffer.append(current);
   readChar();
  }
  ConfigNode node = new ConfigNode(4);//text node
  node.setLabel(buffer.toString());
  return node;
 }

 private final void attachNode(ConfigNode node) {
  if (node == null) return;
  currentNode.addChild(node);
  // Only elements become the active parent; every other kind stays a leaf under it.
  if (node.getKind() == 1) {
   openNodes.push(currentNode);
   currentNode = node;//make it the active element
  }
 }

 private final void closeElement() throws ConfigException {
  if (closeTagName == null) return;
  if (openNodes.isEmpty()) throw new ConfigException("tag closure outside root tag");
  // The name must equal getHost of the innermost open element; when it does, the parent is
  // restored.
  if (!closeTagName.equals(currentNode.getHost()))
   throw new ConfigException("mismatched close tag");
  currentNode = (ConfigNode)openNodes.pop();//pop up to the parent element
  closeTagName = null;
 }

 private final ConfigNode parseReader(Reader stream) throws ConfigException {
  try {
   document = new ConfigNode(0);//document node
   currentNode = document;
   openNodes = new Stack();
   closeTagName = null;
   boolean root = false;
   boolean done = false;
   boolean text = false;
   reader = new BufferedReader(stream);
   readChar();
   // Records any content before the first <, so even leading whitespace makes a later <?xml?> an
   // error.
   if (current != '<') text = true;
   skipWhitespace();
   do {
    ConfigNode node = null;
    if (current == '<') {
     readChar();
     switch (current) {
      case '/' : readEndTag(); break;
      case '!' : node = readDeclaration(); break;
      case '?' : node = readProcessingInstruction(); break;
      default  : node = readStartTag();
     }
    }
    else node = readText();
    // root means an element has opened, and done means the root has closed. An element after done,
    // text outside the root, and an xml declaration that is not the first node are all rejected.
    if (node != null) switch (node.getKind()) {
     case 1 :
      if (done) throw new ConfigException("tag found outside root tag");
      root = true;
      break;
     case 4 :
      if (!root || done) throw new ConfigException("character data outside root tag");
      break;
     case 16 :
      if (node.getHost().toLowerCase().equals("xml")) {
       if (root || !document.isLeaf() || text) {
        throw new ConfigException("<?xml?> tag not absolutely first in document");
       }
      }
      break;
    }
    attachNode(node);
    closeElement();
    // Example: for <a/> the start tag is attached, closeElement pops straight back to document,
    // and done becomes true.
    if (!done && root && document == currentNode) done = true;//root element is attached to document
    try {
     // A text node already stopped on <, so advancing here would lose that character.
     if (node == null || node.getKind() != 4) readChar();
     skipWhitespace();
    } catch (ConfigException e) {
     // End of input is accepted only between nodes and only once the root has closed. EOF inside a
     // tag reaches the outer handler instead.
     if (e == eofException) {
      if (!done) throw new ConfigException("no root tag in document");
      try {
       this.reader.close();
       this.reader = null;
      }
      catch (IOException ioe) {
       throw new ConfigException(ioe.getMessage());
      }
      return document;
     }
     else throw e;
    }
   }
   while (true);
  } catch (Exception e) {
   // On any failure the rest of the input is read and appended to the message, and the reader is
   // closed before rethrowing.
   StringBuffer buffer = new StringBuffer();
   try {
    while (true) {
     readChar();
     buffer.append(current);
    }
   } catch (ConfigException ce) {
    try {
     reader.close();
    }
    catch (IOException ioe) {
    }
    throw new ConfigException(e.getMessage() + buffer.toString());
   }
  }
 }


 private final ConfigNode parseInputStream(InputStream stream)
   throws ConfigException {
  try {
   // Java requires the UTF8 charset to be present, so the null branch is not expected to run.
   return parseReader(new InputStreamReader(stream, "UTF8"));
  } catch (UnsupportedEncodingException e) {
   return null;
  }
 }
}
