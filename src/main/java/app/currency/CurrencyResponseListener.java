package app.currency;

import com.android.volley.Response;

import com.privifen.currencylive.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class CurrencyResponseListener implements Response.Listener {

    public final MainActivity activity;
    public final String fromCode;
    public final String toCode;

    public CurrencyResponseListener(MainActivity activity, String fromCode, String toCode) {
        this.activity = activity;
        this.fromCode = fromCode;
        this.toCode = toCode;
    }

    /**
     * The rate key joins both codes with "_", e.g. USD and EUR give "USD_EUR". A missing key
     * throws JSONException, and then the stored rate is used as for an empty one.
     */
    @Override
    public final void onResponse(Object o) {
        MainActivity self = this.activity;
        String _fromCode = this.fromCode;
        String _toCode = this.toCode;
        JSONObject r = (JSONObject) o;

        String rate = "";
        try {
            JSONObject results = r.getJSONObject("results");
            JSONObject object = results.getJSONObject(_fromCode + "_" + _toCode);
            rate = object.getString("val");
            if (rate.isEmpty()) {
                self.convertOffline(_fromCode, _toCode);
            } else {
                // The rate is stored before it is shown, so later offline conversions can read it.
                self.saveCurrencyPair(_fromCode, _toCode, rate);
                self.showConversion(rate);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            self.convertOffline(_fromCode, _toCode);
        }

    }

}
