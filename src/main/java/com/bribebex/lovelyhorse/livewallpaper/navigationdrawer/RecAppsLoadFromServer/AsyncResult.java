/*
 * Callback that receives a JSON object when an asynchronous operation completes.
 */
package com.bribebex.lovelyhorse.livewallpaper.navigationdrawer.RecAppsLoadFromServer;

import org.json.JSONObject;

public interface AsyncResult {


    public void onResult(JSONObject object);
}
