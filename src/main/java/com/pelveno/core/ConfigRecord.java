/*
 * Holds one record of position, size, visibility, rotation, id and text, and converts it to and
 * from a single pipe-separated line. The parse constructor reads the fields in the order toString
 * writes them. The text field passes through TextCodec in both directions.
 */
package com.pelveno.core;

import java.io.IOException;
import java.util.regex.Pattern;

public final class ConfigRecord {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible;
    public int rotation;
    public String text;
    public int id;

    public ConfigRecord() {
    }

    public ConfigRecord(String line) {
        // Splitting on the literal pipe drops trailing empty fields. The first seven fields are
        // required; the eighth, rotation, is optional and stays 0 when absent.
        String[] values = Pattern.compile("[|]").split(line);
        this.text = "";
        try {
            // If decoding fails, text stays empty and the numeric fields are still parsed.
            this.text = new String(TextCodec.decode(values[0], 16));
        } catch (IOException e) {
        }

        this.id = Integer.parseInt(values[1]);
        this.visible = Boolean.parseBoolean(values[2]);
        this.x = Integer.parseInt(values[3]);
        this.y = Integer.parseInt(values[4]);
        this.width = Integer.parseInt(values[5]);
        this.height = Integer.parseInt(values[6]);
        if(values.length > 7) {
            this.rotation = Integer.parseInt(values[7]);
        }

    }

    @Override
    public String toString() {
        String recordString = "";
        try {
            recordString = TextCodec.encode(this.text.getBytes());
        } catch (IOException e) {
        }

        recordString = recordString + "|" + this.id;
        recordString = recordString + "|" + this.visible;
        recordString = recordString + "|" + this.x;
        recordString = recordString + "|" + this.y;
        recordString = recordString + "|" + this.width;
        recordString = recordString + "|" + this.height;
        recordString = recordString + "|" + this.rotation;
        return recordString;
    }
}
