/*
 * Caches a menu row's label and icon; MenuAdapter keeps it as the row's tag.
 */
package com.vr.fragments;

import android.widget.ImageView;
import android.widget.TextView;

final class MenuViewHolder {
    
    TextView label;  
    ImageView icon; 
    final MenuFragment fragment;

    MenuViewHolder(MenuFragment menuFragment) {
    	fragment = menuFragment;
    }
}
