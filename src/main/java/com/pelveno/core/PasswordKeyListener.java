/*
 * Key handler on the password field that turns a released Enter into an OK click and a pressed
 * Back into a Cancel click, and consumes Search.
 */
package com.pelveno.core;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

final class PasswordKeyListener
    implements android.view.View.OnKeyListener
{

    private PasswordDialog dialog;

    PasswordKeyListener(PasswordDialog passworddialog)
    {
        dialog = passworddialog;
    }

    public final boolean onKey(View view, int i, KeyEvent keyevent)
    {
        boolean flag = true;
        // Key codes 66, 4 and 84 are Enter, Back and Search, and action 1 is key up while 0 is key
        // down; returning true consumes the key, false leaves it to the field.
        if(keyevent.getAction() == 1 && i == 66)
        {
            Button button1 = dialog.getButton(-1);
            // The button may be absent, in which case the key is still consumed.
            if(button1 != null)
                button1.performClick();
        } else
        if(keyevent.getAction() == 0 && i == 4)
        {
            Button button = dialog.getButton(-2);
            if(button != null)
                button.performClick();
        } else
        if(i != 84)
            flag = false;
        return flag;
    }
}
