/*
 * Holds a list of order rows together with login id, token, user id and the tipMsg and returnValue
 * strings. Every member is a plain field with a getter and a setter, and nothing validates,
 * converts or copies what it is given, so the object carries exactly what its caller last set.
 * Each row is an instance of the inner InfoListEntity, which keeps almost all order, engineer,
 * customer and invoice values as strings, plus four int fields. Both classes implement
 * Serializable, so an instance can be written out with all its rows.
 */
package com.fennevia.zhenhuixiu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * renaming a member changes it, and instances serialized before the change then fail to read back
 * with InvalidClassException. There is no explicit constructor, so the default one leaves every
 * field null.
 */
public class OrderInfoListEntity implements Serializable {
    /**
     * Stored by reference: setInfoList keeps the caller's list and getInfoList hands that same
     * list back. Adding or removing rows through either reference changes what this object holds.
     * It stays null until set, so code that iterates it must check for null first.
     */
    private List<InfoListEntity> infoList;
    private String loginId;
    /**
     * tipMsg and returnValue are independent strings; nothing here ties one to the other or checks
     * their contents.
     */
    private String tipMsg;
    private String token;
    private String userId;
    private String returnValue;

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    /**
     * Keeps whatever reference is passed, null included, without copying it. The element type is
     * enforced only by generics at compile time.
     */
    public void setInfoList(List<InfoListEntity> infoList) {
        this.infoList = infoList;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public String getLoginId() {
        return loginId;
    }

    public List<InfoListEntity> getInfoList() {
        return infoList;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getReturnValue() {
        return returnValue;
    }

    /**
     * Non-static inner class, so each row holds a hidden reference to the OrderInfoListEntity it
     * was created in. Outside the outer class it must be created as outer.new InfoListEntity(),
     * and serializing a row also serializes that enclosing object with its whole infoList. It
     * shares only its simple name with UserCommentEntity.InfoListEntity; the two have different
     * fields, so imports must pick the right one.
     */
    public class InfoListEntity implements Serializable {
        private String status;
        private String statusName;
        private String serviceBeginOn;
        private String engineerName;
        private String phone;
        private String other;
        private String contact;
        private String serviceName;
        /**
         * Price is text. Any arithmetic needs a parse by the caller, which fails on an empty or
         * non-numeric string.
         */
        private String price;
        private String serviceId;
        /**
         * One of four int fields, with canAssign, orderUserType and workEngineerIsRead. Unlike the
         * String fields, which start as null, these read back as 0 when never set, so an unset
         * value cannot be told apart from an explicit 0.
         */
        private int isRead;
        private String engineerId;
        private String address;
        private String description;
        private String orderInfoUrl;
        private String orderId;
        /**
         * needInvoice, engineerOnTheWay and employerDepositPaid are held as Strings, not booleans.
         * Any test of them is a string comparison that must also handle null, the value when never
         * set.
         */
        private String needInvoice;
        private String engineerOnTheWay;
        private String employerDepositPaid;
        private String employerDeposit;
        private String orderNo;
        private String invoiceTaxNo;
        private String invoiceOpeningBank;
        private String invoiceBankAccount;
        /**
         * The field and its getInvoiceCompantAddress/setInvoiceCompantAddress accessors share this
         * exact spelling, and the phone field below follows the same pattern. Renaming one without
         * the others breaks the match between field and bean property.
         */
        private String invoiceCompantAddress;
        private String invoiceCompantPhone;
        /**
         * orderDay, orderTime and serviceBeginOn are all plain strings; no date or time format is
         * enforced or parsed here.
         */
        private String orderDay;

        /**
         * The invoice fields from here to invoiceDescription are independent strings. None is
         * cleared or required when needInvoice changes, so stale invoice data stays until each
         * field is overwritten.
         */
        private String invoiceTitle;
        private String invoiceDeliveryAddress;
        private String invoiceDeliveryReceiver;
        private String invoiceDeliveryPhone;
        private String invoiceDescription;
        private String orderTime;
        /**
         * distance is text like price, so sorting or comparing by it needs a numeric parse first.
         * Otherwise "10" orders before "9".
         */
        private String distance;
        private String ancServiceName;
        private String parentServiceName;
        private String serviceClassName;
        /**
         * assignFrom and assignTo are not linked to canAssign; setting any one of the three leaves
         * the others unchanged.
         */
        private String assignFrom;
        private String assignTo;
        private int canAssign;
        private String customerPhone;
        private String customerName;
        private String customerCompany;
        private int orderUserType;
        private int workEngineerIsRead;

        /**
         * addOn is a string with no format enforced here.
         */
        private String addOn;

        /**
         * Each accessor in this class is a plain get/set pair with no side effects. A setter
         * overwrites exactly one field, so the order in which they are called does not matter.
         */
        public String getCustomerCompany() {
            return customerCompany;
        }

        public void setCustomerCompany(String customerCompany) {
            this.customerCompany = customerCompany;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getCustomerPhone() {
            return customerPhone;
        }

        public void setCustomerPhone(String customerPhone) {
            this.customerPhone = customerPhone;
        }

        public int getWorkEngineerIsRead() {
            return workEngineerIsRead;
        }

        public void setWorkEngineerIsRead(int workEngineerIsRead) {
            this.workEngineerIsRead = workEngineerIsRead;
        }

        public String getAssignFrom() {
            return assignFrom;
        }

        public void setAssignFrom(String assignFrom) {
            this.assignFrom = assignFrom;
        }

        public String getAssignTo() {
            return assignTo;
        }

        public void setAssignTo(String assignTo) {
            this.assignTo = assignTo;
        }

        public int getCanAssign() {
            return canAssign;
        }

        public void setCanAssign(int canAssign) {
            this.canAssign = canAssign;
        }

        /**
         * Named getIsRead rather than isIsRead because the field is an int, not a boolean.
         * JavaBeans-style introspection therefore sees a property called isRead.
         */
        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        public int getOrderUserType() {
            return orderUserType;
        }

        public void setOrderUserType(int orderUserType) {
            this.orderUserType = orderUserType;
        }

        public String getServiceClassName() {
            return serviceClassName;
        }

        public void setServiceClassName(String serviceClassName) {
            this.serviceClassName = serviceClassName;
        }

        public String getAddOn() {
            return addOn;
        }

        public void setAddOn(String addOn) {
            this.addOn = addOn;
        }

        public String getAncServiceName() {
            return ancServiceName;
        }

        public void setAncServiceName(String ancServiceName) {
            this.ancServiceName = ancServiceName;
        }

        public String getParentServiceName() {
            return parentServiceName;
        }

        public void setParentServiceName(String parentServiceName) {
            this.parentServiceName = parentServiceName;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getEmployerDeposit() {
            return employerDeposit;
        }

        public void setEmployerDeposit(String employerDeposit) {
            this.employerDeposit = employerDeposit;
        }

        public String getEmployerDepositPaid() {
            return employerDepositPaid;
        }

        public void setEmployerDepositPaid(String employerDepositPaid) {
            this.employerDepositPaid = employerDepositPaid;
        }

        public String getEngineerOnTheWay() {
            return engineerOnTheWay;
        }

        public void setEngineerOnTheWay(String engineerOnTheWay) {
            this.engineerOnTheWay = engineerOnTheWay;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getInvoiceTaxNo() {
            return invoiceTaxNo;
        }

        public void setInvoiceTaxNo(String invoiceTaxNo) {
            this.invoiceTaxNo = invoiceTaxNo;
        }

        public String getInvoiceOpeningBank() {
            return invoiceOpeningBank;
        }

        public void setInvoiceOpeningBank(String invoiceOpeningBank) {
            this.invoiceOpeningBank = invoiceOpeningBank;
        }

        public String getInvoiceBankAccount() {
            return invoiceBankAccount;
        }

        public void setInvoiceBankAccount(String invoiceBankAccount) {
            this.invoiceBankAccount = invoiceBankAccount;
        }

        public String getInvoiceCompantAddress() {
            return invoiceCompantAddress;
        }

        public void setInvoiceCompantAddress(String invoiceCompantAddress) {
            this.invoiceCompantAddress = invoiceCompantAddress;
        }

        public String getInvoiceCompantPhone() {
            return invoiceCompantPhone;
        }

        public void setInvoiceCompantPhone(String invoiceCompantPhone) {
            this.invoiceCompantPhone = invoiceCompantPhone;
        }

        public String getOrderDay() {
            return orderDay;
        }

        public void setOrderDay(String orderDay) {
            this.orderDay = orderDay;
        }

        /**
         * These setters store the reference they receive, null included; the matching getters
         * further down return it unchanged.
         */
        public void setEngineerName(String engineerName) {
            this.engineerName = engineerName;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public void setServiceBeginOn(String serviceBeginOn) {
            this.serviceBeginOn = serviceBeginOn;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setServiceId(String serviceId) {
            this.serviceId = serviceId;
        }

        public void setEngineerId(String engineerId) {
            this.engineerId = engineerId;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setOrderInfoUrl(String orderInfoUrl) {
            this.orderInfoUrl = orderInfoUrl;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setNeedInvoice(String needInvoice) {
            this.needInvoice = needInvoice;
        }

        public String getEngineerName() {
            return engineerName;
        }

        public String getPhone() {
            return phone;
        }

        public String getOther() {
            return other;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getServiceBeginOn() {
            return serviceBeginOn;
        }

        public String getContact() {
            return contact;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getPrice() {
            return price;
        }

        public String getServiceId() {
            return serviceId;
        }

        public String getEngineerId() {
            return engineerId;
        }

        public String getAddress() {
            return address;
        }

        public String getDescription() {
            return description;
        }

        public String getOrderInfoUrl() {
            return orderInfoUrl;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getNeedInvoice() {
            return needInvoice;
        }

        /**
         * The invoice title and delivery accessors follow the same plain pattern, with no checks
         * that the values are consistent with needInvoice.
         */
        public String getInvoiceTitle() {
            return invoiceTitle;
        }

        public void setInvoiceTitle(String invoiceTitle) {
            this.invoiceTitle = invoiceTitle;
        }

        public String getInvoiceDeliveryAddress() {
            return invoiceDeliveryAddress;
        }

        public void setInvoiceDeliveryAddress(String invoiceDeliveryAddress) {
            this.invoiceDeliveryAddress = invoiceDeliveryAddress;
        }

        public String getInvoiceDeliveryReceiver() {
            return invoiceDeliveryReceiver;
        }

        public void setInvoiceDeliveryReceiver(String invoiceDeliveryReceiver) {
            this.invoiceDeliveryReceiver = invoiceDeliveryReceiver;
        }

        public String getInvoiceDeliveryPhone() {
            return invoiceDeliveryPhone;
        }

        public void setInvoiceDeliveryPhone(String invoiceDeliveryPhone) {
            this.invoiceDeliveryPhone = invoiceDeliveryPhone;
        }

        public String getInvoiceDescription() {
            return invoiceDescription;
        }

        public void setInvoiceDescription(String invoiceDescription) {
            this.invoiceDescription = invoiceDescription;
        }
    }
}
