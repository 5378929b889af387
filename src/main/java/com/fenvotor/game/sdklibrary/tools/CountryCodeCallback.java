package com.fenvotor.game.sdklibrary.tools;

import com.lorlenor.music.PianoMusicLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Answer of the country-code lookup: the JSON's "country_code" is kept by FunctionMgr and saved in
 * the preferences. A failed request, an error status or an answer without a code changes neither.
 */
class CountryCodeCallback implements Callback
{
    private static final String TAG = "FuncLib";

    @Override
    public void onFailure(Call call, IOException e)
    {
        PianoMusicLog.e(TAG, "CountryCodeCallback onFailure e=" + e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException
    {
        try (ResponseBody body = response.body())
        {
            if (!response.isSuccessful() || body == null)
            {
                PianoMusicLog.e(TAG, "CountryCodeCallback onResponse code=" + response.code());
                return;
            }
            String countryCode = new JSONObject(body.string()).optString("country_code");
            PianoMusicLog.i(TAG, "CountryCodeCallback onResponse countryCode=" + countryCode);
            if (countryCode.isEmpty())
            {
                return;
            }
            FunctionMgr.setCountryCodeByIpWho(countryCode);
            FunctionMgr.setStringForKey(FunctionMgr.mCountryCodeByIpWhoKey, countryCode);
        }
        catch (JSONException e)
        {
            PianoMusicLog.e(TAG, "CountryCodeCallback onResponse json error=" + e);
        }
    }
}
