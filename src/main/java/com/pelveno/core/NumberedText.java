/*
 * Pairs a text string with an integer number; the no-argument constructor leaves both at their
 * defaults.
 */
package com.pelveno.core;

/**
 * 带编号的文本
 */
public final class NumberedText {
    String text;
    int number;

    public NumberedText() {
    }

    NumberedText(String text, int number) {
        this.text = text;
        this.number = number;
    }
}
