package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

/**
 * Answer of competition.ding; only its code is read.
 */
public class MatchSupportBean extends BaseBean {
}
