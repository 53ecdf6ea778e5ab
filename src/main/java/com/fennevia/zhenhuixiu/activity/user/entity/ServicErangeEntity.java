/*
 * Describes one service provider the user may join or attach to, as a serializable bean. It
 * carries an id, name, address, distance text, description, an attach level string and two integer
 * codes, level and joinType. The integer codes are used as array indices by their callers.
 */
package com.fennevia.zhenhuixiu.activity.user.entity;

import java.io.Serializable;

/**
 * 可加入/挂靠的服务商家: one row of chooseserviceprovider's "infoList" (SelectedServerActivity,
 * SelectedServerItemAdapter). level indexes the level labels and colours (0-3); joinType the join
 * state labels (0-2).
 */
public class ServicErangeEntity implements Serializable {

    /**
     * A fixed version id means serialized copies still load after compatible changes to the class,
     * instead of failing on a computed id mismatch.
     */
    private static final long serialVersionUID = 1L;

    private String serviceProvideId;
    private String name;
    private String address;
    private String distance;
    private String description;
    /**
     * attachLevel is text, separate from the integer level below. Setting one does not change the
     * other.
     */
    private String attachLevel;
    /**
     * Both codes default to 0 until set. Since callers use them as indices, values outside the
     * documented ranges need checking before that lookup.
     */
    private int level;
    private int joinType;

    public String getServiceProvideId() {
        return serviceProvideId;
    }

    public void setServiceProvideId(String serviceProvideId) {
        this.serviceProvideId = serviceProvideId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAttachLevel() {
        return attachLevel;
    }

    public void setAttachLevel(String attachLevel) {
        this.attachLevel = attachLevel;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }
}
