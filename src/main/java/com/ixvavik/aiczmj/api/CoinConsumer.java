/*
 * Spends the user's coins through one server command. consumeCoins starts a background thread,
 * sends the amount, description and type as JSON, and turns the JSON reply into a ResultCallback
 * call. Status "0" yields the new balance, and status "100027" gets a fixed permission-or-upgrade
 * message. Any other status passes on the server's descinfo text, and parse or setup errors become
 * the app's network_error string.
 */
package com.ixvavik.aiczmj.api;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.callback.RequestCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Description: 消耗财币
 */
@Deprecated
public class CoinConsumer {
    /**
     * Used both to send the request and to read string resources for error messages.
     */
    Context context;

    public CoinConsumer(Context context) {
        this.context = context;
    }

    /**
     * Values are sent as strings without changes. callback must be non-null, because every path
     * calls it without a check.
     */
    public void consumeCoins(ResultCallback callback, String consumeCoins, String descInfo, String consumeType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("consumecoins", consumeCoins);
                    param.put("descinfo", descInfo);
                    param.put("consumetype", consumeType);

                    // Gson serializes the map, so the server receives the keys consumecoins,
                    // descinfo and consumetype under command "1043".
                    ApiClient2.requestJson(context, "1043", new Gson().toJson(param), new RequestCallback() {

                        @Override
                        public void onFailed(String message) {
                            callback.onFailed(message);
                        }

                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject json = new JSONObject(data);
                                String status = json.getString("status");
                                if (status.equals("0")) {
                                    String new_coins = json.getString("coins");
                                    callback.onSuccess(new_coins);
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(json.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON, or that lacks the status, coins or
                                // descinfo field its branch reads, ends here as a network error.
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface ResultCallback {
        void onSuccess(String new_coins);

        void onFailed(String msg);
    }
}
