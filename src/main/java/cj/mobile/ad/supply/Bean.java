package cj.mobile.ad.supply;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A reward video ad as the ad service describes it: ts, seconds before it may be skipped; tp, its
 * type (p2.AdUtils); t_url, its target; url, its video; uid, the creative's id; price, its bid in fen.
 */
public class Bean implements Serializable {
    private final int ts;
    private final int tp;
    private final String t_url;
    private final String url;
    private final String uid;
    private final int price;

    public Bean(JSONObject json) throws JSONException {
        ts = json.optInt("ts", 5);
        tp = json.optInt("tp");
        t_url = json.optString("t_url");
        url = json.getString("url");
        uid = json.optString("uid");
        price = json.optInt("price");
    }

    public int getTs() {
        return ts;
    }

    public int getTp() {
        return tp;
    }

    public String getT_url() {
        return t_url;
    }

    public String getUrl() {
        return url;
    }

    public String getUid() {
        return uid;
    }

    public int getPrice() {
        return price;
    }
}
