package com.evvenix.support.component.volley;

import com.evvenix.bean.BaseBean;

/**
 * What the DAOs report to their screen; requestId tells one listener's requests apart.
 */
public interface ResponseListener {

    void onStart(int requestId);

    /**
     * result is null when the body was empty or did not parse.
     */
    void onSuccess(int requestId, BaseBean result);

    void onError(VolleyError error, int requestId);
}
