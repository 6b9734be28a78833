/*
 * Turns the currency-list response on the splash screen into database rows. Each entry under
 * results is read into five parallel pending lists on SplashActivity. A second pass then resolves
 * a flag drawable for each entry and saves one row through dbHelper.saveCurrency. Only then are
 * the loading views hidden and the animation started, while a JSON error goes to
 * SplashErrorListener instead.
 */
package app.currency;

import android.view.View;

import com.android.volley.ParseError;
import com.android.volley.Response;

import com.privifen.currencylive.SplashActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SplashResponseListener implements Response.Listener {

    public final SplashActivity activity;

    public SplashResponseListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object o) {
        SplashActivity activity = this.activity;
        JSONObject r = (JSONObject) o;
        try {
            JSONObject object = r.getJSONObject("results");
            JSONArray keys = object.names();
            for (int i = 0; i < keys.length(); i++) {
                // Each value must be an object with id, currencyId, name and currencySymbol. A
                // missing key throws JSONException before the saving loop runs, so no row of this
                // response is saved, though entries read earlier stay in the pending lists.
                String countryId = object.getJSONObject(keys.getString(i)).get("id").toString();
                String currencyId = object.getJSONObject(keys.getString(i)).get("currencyId").toString();
                String countryName = object.getJSONObject(keys.getString(i)).get("name").toString();
                String currencySymbol = object.getJSONObject(keys.getString(i)).get("currencySymbol").toString();

                // pendingImageNames gets the lowercased id, the name of the flag drawable. The loop
                // below reads all five lists back in these same positions.
                activity.pendingImageNames.add(countryId.toLowerCase());
                activity.pendingCountryIds.add(countryId);
                activity.pendingCurrencyIds.add(currencyId);
                activity.pendingCountryNames.add(countryName);
                activity.pendingCurrencySymbols.add(currencySymbol);
            }

            for (int i = 0; i < activity.pendingImageNames.size(); i++) {
                String imagePath = activity.pendingImageNames.get(i);
                // getIdentifier returns 0 when no drawable has that name. In that case the same
                // name with "1" appended is tried, e.g. "xx" then "xx1". If both fail, resId stays
                // 0.
                int resId = activity.getResources().getIdentifier(imagePath, "drawable", activity.getPackageName());
                if (resId == 0)
                  resId = activity.getResources().getIdentifier(activity.pendingImageNames.get(i) + "1", "drawable", activity.getPackageName());

                // The image column stores the resource id as decimal text, e.g. "0" when neither
                // lookup found a drawable.
                String imageId = String.valueOf(resId);
                String countryIdI = activity.pendingCountryIds.get(i);
                String currencyIdI = activity.pendingCurrencyIds.get(i);
                String countryNameI = activity.pendingCountryNames.get(i);
                String currencySymbolI = activity.pendingCurrencySymbols.get(i);

                // Each saveCurrency call opens and closes the writable database, once per entry.
                activity.dbHelper.saveCurrency(
                    imageId,
                    countryIdI,
                    currencyIdI,
                    countryNameI,
                    currencySymbolI
                );
            }
            // These run only after every row is saved. A JSONException skips them and is reported
            // like a failed request, with the error toast.
            activity.requestText.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.GONE);
            activity.startSplashAnimation();
        } catch (JSONException e) {
            e.printStackTrace();
            new SplashErrorListener(activity).onErrorResponse(new ParseError(e));
        }

    }

}
