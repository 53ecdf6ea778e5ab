package com.fennevia.zhenhuixiu.activity.broker.entity;

import java.io.Serializable;

/**
 * 推广排行的一条: element of BrokerInfoListEntity's "infoList"; first-commit code reads none of its fields.
 */
public class BrokerLevelEntity implements Serializable {
}
