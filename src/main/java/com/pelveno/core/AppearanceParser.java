/*
 * Scans the string by whitespace-separated tokens and appends each token to one operand list. When
 * an operator token appears, its operands are read from the end of that list, so a later operator
 * of the same kind overrides an earlier one.
 */
package com.pelveno.core;

import java.util.StringTokenizer;

/**
 * Reads a free-text annotation's default appearance (/DA): font and size (Tf), text colour
 * (g, rg or k) and line spacing (TL, kept times 100).
 */
final class AppearanceParser {
    String fontName;
    PdfColor color;
    Float fontSize;
    Integer lineSpacing;

    void parse(String appearance) {
        java.util.ArrayList operands = new java.util.ArrayList();
        for (StringTokenizer tokens = new StringTokenizer(appearance); tokens.hasMoreTokens(); ) {
            String token = tokens.nextToken();
            try {
                if (token.equals("Tf") && operands.size() >= 2) {
                    // substring(1) drops the leading slash of the name, so "/Helv 12 Tf" gives
                    // Helv and 12.0.
                    this.fontName = ((String) operands.get(operands.size() - 2)).substring(1);
                    this.fontSize = Float.valueOf((String) operands.get(operands.size() - 1));
                } else if (token.equals("g") && operands.size() >= 1) {
                    double gray = Double.parseDouble((String) operands.get(operands.size() - 1));
                    this.color = new PdfColor(gray, gray, gray);
                } else if (token.equals("rg") && operands.size() >= 3) {
                    int n = operands.size();
                    this.color = new PdfColor(Double.parseDouble((String) operands.get(n - 3)),
                            Double.parseDouble((String) operands.get(n - 2)), Double.parseDouble((String) operands.get(n - 1)));
                } else if (token.equals("k") && operands.size() >= 4) {
                    int n = operands.size();
                    double black = Double.parseDouble((String) operands.get(n - 1));
                    // CMYK is converted to RGB as (1 - c)(1 - k) per channel; "0 0 0 0.5 k" gives
                    // 0.5 gray.
                    this.color = new PdfColor((1 - Double.parseDouble((String) operands.get(n - 4))) * (1 - black),
                            (1 - Double.parseDouble((String) operands.get(n - 3))) * (1 - black),
                            (1 - Double.parseDouble((String) operands.get(n - 2))) * (1 - black));
                } else if (token.equals("TL") && operands.size() >= 1) {
                    // Kept in hundredths, so "14.5 TL" gives 1450.
                    this.lineSpacing = Math.round(Float.parseFloat((String) operands.get(operands.size() - 1)) * 100);
                }
            } catch (RuntimeException e) {
                // a malformed operand leaves that value unset
            }
            // Operator tokens are appended too, and the list is never cleared.
            operands.add(token);
        }
    }
}
