/*
 * Stand-in for the com.home.lib store of the ad item: it reads the item from SharedPreferences
 * "home_lib" (keys "fu" and "bn") and gives null when none is stored.
 */
package com.home.lib.until;

import android.content.Context;
import android.content.SharedPreferences;

import com.home.lib.item.ItemAdm;

public class ShareUntil {
    private SharedPreferences preferences;

    public ShareUntil(Context context) {
        preferences = context.getSharedPreferences("home_lib", Context.MODE_PRIVATE);
    }

    public ItemAdm getItem() {
        if (!preferences.contains("bn")) {
            return null;
        }
        ItemAdm itemAdm = new ItemAdm();
        itemAdm.fu = preferences.getString("fu", "");
        itemAdm.bn = preferences.getString("bn", "");
        return itemAdm;
    }
}
