package com.samsung.android.sdk.pen.settingui.drawing;

import java.util.List;

/**
 * Contract for a pen list layout that names pens by string and reports clicks through
 * OnActionListener.
 */
public interface SpenBrushPenLayoutInterface {

    interface OnActionListener {

        /**
         * Informs that a pen has been clicked.
         * @param penName the name of the clicked pen
         */

        void onPenClicked(String penName, boolean isButton);
    }

    /**
     * Close Pen Layout
     */
    void close();

    /**
     * Sets the pen List.
     * @param penList penList
     */
    void setPenList(List<String> penList);

    /**
     * Changes pen type.
     * @param penName the name of changing pen type
     * @param color penColor
     */
    boolean setPenInfo(String penName, int color);

    /**
     * Sets an action listener.
     * @param listener the listener for specify action event of pen layout
     */
    void setActionListener(OnActionListener listener);

    /**
     * Returns the number of pen
     * @return the number of pen
     */
    int getPenCount();

    /**
     * Returns the location number of pen selected.
     * @return the pen selected number
     */
    int getSelectedPenPosition();

    /**
     * Unselects the selected pen.
     */
    void setUnselectedPen();

}
