/*
 * Carries two reward-point values as strings, one for registering and one for sharing. Either is
 * null until set, and callers must parse them before using them as numbers.
 */
package com.fennevia.zhenhuixiu.entity;

public class ResEntity {
    private String registerRewardPoint;
    private String shareRewardPoint;

    public String getRegisterRewardPoint() {
        return registerRewardPoint;
    }

    public void setRegisterRewardPoint(String registerRewardPoint) {
        this.registerRewardPoint = registerRewardPoint;
    }

    public String getShareRewardPoint() {
        return shareRewardPoint;
    }

    public void setShareRewardPoint(String shareRewardPoint) {
        this.shareRewardPoint = shareRewardPoint;
    }
}
