/*
 * Reacts to the setting panel by passing context-menu show or hide to the owner's toggle listener
 * and keeping the owner's settingVisible flag in step with the panel's visibility.
 */
package lanrelia.control.core.note.canvas;

import android.view.View;

final class CanvasToolStateListener implements SettingViewInterface
{
    final CanvasHelper owner;


    @Override
    public final void onContextMenuChanged(boolean show)
    {
        if (owner.toggleListener != null)
        {
            owner.toggleListener.onToggle(show);
        }
    }


    @Override
    public final void onVisibilityChanged(int visibility)
    {
        if (visibility == View.VISIBLE)
        {
            owner.settingVisible = true;
            // With pen-only input on, showing the panel reassigns the actions of tool types 1 and
            // 2.
            if (owner.penOnlyEnabled)
            {
                owner.surfaceView.setToolTypeAction(1, 1);
                owner.surfaceView.setToolTypeAction(2, 5);
            }
        }
        else
        {
            // Any visibility other than VISIBLE, including INVISIBLE, counts as hidden.
            owner.settingVisible = false;
        }
    }


    CanvasToolStateListener(CanvasHelper canvasHelper)
    {
        owner = canvasHelper;
    }
}
