package com.fennevia.zhenhuixiu.entity;

/**
 * 惠币明细的一条: element of HuibiListEntity's "infoList"; first-commit code reads none of its fields.
 */
public class HuibiEntity {
}
