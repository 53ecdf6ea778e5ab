/*
 * Holds the full detail of one order as a flat set of fields. These cover ids and order number,
 * service and service class, address with longitude and latitude, contact and phone, who placed
 * the order, the planned and the actual engineer, resource and info URLs, appraise ids for both
 * sides, reward data, status code and name, distance, price, add time and order user type. Each
 * field has one getter and one setter and nothing else, so no field depends on another and nothing
 * is validated or converted. Primitive fields start at 0 or 0.0 instead of null.
 */
package com.fennevia.zhenhuixiu.entity;

/**
 * 订单详细信息实体
 *
 */
public class OrderInfoEntity {
    private String orderId;
    private String address;
    /**
     * serviceClassId is an int while serviceId is a String, so the two ids are compared and passed
     * around differently; an unset class id reads 0.
     */
    private int serviceClassId;
    private String serviceName;
    /**
     * orderType and orderUserType are bare int codes with no label field here. status has
     * statusName beside it, but the two are set separately, so a caller changing one must keep the
     * other in step.
     */
    private int orderType;
    private String serviceId;
    private String orderNo;
    private String serviceClassName;
    /**
     * Coordinates are doubles that default to 0.0, so an order whose position was never set looks
     * the same as one at latitude 0, longitude 0.
     */
    private double longitude;
    private double latitude;
    private String description;
    private String phone;
    private String orderFromBy;
    private String orderFromByName;
    private String contact;
    /**
     * The planned and the actual engineer are separate field groups. The plan side keeps only an
     * id and a name, while the fact side adds a code, a head image URL and a phone; setting one
     * group never fills the other.
     */
    private String planEngineerId;
    private String planEngineerName;
    private String factEngineerId;
    private String factEngineerName;
    private String factEngineerCode;
    private String factEngineerHeadImgUrl;
    private String factEngineerPhone;
    /**
     * orderResIdUrls is a single String, not a list, so any splitting into separate URLs is left
     * to the caller.
     */
    private String orderResIdUrls;
    private String orderInfoUrl;
    /**
     * These are two separate appraise ids, each null until its setter runs.
     */
    private String engineerAppraiseId;
    private String employerAppraiseId;
    /**
     * canOfferPrice, isResend and isReward are ints rather than booleans; each reads 0 when never
     * set, so 0 and unset cannot be told apart.
     */
    private int canOfferPrice;
    private int isResend;
    private int isReward;
    /**
     * rewardAmount is an int while price is a String, so the two money values use different types.
     * rewardOn is set independently of isReward and can hold a value whatever that flag says.
     */
    private int rewardAmount;
    private String rewardOn;
    private String statusName;
    private int status;
    /**
     * distance and price are text and pass through without parsing or unit handling.
     */
    private String distance;
    private String price;
    private String addOn;
    private int orderUserType;

    public int getOrderUserType() {
        return orderUserType;
    }

    public void setOrderUserType(int orderUserType) {
        this.orderUserType = orderUserType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceClassId(int serviceClassId) {
        this.serviceClassId = serviceClassId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceClassName(String serviceClassName) {
        this.serviceClassName = serviceClassName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOrderFromBy(String orderFromBy) {
        this.orderFromBy = orderFromBy;
    }

    public void setOrderFromByName(String orderFromByName) {
        this.orderFromByName = orderFromByName;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setPlanEngineerId(String planEngineerId) {
        this.planEngineerId = planEngineerId;
    }

    public void setPlanEngineerName(String planEngineerName) {
        this.planEngineerName = planEngineerName;
    }

    public void setFactEngineerId(String factEngineerId) {
        this.factEngineerId = factEngineerId;
    }

    public void setFactEngineerName(String factEngineerName) {
        this.factEngineerName = factEngineerName;
    }

    public void setFactEngineerCode(String factEngineerCode) {
        this.factEngineerCode = factEngineerCode;
    }

    public void setFactEngineerHeadImgUrl(String factEngineerHeadImgUrl) {
        this.factEngineerHeadImgUrl = factEngineerHeadImgUrl;
    }

    public void setFactEngineerPhone(String factEngineerPhone) {
        this.factEngineerPhone = factEngineerPhone;
    }

    public void setOrderResIdUrls(String orderResIdUrls) {
        this.orderResIdUrls = orderResIdUrls;
    }

    public void setOrderInfoUrl(String orderInfoUrl) {
        this.orderInfoUrl = orderInfoUrl;
    }

    public void setEngineerAppraiseId(String engineerAppraiseId) {
        this.engineerAppraiseId = engineerAppraiseId;
    }

    public void setEmployerAppraiseId(String employerAppraiseId) {
        this.employerAppraiseId = employerAppraiseId;
    }

    public void setCanOfferPrice(int canOfferPrice) {
        this.canOfferPrice = canOfferPrice;
    }

    public void setIsResend(int isResend) {
        this.isResend = isResend;
    }

    public void setIsReward(int isReward) {
        this.isReward = isReward;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setRewardOn(String rewardOn) {
        this.rewardOn = rewardOn;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setAddOn(String addOn) {
        this.addOn = addOn;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getServiceId() {
        return serviceId;
    }

    public int getServiceClassId() {
        return serviceClassId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceClassName() {
        return serviceClassName;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getPhone() {
        return phone;
    }

    public String getOrderFromBy() {
        return orderFromBy;
    }

    public String getOrderFromByName() {
        return orderFromByName;
    }

    public String getContact() {
        return contact;
    }

    public String getPlanEngineerId() {
        return planEngineerId;
    }

    public String getPlanEngineerName() {
        return planEngineerName;
    }

    public String getFactEngineerId() {
        return factEngineerId;
    }

    public String getFactEngineerName() {
        return factEngineerName;
    }

    public String getFactEngineerCode() {
        return factEngineerCode;
    }

    public String getFactEngineerHeadImgUrl() {
        return factEngineerHeadImgUrl;
    }

    public String getFactEngineerPhone() {
        return factEngineerPhone;
    }

    public String getOrderResIdUrls() {
        return orderResIdUrls;
    }

    public String getOrderInfoUrl() {
        return orderInfoUrl;
    }

    public String getEngineerAppraiseId() {
        return engineerAppraiseId;
    }

    public String getEmployerAppraiseId() {
        return employerAppraiseId;
    }

    public int getCanOfferPrice() {
        return canOfferPrice;
    }

    public int getIsResend() {
        return isResend;
    }

    public int getIsReward() {
        return isReward;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardOn() {
        return rewardOn;
    }

    public String getStatusName() {
        return statusName;
    }

    public int getStatus() {
        return status;
    }

    public String getDistance() {
        return distance;
    }

    public String getPrice() {
        return price;
    }

    public String getAddOn() {
        return addOn;
    }
}
