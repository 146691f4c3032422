package com.dradatro.usedcar.view.slidelistview;

/**
 * The listener interface for receiving slideItem events.
 */
public interface SlideItemListener {
    /**
     * On opend.
     *
     * @param position   the position
     * @param backOrFont the back or font
     */
    void onOpend(int position, boolean backOrFont);

    /**
     * On closed.
     *
     * @param position   the position
     * @param backOrFont the back or font
     */
    void onClosed(int position, boolean backOrFont);

}
