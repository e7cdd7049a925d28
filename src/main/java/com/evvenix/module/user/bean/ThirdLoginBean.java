package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * Answer to a third-party login that signed no one in: data is an object, but without the user id
 * and token of a UserBean. A refusal (data is the error text) does not parse as this bean.
 */
public class ThirdLoginBean extends BaseBean {

    private ThirdAccount data;

    public ThirdAccount getData() {
        return data;
    }

    public void setData(ThirdAccount data) {
        this.data = data;
    }

    /** The platform account the server does not know yet. */
    public static class ThirdAccount {
    }
}
