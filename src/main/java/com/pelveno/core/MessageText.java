package com.pelveno.core;

/**
 * Messages of the stamper layer, looked up by their dotted keys.
 */
public final class MessageText {
    private MessageText() {
    }

    /** The message for key: "content.was.already.written" reads "Content was already written". */
    public static String get(String key) {
        String text = key.replace('.', ' ');
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
