/*
 * Callback for a click, long click or menu click on a list item, given its position and view.
 */
package com.lansavel.player.pro.view_controllers;

import android.view.View;

public interface ItemActionListener
{
    void onItemClick (int position, View view);
    void onItemLongClick (int position, View view);
    void onItemMenuClick (int position, View view);
}
