package com.evvenix.share.interfaces;

import com.evvenix.model.ThirdLoginModel;

/**
 * 第三方登录监听器，登录的所有状态会回调此方法
 */
public interface ThirdLoginListener {
    /**
     * 说明：model 只在登录成功（COMPLETE）时不为空
     */
    void onThirdLoginAction(ShareEnum.PlatformType platformType, ShareEnum.ActionType actionType, ThirdLoginModel model);
}
