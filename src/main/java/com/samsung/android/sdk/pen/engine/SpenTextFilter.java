/*
 * Limits how many characters an edit may add, as an Android InputFilter. filter works out the room
 * left from the configured limit. It asks checkEmoji to cut the new text so that it fits without
 * splitting a color emoji, and shows a reused toast naming the limit whenever text is cut.
 * SpenTextMeasure supplies emoji lengths; close releases it and clears the context, after which
 * filter lets input through untouched.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sdk.pen.util.SpenEngineUtil;
import com.samsung.android.spen.R$string;

public class SpenTextFilter implements InputFilter {
    private Context mContext;
    private int mLimit;
    /**
     * Created in the constructor and released in close; checkEmoji asks it for the length of a
     * color emoji at the start of a given text.
     */
    private SpenTextMeasure mNativeText;
    private Toast mToastMessage;

    public SpenTextFilter(Context context, int limit) {
        this.mLimit = limit;
        this.mContext = context;
        this.mNativeText = new SpenTextMeasure(this.mContext);
    }

    public void setLimitLength(int limit) {
        this.mLimit = limit;
    }

    public int getLimitLength() {
        return this.mLimit;
    }

    public void close() {
        this.mContext = null;
        this.mNativeText.close();
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence returnSource = null;
        // After close the context is null. Returning null tells the framework to keep the input as
        // typed, so no limit applies.
        if (this.mContext == null) {
            return null;
        }
        // -1 means no limit, the same value as SpenTextBoxInterface.TEXT_INPUT_UNLIMITED, and the
        // source range is returned as it is.
        if (this.mLimit == -1) {
            returnSource = source.subSequence(start, end);
        } else {
            returnSource = checkEmoji(this.mLimit, source, start, end, dest, dstart, dend);
            // A non-null result means the input was cut, including the empty string returned when
            // no room is left, so the toast shows only then.
            if (returnSource != null) {
                showToast(makeMessage(this.mContext));
            }
        }
        return returnSource;
    }

    public String makeMessage(Context context) {
        String toastMsg = null;
        if (this.mContext == null) {
            return null;
        }
        toastMsg = context.getResources().getString(R$string.pen_string_reached_maximum_input);
        // The resource string is formatted with the current limit as its one argument.
        return String.format(toastMsg, new Object[]{Integer.valueOf(this.mLimit)});
    }

    private void showToast(String msg) {
        if (this.mContext != null && msg != null) {
            SpannableString sb = new SpannableString(msg);
            sb.setSpan(new SpenTextFilter$CustomTypefaceSpan(Typeface.DEFAULT), 0, sb.length(), 33);
            // One Toast is made on first use and then reused with new text, so repeated over-limit
            // input replaces the message instead of queueing new ones.
            if (this.mToastMessage == null) {
                this.mToastMessage = Toast.makeText(this.mContext, msg, 0);
                View toastView = this.mToastMessage.getView();
                toastView.getBackground().setColorFilter(-429496730, PorterDuff.Mode.SRC_IN);
                ((TextView) toastView.findViewById(android.R.id.message)).setTextColor(-1);
            } else {
                this.mToastMessage.setText(msg);
                this.mToastMessage.setDuration(0);
            }
            this.mToastMessage.setGravity(80, 0, SpenEngineUtil.getToastYOffset(this.mContext));
            this.mToastMessage.show();
        }
    }

    // Returns null when the whole input fits; otherwise the part that fits without splitting a color emoji.
    public CharSequence checkEmoji(int allowableOutput, CharSequence source, int start, int end, Spanned dest,
            int dstart, int dend) {
        CharSequence returnSource = null;
        // The room left is the limit minus the characters that remain in dest once the replaced
        // range is removed. For example, a limit of 10 with a dest length of 8, replacing nothing,
        // gives 10 - 8 = 2.
        int availableInput = allowableOutput - (dest.length() - (dend - dstart));
        if (availableInput <= 0) {
            return "";
        }
        // Only input longer than the room needs cutting. Continuing the example, pasting 5
        // characters from start 0 gives sourcePosition 2. If a 2-character emoji starts at index
        // 1, then 1 + 2 > 2, and only index 0 is kept.
        if (availableInput < end - start) {
            int sourcePosition = availableInput + start;
            int i = start;
            while (i < sourcePosition) {
                CharSequence emojiCheckText = source.subSequence(i, end);
                int emojiCount = this.mNativeText.getColorEmojiLength(emojiCheckText);
                if (emojiCount > 0) {
                    if (emojiCount + i > sourcePosition) {
                        return source.subSequence(start, i);
                    }
                    // Jumps over the emoji so that its inner characters are not tested as new
                    // starts; the i++ below makes the last step.
                    i += emojiCount - 1;
                }
                i++;
            }
            returnSource = source.subSequence(start, sourcePosition);
        }
        return returnSource;
    }
}
