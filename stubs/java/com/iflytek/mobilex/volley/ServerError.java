/*
 * Stand-in for the maker's HTTP client (com.iflytek.mobilex.volley.ServerError): one kind of failed request.
 */
package com.iflytek.mobilex.volley;

public class ServerError extends VolleyError {

    public ServerError(Throwable cause) {
        super(cause);
    }
}
