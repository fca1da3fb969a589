/*
 * Callback through which a list reports a tapped item to its host.
 */
package com.jaltanex.sherlynchopra.interfaces;

public interface ClickItemPosition {
    void clickOnItem(int viewType, int groupPosition, Object data);
}
