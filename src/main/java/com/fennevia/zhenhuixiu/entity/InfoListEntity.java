package com.fennevia.zhenhuixiu.entity;

/**
 * 资讯的一条: element of NewsEntity's "infoList" groups; first-commit code reads none of its fields.
 */
public class InfoListEntity {
}
