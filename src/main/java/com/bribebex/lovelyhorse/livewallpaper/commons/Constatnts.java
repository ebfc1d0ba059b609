/*
 * Holds the preferences file name, the keys stored in it with their default string values, and the
 * named and numeric horse speed options.
 */
package com.bribebex.lovelyhorse.livewallpaper.commons;

public abstract class Constatnts {


    public static final String SHRED_PREF_FILE_NAME="SharedPrefdoc";
    public static final String BACKGROUNDS_CATEGORY_KEY = "Back";
    public static final String DEFAULT_BACKGROUNDS_CATEGORY_VALUE = "1";
    public static final String SOUND_STATUS_KEY = "Music";
    public static final String DEFAULT_SOUND_STATUS_VALUE = "2";

    public static final String HORSE_MOVING_SPEED_KEY = "Speed";
    /**
     * The default is the middle entry of ALL_TYPE_SPEED, which sits at the same position as 3 in
     * All_Speeds.
     */
    public static final String DEFAULT_HORSE_MOVING_SPEED = "Medium";
    public static final int[] All_Speeds = { 2,3,5};
    public static final String[] ALL_TYPE_SPEED = {"Low","Medium","High"};
}
