/*
 * Stand-in for the maker's HTTP client (com.iflytek.mobilex.volley.TimeoutError): one kind of failed request.
 */
package com.iflytek.mobilex.volley;

public class TimeoutError extends VolleyError {

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
