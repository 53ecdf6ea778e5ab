/*
 * Summarises one service's assessment for an engineer as eight strings. These cover ids, name,
 * image url, a rating level, description, and tag names with matching tag colours, each behind a
 * plain getter and setter.
 */
package com.fennevia.zhenhuixiu.activity.user.entity;

/**
 * 工程师某项服务的评价汇总 (EngineerAssessActivity); level is a rating number as text, tagNames/tagColors comma-separated.
 */
public class ServerAssessEntity {

    private String serviceId;
    private String serviceClassId;
    private String name;
    private String imgUrl;
    /**
     * The level is text, so display code must parse it before using it as a number, for example
     * "4" to 4, and must handle text that does not parse.
     */
    private String level;
    private String description;
    /**
     * Tag names and tag colours are separate comma-separated strings. Nothing in this class ties
     * their entries together, so a caller pairing them by index must handle lists of unequal
     * length.
     */
    private String tagNames;
    private String tagColors;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceClassId() {
        return serviceClassId;
    }

    public void setServiceClassId(String serviceClassId) {
        this.serviceClassId = serviceClassId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTagNames() {
        return tagNames;
    }

    public void setTagNames(String tagNames) {
        this.tagNames = tagNames;
    }

    public String getTagColors() {
        return tagColors;
    }

    public void setTagColors(String tagColors) {
        this.tagColors = tagColors;
    }
}
