package com.samsung.android.sdk.pen.document;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An object that holds text; the app's only kind is SpenObjectTextBox.
 */
public abstract class SpenObjectShape extends SpenObjectBase {
    String text;

    /**
     * null while no text was set.
     */
    public String getText() {
        return text;
    }

    @Override
    void assign(SpenObjectBase src) {
        super.assign(src);
        text = ((SpenObjectShape) src).text;
    }

    @Override
    void write(DataOutputStream out) throws IOException {
        super.write(out);
        SpenNoteFile.writeString(out, text);
    }

    @Override
    void read(DataInputStream in) throws IOException {
        super.read(in);
        text = SpenNoteFile.readString(in);
    }
}
