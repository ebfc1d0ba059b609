/*
 * Lazily opens one private preferences file and one editor, cached in static fields so every
 * instance shares them, and offers helpers to save and read string values.
 */
package com.bribebex.lovelyhorse.livewallpaper.commons;

import android.app.Application;
import android.content.SharedPreferences;

public class HorseRidingApplication extends Application {

    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    public SharedPreferences createSharedPreferenceFile(){
        if(sharedPreferences==null){
            sharedPreferences = getSharedPreferences(Constatnts.SHRED_PREF_FILE_NAME, MODE_PRIVATE);

        }
        return sharedPreferences;
    }

    public SharedPreferences.Editor createEditorObject(){
        if(editor==null){

            createSharedPreferenceFile();
            // createSharedPreferenceFile must run first, because edit() is called on the static
            // field it fills.
            editor = sharedPreferences.edit();
        }

        return editor;
    }
    public void SaveDataInSharedPrefernceFile(String key, String value){
        editor = createEditorObject();
        editor.putString(key,value);
        // commit writes synchronously, and its boolean result is discarded.
        editor.commit();
    }
    public String getSharedPrfDataFromFile(String sharedPrfDataKey, String default_value){
        return createSharedPreferenceFile().getString(sharedPrfDataKey,default_value);
    }
}
