/*
 * Holds no adapter code, only OptionType; each constant names one set of menu entries, most of
 * them pairing sharing with an add or remove action.
 */
package it.garsatix.radiodeejay.adapters;

/**
 * Holds the kinds of option menus; ShareUtilities.buildPopUpWithOptionType fills a popup for each.
 */
public class OptionsAdapter {

    public enum OptionType {
        SHARE_BASE,
        ONLY_SHARE,
        SHARE_ADD_TO_ASCOLTADOPO,
        SHARE_REMOVE_FROM_ASCOLTADOPO,
        SHARE_ADD_TO_LEGGIDOPO,
        SHARE_REMOVE_FROM_LEGGIDOPO,
        SHARE_ADD_TO_FAV,
        SHARE_REMOVE_FROM_FAV,
        SHARE_SHARELYRICS_BUY,
        SHARE_BUY,
        ADD_PROGRAM_NOTIF,
        REMOVE_PROGRAM_NOTIF,
        ONLY_ADD_TO_FAV,
        ONLY_REMOVE_FROM_FAV
    }
}
