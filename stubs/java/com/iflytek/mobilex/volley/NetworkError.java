/*
 * Stand-in for the maker's HTTP client (com.iflytek.mobilex.volley.NetworkError): one kind of failed request.
 */
package com.iflytek.mobilex.volley;

public class NetworkError extends VolleyError {

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
