package com.pelveno.core;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the engine's licence data (an XML document) and checks it: every expire date it gives
 * (yyyy-MM-dd) must not have passed. Data that cannot be read, or an expired date, stops the
 * engine with an IllegalStateException.
 */
public final class DataLoader {
    public static void load(InputStream data) {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("The engine's licence data cannot be read", e);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        Date now = new Date();
        int dates = 0;
        NodeList elements = root.getElementsByTagName("*");
        for (int i = -1; i < elements.getLength(); i++) {
            Element element = i < 0 ? root : (Element) elements.item(i);
            if (!element.hasAttribute("expire")) {
                continue;
            }
            Date expire;
            try {
                expire = format.parse(element.getAttribute("expire"));
            } catch (ParseException e) {
                throw new IllegalStateException("The engine's licence has a bad expiry date");
            }
            // the licence holds through its expiry day
            if (now.getTime() >= expire.getTime() + 24L * 60 * 60 * 1000) {
                throw new IllegalStateException("The engine's licence expired on " + element.getAttribute("expire"));
            }
            dates++;
        }
        if (dates == 0) {
            throw new IllegalStateException("The engine's licence has no expiry date");
        }
    }
}
