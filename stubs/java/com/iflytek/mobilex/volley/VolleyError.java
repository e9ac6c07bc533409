/*
 * Stand-in for the maker's HTTP client (com.iflytek.mobilex.volley.VolleyError): a failed request.
 */
package com.iflytek.mobilex.volley;

public class VolleyError extends Exception {

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
