/*
 * Stand-in for the maker's HTTP client (com.iflytek.mobilex.uniform.VolleyWrapper): the listener
 * of one request, called on the main thread.
 */
package com.iflytek.mobilex.uniform;

import com.iflytek.mobilex.volley.VolleyError;

public class VolleyWrapper {

    public interface IResponseListener {
        void onResponse(String response);

        void onError(VolleyError error);
    }
}
