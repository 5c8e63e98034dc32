/*
 * Stand-in for the com.home.lib ad item: the stored ad unit ids, fu for the interstitial and bn
 * for the banner.
 */
package com.home.lib.item;

public class ItemAdm {
    public String fu;
    public String bn;
}
