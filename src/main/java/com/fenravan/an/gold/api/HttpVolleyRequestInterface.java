/*
 * Callback pair: onSuccess gets the reply body, onFail the Volley error.
 */
package com.fenravan.an.gold.api;

import com.android.volley.VolleyError;

public interface HttpVolleyRequestInterface {
    void onSuccess(String result);

    void onFail(VolleyError error);
}
