/*
 * Parses a server reply stream into an OkReply or an ErrorReply. The root tag must be "Reply", and
 * its first child carries the status text. A parse failure or an unknown status also yields an
 * ErrorReply, so parseReply never returns null.
 */
package com.ixdaria.fileutil;

import java.io.InputStream;

public abstract class Reply
{

    public static Reply parseReply(InputStream in)
    {
        new XmlUtil();

        try
        {
            ConfigTree tree = XmlUtil.getRoot(XmlUtil.parseStream(in));
            // The root must be the "Reply" element.
            XmlUtil.checkTag(tree, "Reply");
            ConfigTree statusTree = XmlUtil.getChild(tree);
            // The status is read from the root's first child; text other than "OK" or "ERROR"
            // falls through to the unknown-error reply.
            if ("OK".equals(XmlUtil.getText(statusTree)))
            {
                return new OkReply();
            }
            else if ("ERROR".equals(XmlUtil.getText(statusTree)))
            {
                // The error message is the value of the status node's own first child.
                ConfigTree messageTree = XmlUtil.getChild(statusTree);
                return new ErrorReply(messageTree.getValue());
            }
        }
        catch (Exception ex)
        {
            // Exceptions are printed and turned into an ErrorReply prefixed "[Reply.parse]", not
            // rethrown.
            System.out.println( ex.getMessage() );
            return new ErrorReply("[Reply.parse] " + ex);
        }

        return new ErrorReply("[Reply.parse] Unknown error");
    }

}
