package com.ixdaria.backup;

public class TextValue extends ServerReply {
    /**
     * The text.
     */
    private String _text;

    /**
     * The constructor.
     * 
     * @param text
     */
    public TextValue(String text) {
        _text = text;
    }

    public final String toString() {
        return _text;
    }
}
