/*
 * Serves the order endpoints under /wx/m/app2/ from in-memory JSON: register loads the catalogue
 * file and the accounts file, takes the order records from HomeRoutes.of(server), and routes every
 * endpoint through add, which answers a failure before the handler runs when the params carry no
 * session account. The constructor and sendOrder pass orders through prepare, which fills missing
 * lists and fields and builds a starting timeline, so the handlers can read those keys without
 * null checks. changeStatus picks a handler by the posted status; each handler checks the order's
 * current status and the caller's role, then calls move and addEvent on the shared order object.
 * OrderDetails reads that timeline back newest first, keeping only the events whose "to" and
 * "role" match the viewer. Other accounts are found by scanning the account file's phones through
 * server.account, and picture addresses come from MediaRoutes.urls.
 */
package com.fennevia.zhenhuixiu.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in's endpoints for orders: details and their timeline, the status changes
 * (changeorderstatus), quotes, the paid phone reveal, dispatch, transfer, payment, the customers'
 * devices, enterprise customers, and the engineers' ratings and partner QR codes.
 * <p>
 * The orders themselves, the sales advisers' customers and the bills are HomeRoutes' (from
 * /backend-home.json, reached through HomeRoutes.of(server)), so that the home screen's lists and
 * these endpoints work on the same records. The catalogues (fault and device types, options,
 * places), the customers' devices, ratings and partner QR codes are /backend-orders.json
 * (stubs/server/backend-orders.json). Accounts are the server's: the session's account is changed
 * in place (balance charges); others are read through server.account(phone).
 * <p>
 * Each order keeps, besides the fields its lists send, its quotes ("offers": engineerId, goOutFee
 * and the items of the quote), and a timeline of events. OrderDetails sends the timeline newest
 * first as infoList, each event shown to the viewer it is for ("to": userIds, "role": viewRoleId);
 * the newest event's status picks the buttons the app shows. A status change is refused (returnValue
 * "0", tipMsg) unless the order is in a status it follows and the account is the one the app
 * offers it to; taking an order needs a certified account (state "2") and, for a personal order,
 * an order balance of at least offerPriceNeedMinBalance; the customer's phone is masked unless the
 * account works on the order or bought it (getorderphone, charged to the balance).
 */
final class OrderRoutes {
    private static final String APP = "/wx/m/app2/";
    private static final String DATA_RESOURCE = "/backend-orders.json";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE_SIZE = 10;
    private static final Set<String> CANCELLABLE = Set.of("2", "3", "4", "20", "21", "22", "23");

    private final BackendServer server;
    private final HomeRoutes home;
    private final JSONObject data;
    /** The phones of the data file's accounts, to find accounts by userId. */
    private final List<String> phones = new ArrayList<>();
    private long nextOrderId = 5200;
    private long nextDeviceId = 7100;

    private OrderRoutes(BackendServer server, HomeRoutes home, JSONObject data, JSONObject accounts) {
        this.server = server;
        this.home = home;
        this.data = data;
        JSONArray list = accounts.getJSONArray("accounts");
        for (int i = 0; i < list.size(); i++) {
            phones.add(list.getJSONObject(i).getString("phone"));
        }
        for (JSONObject order : home.orders()) {
            prepare(order);
        }
    }

    static void register(BackendServer server) {
        OrderRoutes orders = new OrderRoutes(server, HomeRoutes.of(server), load(DATA_RESOURCE),
                load("/backend-data.json"));
        orders.add("OrderDetails", orders::orderDetails);
        orders.add("changeorderstatus", orders::changeStatus);
        orders.add("GetPriceRange", orders::priceRange);
        orders.add("getorderphone", orders::orderPhone);
        orders.add("FaultTypeList", (a, p) -> orders.types("faultTypes", p));
        orders.add("DeviceTypeList", (a, p) -> orders.types("deviceTypes", p));
        orders.add("options", orders::options);
        orders.add("GetLocationId", orders::locationId);
        orders.add("mydevice", orders::myDevice);
        orders.add("sendorder", orders::sendOrder);
        orders.add("getDeliverEngineerList", orders::deliverEngineers);
        orders.add("OrderPayInfo", orders::payInfo);
        orders.add("OrderQrCodePay", orders::qrCodePay);
        orders.add("OrderFeeDivide", orders::feeDivide);
        orders.add("employerDeviceList", orders::deviceList);
        orders.add("employerDeviceGroupList", orders::deviceGroups);
        orders.add("addEmployerDevice", orders::addDevice);
        orders.add("deviceMaintainList", orders::maintainList);
        orders.add("employerDeviceOrderList", orders::deviceServices);
        orders.add("saleEmployerDeviceOrder", orders::sellDeviceServices);
        orders.add("mycustomer", orders::myCustomers);
        orders.add("addnewcustomer", orders::addCustomer);
        orders.add("engineerappraisetypelist", orders::appraiseTypes);
        orders.add("engineerappraiselist", orders::appraiseList);
        orders.add("engineerinfo", orders::engineerInfo);
        orders.add("GetEngineerPartner", orders::partners);
    }

    private interface AccountRoute {
        JSONObject reply(JSONObject account, Map<String, String> params);
    }

    /** Adds an endpoint that needs a logged-in account. */
    private void add(String name, AccountRoute route) {
        server.route(APP + name, params -> {
            JSONObject account = server.sessionAccount(params);
            if (account == null) {
                return BackendServer.fail("登录已失效，请重新登录");
            }
            return route.reply(account, params);
        });
    }

    // ---- order details --------------------------------------------------------------------

    /** OrderDetails (orderId, viewRoleId 0 engineer / 1 sales adviser / 2 consultant): OrderEntity. */
    private JSONObject orderDetails(JSONObject account, Map<String, String> params) {
        JSONObject order = home.order(params.get("orderId"));
        if (order == null) {
            return BackendServer.fail("订单不存在");
        }
        String me = account.getString("userId");
        String role = value(params, "viewRoleId").isEmpty() ? "0" : params.get("viewRoleId");
        int status = order.getIntValue("status");
        JSONObject r = BackendServer.ok();
        for (String key : new String[] {"orderId", "orderNo", "statusName", "serviceId", "serviceName",
                "serviceClassName", "address", "distance", "latitude", "longitude", "provinceId", "cityId",
                "areaId", "contact", "employerId", "description", "price", "wantWorkOn", "snCode",
                "snCodeImgId", "snCodeImgUrl", "deviceId"}) {
            r.put(key, value(order, key));
        }
        r.put("status", status);
        r.put("serviceClassId", order.getIntValue("serviceClassId"));
        r.put("orderUserType", order.getIntValue("orderUserType"));
        r.put("isRead", order.getIntValue("isRead"));
        r.put("employerName", order.getString("contact"));
        r.put("phone", HomeRoutes.phoneFor(order, me));
        r.put("servicesPhone", account.getString("servicesPhone"));

        String engineerId = order.getString("engineerId");
        String transferFrom = order.getString("transferFrom");
        r.put("assignFrom", !transferFrom.isEmpty() && me.equals(engineerId)
                ? name(transferFrom) : order.getString("assignFrom"));
        r.put("assignTo", !transferFrom.isEmpty() && me.equals(engineerId) ? "" : order.getString("assignTo"));
        person(r, "workEngineer", engineerId);
        person(r, "factEngineer", factEngineerId(order));
        JSONArray agents = new JSONArray();
        if (!order.getString("adviserId").isEmpty()) {
            JSONObject adviser = accountById(order.getString("adviserId"));
            JSONObject agent = new JSONObject(true);
            agent.put("id", order.getString("adviserId"));
            agent.put("name", adviser == null ? "" : adviser.getString("name"));
            agent.put("imgUrl", adviser == null ? "" : adviser.getString("headImgUrl"));
            agent.put("phone", adviser == null ? "" : adviser.getString("phone"));
            agents.add(agent);
        }
        r.put("saleAgentInfoList", agents);
        r.put("isSaleAgent", me.equals(order.getString("adviserId")) ? 1 : 0);
        r.put("isAdviser", me.equals(order.getString("adviserId")) ? 1 : 0);
        r.put("isConsultAgent", me.equals(order.getString("consultId")) ? 1 : 0);
        r.put("canAssign", me.equals(engineerId) && (status == 5 || status == 14) ? 1 : 0);
        r.put("canOfferPrice", canQuote(order, me) ? "1" : "0");
        r.put("getPhonePrice", data.getJSONObject("settings").getString("getPhonePrice"));
        r.put("buyPhonePrice", data.getJSONObject("settings").getString("getPhonePrice"));
        r.put("isBuyPhone", order.getJSONArray("phoneBoughtBy").contains(me) ? "1" : "0");
        r.put("dealLevel", order.getIntValue("dealLevel"));
        r.put("isInWarranty", order.getIntValue("isInWarranty"));
        r.put("maxGoHomeFee", order.getIntValue("maxGoHomeFee"));
        r.put("needGoHome", 1);
        r.put("orderSourceTip", order.getIntValue("orderUserType") == 1 && !order.getString("companyName").isEmpty()
                ? "企业订单：" + order.getString("companyName") : "");

        JSONObject deviceType = find(data.getJSONArray("deviceTypes"), "id", order.getString("deviceTypeId"));
        JSONObject mainDevice = deviceType == null ? null : find(data.getJSONArray("deviceTypes"), "id", deviceType.getString("parentId"));
        r.put("deviceTypeId", value(order, "deviceTypeId"));
        r.put("deviceTypeName", deviceType == null ? "" : deviceType.getString("name"));
        r.put("mainDeviceTypeId", mainDevice == null ? "" : mainDevice.getString("id"));
        r.put("mainDeviceTypeName", mainDevice == null ? "" : mainDevice.getString("name"));
        r.put("deviceImgUrl", deviceType == null ? "" : fileHost() + "/upload/device/" + deviceType.getString("id") + ".png");
        JSONObject fault = find(data.getJSONArray("faultTypes"), "id", order.getString("faultTypeId"));
        JSONObject mainFault = fault == null ? null : find(data.getJSONArray("faultTypes"), "id", fault.getString("parentId"));
        r.put("faultTypeId", value(order, "faultTypeId"));
        r.put("faultTypeName", fault == null ? "" : fault.getString("name"));
        r.put("mainFaultTypeId", mainFault == null ? "" : mainFault.getString("id"));
        r.put("mainFaultTypeName", mainFault == null ? "" : mainFault.getString("name"));
        r.put("faultTypeImgUrl", fault == null ? "" : fileHost() + "/upload/fault/" + fault.getString("id") + ".png");
        JSONObject device = find(data.getJSONArray("devices"), "id", order.getString("deviceId"));
        r.put("maintainCount", device == null ? 0 : device.getJSONArray("maintains").size());
        r.put("warrantyState", device != null && device.getIntValue("inWarranty") == 1 ? 1 : 0);
        r.put("canAddEmployerDevice", status == 8 ? "1" : "0");
        r.put("infoList", timeline(order, me, role));
        return r;
    }

    /** The events the viewer sees, newest first, as InfoListEntity records. */
    private JSONArray timeline(JSONObject order, String me, String role) {
        JSONArray events = order.getJSONArray("timeline");
        JSONArray out = new JSONArray();
        for (int i = events.size() - 1; i >= 0; i--) {
            JSONObject event = events.getJSONObject(i);
            JSONArray to = event.getJSONArray("to");
            if ((to != null && !to.contains(me)) || (event.containsKey("role") && !event.getString("role").equals(role))) {
                continue;
            }
            JSONObject info = event.clone();
            for (String key : new String[] {"to", "role", "offers", "modify"}) {
                info.remove(key);
            }
            if (event.getBooleanValue("offers")) {
                JSONArray offers = new JSONArray();
                for (int k = 0; k < order.getJSONArray("offers").size(); k++) {
                    offers.add(offerInfo(order, order.getJSONArray("offers").getJSONObject(k)));
                }
                info.put("offerPriceInfoList", offers);
            }
            if (event.containsKey("modify")) {
                JSONArray modify = new JSONArray();
                modify.add(offerInfo(order, event.getJSONObject("modify")));
                info.put("modifyPriceInfoList", modify);
            }
            out.add(info);
        }
        return out;
    }

    /** An engineer's quote as the sales adviser sees it (OfferPriceInfo). */
    private JSONObject offerInfo(JSONObject order, JSONObject offer) {
        JSONObject engineer = accountById(offer.getString("engineerId"));
        JSONObject info = new JSONObject(true);
        info.put("engineerId", offer.getString("engineerId"));
        info.put("name", engineer == null ? "" : engineer.getString("name"));
        info.put("imgUrl", engineer == null ? "" : engineer.getString("headImgUrl"));
        info.put("phone", engineer == null ? "" : engineer.getString("phone"));
        info.put("starLevel", engineer == null ? "0" : engineer.getString("starCount"));
        info.put("workCount", engineer == null ? "0" : engineer.getString("workCount"));
        info.put("workLevel", engineer == null ? "0" : engineer.getString("level"));
        info.put("engineerTip", engineer == null ? "" : "已接单" + engineer.getString("workCount") + "次");
        info.put("guaranteeAmount", engineer == null ? "0.00" : engineer.getString("deposit"));
        info.put("isGuarantee", engineer == null ? "0" : engineer.getString("isGuarantee"));
        info.put("labelNames", "");
        info.put("labelColors", "");
        info.put("orderUserType", order.getString("orderUserType"));
        info.put("serviceId", order.getString("serviceId"));
        info.put("serviceClassId", order.getString("serviceClassId"));
        info.put("goOutFee", offer.getString("goOutFee"));
        BigDecimal makings = BigDecimal.ZERO;
        BigDecimal labour = BigDecimal.ZERO;
        JSONArray priceList = new JSONArray();
        JSONArray items = offer.getJSONArray("items");
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            makings = makings.add(decimal(item.getString("makingsPrice")));
            labour = labour.add(decimal(item.getString("offerPrice")));
            JSONObject price = new JSONObject(true);
            price.put("faultTypeId", item.getString("faultTypeId"));
            price.put("faultTypeName", item.getString("faultTypeName"));
            price.put("makingsPrice", item.getString("makingsPrice"));
            price.put("offerPrice", item.getString("offerPrice"));
            price.put("description", value(item, "description"));
            price.put("resIds", value(item, "resIds"));
            price.put("resUrls", value(item, "resUrls"));
            priceList.add(price);
        }
        info.put("makingsPrice", money(makings));
        info.put("offerPrice", money(labour));
        info.put("price", money(makings.add(labour)));
        info.put("offerPriceCount", String.valueOf(items.size()));
        info.put("description", items.isEmpty() ? "" : value(items.getJSONObject(0), "description"));
        info.put("resUrls", items.isEmpty() ? "" : value(items.getJSONObject(0), "resUrls"));
        info.put("resIds", items.isEmpty() ? "" : value(items.getJSONObject(0), "resIds"));
        info.put("priceList", priceList);
        return info;
    }

    /** A quote as timeline lines (SubInfoListEntity): 上门费, then each fault's 材料费 and 人工费. */
    private static JSONArray subInfo(JSONObject offer) {
        JSONArray lines = new JSONArray();
        lines.add(line("", "上门费", "", "上门费", offer.getString("goOutFee"), null));
        JSONArray items = offer.getJSONArray("items");
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            lines.add(line(item.getString("faultTypeId"), item.getString("faultTypeName"), item.getString("mainName"),
                    "材料费", item.getString("makingsPrice"), null));
            lines.add(line(item.getString("faultTypeId"), item.getString("faultTypeName"), item.getString("mainName"),
                    "人工费", item.getString("offerPrice"), item));
        }
        return lines;
    }

    private static JSONObject line(String id, String name, String mainName, String label, String val, JSONObject item) {
        JSONObject line = new JSONObject(true);
        line.put("id", id);
        line.put("name", name);
        line.put("mainName", mainName);
        line.put("mainId", "");
        line.put("lable", label);
        line.put("val", val);
        line.put("description", item == null ? "" : value(item, "description"));
        line.put("resUrls", item == null ? "" : value(item, "resUrls"));
        line.put("resIds", item == null ? "" : value(item, "resIds"));
        return line;
    }

    // ---- status changes -------------------------------------------------------------------

    /** changeorderstatus (orderId, status, and each status's own parameters). */
    private JSONObject changeStatus(JSONObject account, Map<String, String> params) {
        JSONObject order = home.order(params.get("orderId"));
        if (order == null) {
            return BackendServer.fail("订单不存在");
        }
        switch (value(params, "status")) {
            case "3":
                return quote(account, order, params);
            case "5":
                return confirmDeal(account, order);
            case "6":
                return modifyQuote(account, order, params);
            case "7":
                return complete(account, order, params);
            case "12":
                return serviceDone(account, order);
            case "13":
                return cashPaid(account, order);
            case "14":
                return transfer(account, order, params);
            case "16":
                return adviserQuote(account, order, params);
            case "17":
                return cannotSolve(account, order, params);
            case "18":
                return continueService(account, order);
            case "19":
                return adviserChangeQuote(account, order, params);
            case "22":
                return confirmFault(account, order, params);
            case "23":
                return takeConsult(account, order);
            case "104":
                return cancel(account, order, params);
            case "201":
                return giveUp(account, order, params);
            default:
                return BackendServer.fail("订单状态有误");
        }
    }

    /**
     * cos(3) (goOutFee, offerPrice = JSON list of QuoteEntity): an engineer's quote. Needs a
     * certified account, an order still open to it, and for a personal order the deposit
     * (orderBalance >= offerPriceNeedMinBalance) and a visiting fee within the customer's maximum.
     * A warranty order (isInWarranty 1) is grabbed: the first quote takes it. ProQuoteOverActivity
     * quotes a total instead (price, reasonDescription, reasonResIds): one item of that price for
     * the order's fault, without a visiting fee.
     */
    private JSONObject quote(JSONObject account, JSONObject order, Map<String, String> params) {
        String me = account.getString("userId");
        if (!"2".equals(account.getString("state"))) {
            return BackendServer.fail("您还没有认证，未认证不能接单");
        }
        if (order.getJSONArray("givenUpBy").contains(me)) {
            return BackendServer.fail("您已放弃该订单");
        }
        if (order.getJSONArray("quotedBy").contains(me)) {
            return BackendServer.fail("您已报价，请勿重复报价");
        }
        if (!canQuote(order, me)) {
            return BackendServer.fail("该订单已不能报价");
        }
        boolean personal = order.getIntValue("orderUserType") == 0;
        if (personal && decimal(account.getString("orderBalance"))
                .compareTo(decimal(account.getString("offerPriceNeedMinBalance"))) < 0) {
            return BackendServer.fail("接单保证金：" + account.getString("offerPriceNeedMinBalance") + "元，您的余额不足，请先充值");
        }
        BigDecimal goOutFee = number(params.get("goOutFee"));
        JSONArray items;
        if (goOutFee == null && params.containsKey("price")) {
            BigDecimal price = number(params.get("price"));
            if (price == null || price.signum() <= 0) {
                return BackendServer.fail("请输入成交总价");
            }
            goOutFee = BigDecimal.ZERO;
            JSONObject item = new JSONObject(true);
            item.put("faultTypeId", value(order, "faultTypeId"));
            item.put("makingsPrice", money(BigDecimal.ZERO));
            item.put("offerPrice", money(price));
            item.put("factMakingsPrice", "");
            item.put("description", value(params, "reasonDescription"));
            item.put("resIds", value(params, "reasonResIds"));
            item.put("resUrls", urls(value(params, "reasonResIds")));
            name(item);
            items = new JSONArray();
            items.add(item);
        } else {
            items = items(params.get("offerPrice"));
        }
        if (goOutFee == null || goOutFee.signum() < 0) {
            return BackendServer.fail("请输入上门检测费");
        }
        if (personal && goOutFee.compareTo(BigDecimal.valueOf(order.getIntValue("maxGoHomeFee"))) > 0) {
            return BackendServer.fail("该用户接受的上门费最高为：" + order.getIntValue("maxGoHomeFee") + "元");
        }
        if (items == null) {
            return BackendServer.fail("请输入材料费、人工费及说明");
        }
        JSONObject offer = new JSONObject(true);
        offer.put("engineerId", me);
        offer.put("goOutFee", money(goOutFee));
        offer.put("items", items);
        order.getJSONArray("offers").add(offer);
        order.getJSONArray("quotedBy").add(me);
        if (order.getIntValue("isInWarranty") == 1) {
            order.put("engineerId", me);
            order.put("price", money(goOutFee.add(total(items))));
            move(order, "5", "服务中");
            addEvent(order, event("5", "抢单成功", "，请尽快联系客户上门服务", null));
            return tip("抢单成功");
        }
        if ("2".equals(order.getString("status"))) {
            move(order, "3", "已报价");
        }
        JSONObject mine = event("3", "您已报价", "，等待客户选择", null);
        mine.put("subInfoList", subInfo(offer));
        mine.put("to", list(me));
        addEvent(order, mine);
        String adviser = order.getString("adviserId");
        if (!personal && !adviser.isEmpty() && !hasOffersEvent(order)) {
            JSONObject offers = event("3", "师傅已报价", "，请选择师傅向客户报价", null);
            offers.put("offers", true);
            offers.put("role", "1");
            offers.put("to", list(adviser));
            addEvent(order, offers);
        }
        return tip("报价成功");
    }

    /** cos(5): the sales adviser confirms the deal he quoted to the customer (status 16). */
    private JSONObject confirmDeal(JSONObject account, JSONObject order) {
        if (!isAdviser(account, order) || !"16".equals(order.getString("status"))) {
            return BackendServer.fail("该订单当前不能成交");
        }
        order.put("engineerId", order.getString("chosenEngineerId"));
        move(order, "5", "服务中");
        addEvent(order, event("5", "订单已成交", "，等待师傅上门服务", null));
        return tip("订单已成交");
    }

    /** cos(6) (offerPrice, serviceType, goOutFee): the working engineer changes his quote during the service. */
    private JSONObject modifyQuote(JSONObject account, JSONObject order, Map<String, String> params) {
        String me = account.getString("userId");
        if (!isEngineer(account, order) || !Set.of("5", "14").contains(order.getString("status"))) {
            return BackendServer.fail("该订单当前不能修改报价");
        }
        JSONArray items = items(params.get("offerPrice"));
        if (items == null) {
            return BackendServer.fail("请补充您的故障信息");
        }
        JSONObject offer = offerOf(order, me);
        JSONObject modified = new JSONObject(true);
        modified.put("engineerId", me);
        BigDecimal goOutFee = number(params.get("goOutFee"));
        modified.put("goOutFee", goOutFee != null ? money(goOutFee) : offer == null ? "0.00" : offer.getString("goOutFee"));
        modified.put("items", items);
        modified.put("serviceType", value(params, "serviceType"));
        if (offer != null) {
            order.getJSONArray("offers").remove(offer);
        }
        order.getJSONArray("offers").add(modified);
        move(order, "6", "已修改报价");
        JSONObject mine = event("6", "您已修改报价", "2".equals(params.get("serviceType")) ? "（返厂维修）" : "（现场维修）", null);
        mine.put("subInfoList", subInfo(modified));
        mine.put("to", list(me));
        addEvent(order, mine);
        if (order.getIntValue("orderUserType") == 1 && !order.getString("adviserId").isEmpty()) {
            JSONObject adviser = event("6", "师傅修改了报价", "，请向客户确认", null);
            adviser.put("subInfoList", subInfo(modified));
            adviser.put("modify", modified);
            adviser.put("role", "1");
            adviser.put("to", list(order.getString("adviserId")));
            addEvent(order, adviser);
        }
        return tip("更改成功");
    }

    /**
     * cos(7) (offerPrice = the completion items with their actual costs, photos and notes,
     * goHomePrice; a company order: payset 1 and roadFee): the working engineer submits the
     * completed service; the order waits for the customer's payment.
     */
    private JSONObject complete(JSONObject account, JSONObject order, Map<String, String> params) {
        if (!isEngineer(account, order) || !Set.of("6", "11", "12", "14", "18", "19").contains(order.getString("status"))) {
            return BackendServer.fail("该订单当前不能提交完成");
        }
        boolean company = order.getIntValue("orderUserType") == 1;
        BigDecimal roadFee = number(params.get("roadFee"));
        if (company && roadFee == null) {
            return BackendServer.fail("请填写差旅费");
        }
        JSONArray items = params.containsKey("offerPrice") ? items(params.get("offerPrice")) : new JSONArray();
        BigDecimal price = number(params.get("price"));
        if (items == null || (items.isEmpty() && price == null)) {
            return BackendServer.fail("请补充说明或者上传图片");
        }
        if (price == null) {
            price = decimal(params.get("goHomePrice")).add(total(items)).add(company ? roadFee : BigDecimal.ZERO);
        }
        JSONObject completion = new JSONObject(true);
        completion.put("items", items);
        completion.put("goHomePrice", value(params, "goHomePrice"));
        completion.put("roadFee", company ? money(roadFee) : "");
        order.put("completion", completion);
        order.put("price", money(price));
        move(order, "7", company ? "待结算" : "待收款");
        List<String> notes = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            notes.add(value(items.getJSONObject(i), "description"));
            if (!value(items.getJSONObject(i), "resUrls").isEmpty()) {
                urls.add(items.getJSONObject(i).getString("resUrls"));
            }
        }
        JSONObject done = event("7", "师傅已提交完成", company ? "，等待企业结算" : "，等待客户付款", String.join("；", notes));
        done.put("resUrls", String.join(",", urls));
        addEvent(order, done);
        return tip("提交完成成功，共计" + money(price) + "元");
    }

    /** cos(12): the working engineer has finished the service (status 5), before submitting it. */
    private JSONObject serviceDone(JSONObject account, JSONObject order) {
        if (!isEngineer(account, order) || !"5".equals(order.getString("status"))) {
            return BackendServer.fail("该订单当前不能完成服务");
        }
        move(order, "12", "服务完成");
        addEvent(order, event("12", "服务已完成", "，请提交完成信息", null));
        return tip("操作成功");
    }

    /**
     * cos(13): the working engineer took the payment of a personal order in cash. The platform's
     * commission is charged to his balance (which may go below zero; then he cannot quote until he
     * pays it up), and the order is finished.
     */
    private JSONObject cashPaid(JSONObject account, JSONObject order) {
        if (!isEngineer(account, order) || !"7".equals(order.getString("status"))) {
            return BackendServer.fail("该订单当前不能收款");
        }
        if (order.getIntValue("orderUserType") == 1) {
            return BackendServer.fail("企业订单由企业结算");
        }
        BigDecimal commission = decimal(order.getString("price"))
                .multiply(decimal(data.getJSONObject("settings").getString("cashCommissionRate")))
                .setScale(2, RoundingMode.HALF_UP);
        home.changeBalance(account, commission.negate(), order.getString("orderNo"), order.getString("orderId"),
                order.getString("serviceClassName"), "现金收款平台佣金", now());
        JSONObject payment = new JSONObject(true);
        payment.put("method", "cash");
        payment.put("price", order.getString("price"));
        order.put("payment", payment);
        finish(order, "（现金收款）");
        return tip("已确认收取现金，平台佣金" + money(commission) + "元已从您的账户扣除");
    }

    /**
     * cos(14) (deliverToId, description, resIds): hands the order to another certified engineer:
     * by its working engineer while serving it (canAssign), by the sales adviser when its engineer
     * could not solve it (17), or to the sales agent himself when he closes a deal (成交并转单).
     */
    private JSONObject transfer(JSONObject account, JSONObject order, Map<String, String> params) {
        String me = account.getString("userId");
        String status = order.getString("status");
        String to = value(params, "deliverToId");
        JSONObject target = accountById(to);
        if (target == null || !"2".equals(target.getString("state"))) {
            return BackendServer.fail("请选择师傅");
        }
        boolean byEngineer = isEngineer(account, order) && Set.of("5", "14").contains(status) && !to.equals(me);
        boolean byAdviser = isAdviser(account, order) && "17".equals(status);
        boolean deal = isAdviser(account, order) && "3".equals(status) && to.equals(me);
        if (!byEngineer && !byAdviser && !deal) {
            return BackendServer.fail("该订单当前不能转单");
        }
        if (byEngineer) {
            order.put("transferFrom", me);
        }
        order.put("engineerId", to);
        order.put("assignTo", target.getString("name"));
        move(order, "14", "已转单");
        JSONObject event = event("14", "订单已转给", target.getString("name"), value(params, "description"));
        event.put("resUrls", urls(value(params, "resIds")));
        addEvent(order, event);
        return tip("转单成功");
    }

    /**
     * cos(16) (engineerId, goOutFee, offerPrice, autoChoosed): the sales adviser quotes to the
     * customer with one engineer's quote (status 3); the engineer is kept for the deal (cos 5).
     */
    private JSONObject adviserQuote(JSONObject account, JSONObject order, Map<String, String> params) {
        if (!isAdviser(account, order) || !"3".equals(order.getString("status"))) {
            return BackendServer.fail("该订单当前不能报价");
        }
        String engineerId = value(params, "engineerId");
        if (offerOf(order, engineerId) == null) {
            return BackendServer.fail("请选择师傅的报价");
        }
        BigDecimal goOutFee = number(params.get("goOutFee"));
        JSONArray items = items(params.get("offerPrice"));
        if (goOutFee == null) {
            return BackendServer.fail("请输入上门检测费");
        }
        if (items == null) {
            return BackendServer.fail("请补充您的故障信息");
        }
        JSONObject offer = new JSONObject(true);
        offer.put("engineerId", engineerId);
        offer.put("goOutFee", money(goOutFee));
        offer.put("items", items);
        order.put("chosenEngineerId", engineerId);
        order.put("autoChoosed", value(params, "autoChoosed"));
        order.put("price", money(goOutFee.add(total(items))));
        move(order, "16", "已向客户报价");
        JSONObject mine = event("16", "已向客户报价", "，客户同意后请确认成交", null);
        mine.put("subInfoList", subInfo(offer));
        mine.put("role", "1");
        mine.put("to", list(account.getString("userId")));
        addEvent(order, mine);
        JSONObject engineer = event("16", "企业已采用您的报价", "，等待客户确认", null);
        engineer.put("to", list(engineerId));
        addEvent(order, engineer);
        return tip("报价成功");
    }

    /** cos(17) (reason, resIds): the working engineer cannot solve the fault. */
    private JSONObject cannotSolve(JSONObject account, JSONObject order, Map<String, String> params) {
        if (!isEngineer(account, order) || !Set.of("5", "14").contains(order.getString("status"))) {
            return BackendServer.fail("该订单当前不能提交");
        }
        move(order, "17", "无法解决");
        JSONObject event = event("17", "师傅无法解决", "，等待重新派单", value(params, "reason"));
        event.put("resUrls", urls(value(params, "resIds")));
        addEvent(order, event);
        return tip("已提交，等待重新派单");
    }

    /** cos(18): the sales adviser accepts the engineer's changed quote (status 6) without asking the customer. */
    private JSONObject continueService(JSONObject account, JSONObject order) {
        if (!account.getString("userId").equals(factEngineerId(order)) || !"6".equals(order.getString("status"))) {
            return BackendServer.fail("该订单当前不能继续服务");
        }
        move(order, "18", "继续服务");
        addEvent(order, event("18", "已同意师傅的新报价", "，请继续服务", null));
        return tip("操作成功");
    }

    /** cos(19) (engineerId, goOutFee, offerPrice): the sales adviser quotes the engineer's changed price to the customer. */
    private JSONObject adviserChangeQuote(JSONObject account, JSONObject order, Map<String, String> params) {
        if (!isAdviser(account, order) || !"6".equals(order.getString("status"))
                || !order.getString("engineerId").equals(params.get("engineerId"))) {
            return BackendServer.fail("该订单当前不能更改报价");
        }
        JSONArray items = items(params.get("offerPrice"));
        BigDecimal goOutFee = number(params.get("goOutFee"));
        if (items == null || goOutFee == null) {
            return BackendServer.fail("请补充您的故障信息");
        }
        JSONObject offer = new JSONObject(true);
        offer.put("engineerId", order.getString("engineerId"));
        offer.put("goOutFee", money(goOutFee));
        offer.put("items", items);
        order.put("price", money(goOutFee.add(total(items))));
        move(order, "19", "已更改报价");
        JSONObject mine = event("19", "已向客户更改报价", "", null);
        mine.put("subInfoList", subInfo(offer));
        mine.put("role", "1");
        mine.put("to", list(account.getString("userId")));
        addEvent(order, mine);
        JSONObject engineer = event("19", "客户已同意新报价", "，请继续服务并提交完成", null);
        engineer.put("to", list(order.getString("engineerId")));
        addEvent(order, engineer);
        return tip("报价成功");
    }

    /**
     * cos(22) (deviceTypeId, faultTypeId, wantworkon, description, resIds, sncode, snImgId,
     * responseLimit, difficultType): the consultant who took the order records the diagnosis;
     * the order is then open to the engineers' quotes (status 2).
     */
    private JSONObject confirmFault(JSONObject account, JSONObject order, Map<String, String> params) {
        if (!account.getString("userId").equals(order.getString("consultTaken")) || !"23".equals(order.getString("status"))) {
            return BackendServer.fail("该订单当前不能确诊");
        }
        JSONObject device = find(data.getJSONArray("deviceTypes"), "id", params.get("deviceTypeId"));
        JSONObject fault = find(data.getJSONArray("faultTypes"), "id", params.get("faultTypeId"));
        if (device == null || device.getString("parentId").isEmpty()) {
            return BackendServer.fail("请选择设备型号");
        }
        if (fault == null || fault.getString("parentId").isEmpty()) {
            return BackendServer.fail("请选择故障类型");
        }
        order.put("deviceTypeId", device.getString("id"));
        order.put("faultTypeId", fault.getString("id"));
        order.put("snCode", value(params, "sncode"));
        order.put("snCodeImgId", value(params, "snImgId"));
        order.put("snCodeImgUrl", urls(value(params, "snImgId")));
        if (!value(params, "wantworkon").isEmpty()) {
            order.put("wantWorkOn", params.get("wantworkon"));
        }
        JSONObject judged = new JSONObject(true);
        judged.put("deviceTypeId", device.getString("id"));
        judged.put("deviceTypeName", device.getString("name"));
        judged.put("mainDeviceTypeId", device.getString("parentId"));
        judged.put("mainDeviceTypeName", find(data.getJSONArray("deviceTypes"), "id", device.getString("parentId")).getString("name"));
        judged.put("faultTypeId", fault.getString("id"));
        judged.put("faultTypeName", fault.getString("name"));
        judged.put("mainFaultTypeId", fault.getString("parentId"));
        judged.put("mainFaultTypeName", find(data.getJSONArray("faultTypes"), "id", fault.getString("parentId")).getString("name"));
        judged.put("description", value(params, "description"));
        judged.put("resUrls", urls(value(params, "resIds")));
        judged.put("sncode", value(params, "sncode"));
        // OrderDetailsConsultView shows the SN picture of a diagnosis (status 22) from snImgId.
        judged.put("snImgId", urls(value(params, "snImgId")));
        judged.put("responseLimit", optionName("1", params.get("responseLimit")));
        judged.put("difficultType", optionName("2", params.get("difficultType")));
        judged.put("wantWorkOn", value(order, "wantWorkOn"));
        JSONObject event = event("22", "咨询师已确诊故障", "", null);
        event.put("consultJudeInfo", judged);
        addEvent(order, event);
        move(order, "2", "待报价");
        addEvent(order, event("2", "等待师傅报价", "", null));
        return tip("确诊成功，订单已派给附近的师傅");
    }

    /** cos(23): a consultant of the company takes the consultation offered to him (status 20/21). */
    private JSONObject takeConsult(JSONObject account, JSONObject order) {
        String me = account.getString("userId");
        if (!"1".equals(account.getString("isCompanyConsult")) || !me.equals(order.getString("consultId"))
                || !Set.of("20", "21").contains(order.getString("status"))) {
            return BackendServer.fail("该订单当前不能接单");
        }
        order.put("consultTaken", me);
        move(order, "23", "已接单");
        addEvent(order, event("23", "咨询师已接单", "，请联系客户并提供诊断记录", null));
        return tip("接单成功");
    }

    /** cos(104) (reason): the order's sales adviser, or the consultant who took it, cancels it. */
    private JSONObject cancel(JSONObject account, JSONObject order, Map<String, String> params) {
        String status = order.getString("status");
        boolean allowed = (isAdviser(account, order) && CANCELLABLE.contains(status))
                || (account.getString("userId").equals(order.getString("consultTaken")) && "23".equals(status));
        if (!allowed) {
            return BackendServer.fail("您不能取消该订单");
        }
        if (value(params, "reason").trim().isEmpty()) {
            return BackendServer.fail("请输入取消原因");
        }
        move(order, "104", "已取消");
        addEvent(order, event("104", "订单已取消", "", "取消原因：" + params.get("reason").trim()));
        return tip("订单已取消");
    }

    /**
     * cos(201) (reason): an engineer gives up an order: one offered to him (2/3) leaves his list;
     * his own order (he is its engineer) is given back, which needs a reason.
     */
    private JSONObject giveUp(JSONObject account, JSONObject order, Map<String, String> params) {
        String me = account.getString("userId");
        if (isEngineer(account, order)) {
            if (value(params, "reason").trim().isEmpty()) {
                return BackendServer.fail("若放弃,请简要说明理由");
            }
            order.put("engineerId", "");
            move(order, "201", "师傅放弃");
            addEvent(order, event("201", "师傅放弃", "", "放弃原因：" + params.get("reason").trim()));
            return tip("已放弃该订单");
        }
        if (!Set.of("2", "3").contains(order.getString("status")) || !order.getString("engineerId").isEmpty()) {
            return BackendServer.fail("该订单不能放弃");
        }
        if (!order.getJSONArray("givenUpBy").contains(me)) {
            order.getJSONArray("givenUpBy").add(me);
        }
        JSONObject event = event("201", "您已放弃该订单", "", value(params, "reason"));
        event.put("to", list(me));
        addEvent(order, event);
        return tip("已放弃该订单");
    }

    // ---- quotes, phone, catalogues --------------------------------------------------------

    /** GetPriceRange (faultTypeId, …): the usual price of the fault (begin, end). */
    private JSONObject priceRange(JSONObject account, Map<String, String> params) {
        JSONArray range = data.getJSONObject("priceRanges").getJSONArray(value(params, "faultTypeId"));
        if (range == null) {
            return BackendServer.fail("暂无预估价格");
        }
        JSONObject reply = BackendServer.ok();
        reply.put("begin", range.getString(0));
        reply.put("end", range.getString(1));
        return reply;
    }

    /** OrderFeeDivide (orderId): the engineer's part of the order's price and the platform's. */
    private JSONObject feeDivide(JSONObject account, Map<String, String> params) {
        JSONObject order = home.order(params.get("orderId"));
        if (order == null) {
            return BackendServer.fail("订单不存在");
        }
        BigDecimal price = decimal(order.getString("price"));
        BigDecimal platform = price.multiply(decimal(data.getJSONObject("settings").getString("cashCommissionRate")))
                .setScale(2, RoundingMode.HALF_UP);
        JSONObject reply = BackendServer.ok();
        reply.put("engineerFee", money(price.subtract(platform)));
        reply.put("platformFee", money(platform));
        return reply;
    }

    /**
     * getorderphone (orderId): the customer's phone. Free to whom may see it; an engineer who
     * quoted buys it for getPhonePrice, charged to his balance, which must cover it.
     */
    private JSONObject orderPhone(JSONObject account, Map<String, String> params) {
        JSONObject order = home.order(params.get("orderId"));
        if (order == null) {
            return BackendServer.fail("订单不存在");
        }
        String me = account.getString("userId");
        if (!HomeRoutes.phoneVisible(order, me)) {
            if (!order.getJSONArray("quotedBy").contains(me) || !Set.of("3", "4").contains(order.getString("status"))) {
                return BackendServer.fail("报价后才能获取用户联系方式");
            }
            BigDecimal price = decimal(data.getJSONObject("settings").getString("getPhonePrice"));
            if (account.getBigDecimal("balance").compareTo(price) < 0) {
                return BackendServer.fail("账户余额不足" + money(price) + "元，请先充值");
            }
            home.changeBalance(account, price.negate(), order.getString("orderNo"), order.getString("orderId"),
                    order.getString("serviceClassName"), "获取用户联系方式", now());
            order.getJSONArray("phoneBoughtBy").add(me);
        }
        JSONObject reply = BackendServer.ok();
        reply.put("phone", order.getString("phone"));
        return reply;
    }

    /** FaultTypeList / DeviceTypeList (parentId, serviceClassId): one level of the tree (DeviceTypeEntity). */
    private JSONObject types(String catalogue, Map<String, String> params) {
        String parentId = value(params, "parentId");
        String classId = value(params, "serviceClassId");
        JSONArray rows = new JSONArray();
        JSONArray types = data.getJSONArray(catalogue);
        for (int i = 0; i < types.size(); i++) {
            JSONObject type = types.getJSONObject(i);
            if (type.getString("parentId").equals(parentId)
                    && (classId.isEmpty() || classId.equals(type.getString("serviceClassId")))) {
                JSONObject row = new JSONObject(true);
                row.put("id", type.getString("id"));
                row.put("name", type.getString("name"));
                row.put("parentId", parentId);
                rows.add(row);
            }
        }
        return list(rows);
    }

    /** options (key 1 response limits, 2 difficulty): OptionsEntity. */
    private JSONObject options(JSONObject account, Map<String, String> params) {
        JSONArray options = data.getJSONObject("options").getJSONArray(value(params, "key"));
        return options == null ? BackendServer.fail("选项不存在") : list(options);
    }

    private String optionName(String key, String id) {
        JSONObject option = find(data.getJSONObject("options").getJSONArray(key), "id", id);
        return option == null ? "" : option.getString("name");
    }

    /** GetLocationId (provinceName, cityName, areaName): their ids. */
    private JSONObject locationId(JSONObject account, Map<String, String> params) {
        JSONArray provinces = data.getJSONArray("locations");
        for (int p = 0; p < provinces.size(); p++) {
            JSONObject province = provinces.getJSONObject(p);
            if (!province.getString("name").equals(params.get("provinceName"))) {
                continue;
            }
            JSONObject city = find(province.getJSONArray("cities"), "name", params.get("cityName"));
            JSONObject area = city == null ? null : find(city.getJSONArray("areas"), "name", params.get("areaName"));
            if (area != null) {
                JSONObject reply = BackendServer.ok();
                reply.put("provinceId", province.getString("id"));
                reply.put("cityId", city.getString("id"));
                reply.put("areaId", area.getString("id"));
                return reply;
            }
        }
        return BackendServer.fail("该地区暂未开通服务");
    }

    // ---- dispatch -------------------------------------------------------------------------

    /** mydevice (key): the SN codes of the sales adviser's customers' devices (SNEntity) holding key. */
    private JSONObject myDevice(JSONObject account, Map<String, String> params) {
        JSONArray devices = data.getJSONObject("companyDevices").getJSONArray(account.getString("userId"));
        String key = value(params, "key");
        JSONArray rows = new JSONArray();
        for (int i = 0; devices != null && i < devices.size(); i++) {
            JSONObject device = devices.getJSONObject(i);
            if (device.getString("code").contains(key) || device.getString("description").contains(key)) {
                rows.add(device);
            }
        }
        return list(rows);
    }

    /**
     * sendorder: a new order. orderUserType 1 (OrderCompanySendActivity): a company sales
     * adviser's order for his customer (userMobile, employerName), open to quotes, or first to his
     * company's consultant when deliverType is "0". orderUserType 0 (OrderSendActivity): an order
     * handed straight to workEngineerId with the agreed goOutFee and offerPrice.
     */
    private JSONObject sendOrder(JSONObject account, Map<String, String> params) {
        String classId = value(params, "serviceClassId");
        String className = data.getJSONObject("serviceClasses").getString(classId);
        if (className == null) {
            return BackendServer.fail("请选择服务类型");
        }
        if (value(params, "address").isEmpty() || value(params, "latitude").isEmpty()) {
            return BackendServer.fail("请选择地址");
        }
        if (value(params, "userMobile").isEmpty()) {
            return BackendServer.fail("请输入联系方式");
        }
        boolean company = "1".equals(params.get("orderUserType"));
        JSONObject engineer = null;
        JSONArray items = null;
        if (company && !"1".equals(account.getString("isCompanyAdviser"))) {
            return BackendServer.fail("您不是企业销售，不能派企业订单");
        }
        if (!company) {
            engineer = accountById(value(params, "workEngineerId"));
            items = items(params.get("offerPrice"));
            if (engineer == null || !"2".equals(engineer.getString("state"))) {
                return BackendServer.fail("请选择师傅");
            }
            if (items == null || number(params.get("goOutFee")) == null) {
                return BackendServer.fail("请输入上门费");
            }
        }
        String serviceId = value(params, "serviceId");
        String orderId = String.valueOf(nextOrderId++);
        LocalDateTime now = LocalDateTime.now();
        JSONObject order = new JSONObject(true);
        order.put("orderId", orderId);
        order.put("orderNo", "ZHX" + now.format(DateTimeFormatter.BASIC_ISO_DATE) + orderId);
        order.put("status", "2");
        order.put("statusName", "待报价");
        order.put("serviceId", serviceId.substring(serviceId.indexOf('|') + 1));
        order.put("serviceName", "办公设备维修");
        order.put("serviceClassName", className);
        order.put("address", params.get("address"));
        order.put("distance", "0.00");
        order.put("price", "");
        order.put("addOn", now.format(TIME));
        order.put("serviceBeginOn", "");
        order.put("orderTime", "");
        order.put("contact", value(params, "employerName"));
        order.put("phone", params.get("userMobile"));
        order.put("orderUserType", company ? 1 : 0);
        order.put("isRead", 0);
        order.put("workEngineerIsRead", 0);
        order.put("assignFrom", company ? "" : account.getString("name"));
        order.put("assignTo", "");
        order.put("engineerId", "");
        order.put("quotedBy", new JSONArray());
        order.put("consultId", "");
        order.put("adviserId", company ? account.getString("userId") : "");
        order.put("companyName", company ? account.getString("companyName") : "");
        order.put("serviceClassId", Integer.parseInt(classId));
        order.put("latitude", params.get("latitude"));
        order.put("longitude", value(params, "longitude"));
        order.put("provinceId", value(params, "provinceId"));
        order.put("cityId", value(params, "cityId"));
        order.put("areaId", value(params, "areaId"));
        order.put("description", value(params, "description"));
        order.put("resUrls", urls(value(params, "resIds")));
        order.put("employerId", "");
        order.put("deviceTypeId", value(params, "deviceTypeId"));
        order.put("faultTypeId", value(params, "faultTypeId"));
        order.put("snCode", value(params, "snCode"));
        order.put("snCodeImgId", value(params, "snImgId"));
        order.put("snCodeImgUrl", urls(value(params, "snImgId")));
        order.put("wantWorkOn", value(params, "wantWorkOn"));
        order.put("dealLevel", number(params.get("workType")) == null ? 1 : Integer.parseInt(params.get("workType")));
        if (company && "0".equals(params.get("deliverType"))) {
            order.put("status", "20");
            order.put("statusName", "待咨询");
            order.put("consultId", consultantOf(account));
        }
        prepare(order);
        if (engineer != null) {
            JSONObject offer = new JSONObject(true);
            offer.put("engineerId", engineer.getString("userId"));
            offer.put("goOutFee", money(number(params.get("goOutFee"))));
            offer.put("items", items);
            order.getJSONArray("offers").add(offer);
            order.getJSONArray("quotedBy").add(engineer.getString("userId"));
            order.put("engineerId", engineer.getString("userId"));
            order.put("price", money(number(params.get("goOutFee")).add(total(items))));
            JSONObject quoted = event("3", "已约定报价", "", null);
            quoted.put("subInfoList", subInfo(offer));
            addEvent(order, quoted);
            move(order, "5", "服务中");
            addEvent(order, event("5", account.getString("name") + "已派单", "，请尽快联系客户上门服务", null));
        }
        home.addOrder(order);
        JSONObject reply = tip("派单成功");
        reply.put("orderId", orderId);
        return reply;
    }

    /** The consultant of the adviser's company (the first account that is one), or "". */
    private String consultantOf(JSONObject adviser) {
        for (String phone : phones) {
            JSONObject account = server.account(phone);
            if ("1".equals(account.getString("isCompanyConsult"))
                    && account.getString("companyName").equals(adviser.getString("companyName"))) {
                return account.getString("userId");
            }
        }
        return "";
    }

    /**
     * getDeliverEngineerList (orderId, or the place lat/lng of a new order): the certified
     * engineers one may hand an order to, nearest first (DeliverEngineerEntity); isArrearage 1 when
     * an engineer's order balance is below the deposit.
     */
    private JSONObject deliverEngineers(JSONObject account, Map<String, String> params) {
        JSONObject order = home.order(params.get("orderId"));
        String lat = order == null ? value(params, "lat") : order.getString("latitude");
        String lng = order == null ? value(params, "lng") : order.getString("longitude");
        List<JSONObject> rows = new ArrayList<>();
        for (String phone : phones) {
            JSONObject engineer = server.account(phone);
            if (!"2".equals(engineer.getString("state")) || engineer.getString("userId").equals(account.getString("userId"))
                    || !("1".equals(engineer.getString("isEngineer")) || "1".equals(engineer.getString("isCompanyEngineer")))) {
                continue;
            }
            double km = distance(lat, lng, engineer.getString("latitude"), engineer.getString("longitude"));
            JSONObject row = new JSONObject(true);
            row.put("id", engineer.getString("userId"));
            row.put("name", engineer.getString("name"));
            row.put("phone", engineer.getString("phone"));
            row.put("distance", km < 0 ? "未知距离" : String.format("%.1fkm", km));
            row.put("km", km < 0 ? Double.MAX_VALUE : km);
            row.put("star", Float.parseFloat(engineer.getString("starCount")));
            row.put("isArrearage", decimal(engineer.getString("orderBalance"))
                    .compareTo(decimal(engineer.getString("offerPriceNeedMinBalance"))) < 0 ? 1 : 0);
            rows.add(row);
        }
        rows.sort((a, b) -> Double.compare(a.getDoubleValue("km"), b.getDoubleValue("km")));
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) {
            row.remove("km");
            list.add(row);
        }
        return list(list);
    }

    // ---- payment --------------------------------------------------------------------------

    /**
     * OrderPayInfo (orderId): what the customer pays for a finished order (status 7) the account
     * works on: the price, his points (100 points take 1 yuan off), coupon, and whether he follows
     * the platform.
     */
    private JSONObject payInfo(JSONObject account, Map<String, String> params) {
        JSONObject order = home.order(params.get("orderId"));
        if (order == null || !isEngineer(account, order) || !"7".equals(order.getString("status"))) {
            return BackendServer.fail("该订单当前不能收款");
        }
        JSONObject employer = employer(order);
        BigDecimal price = decimal(order.getString("price"));
        BigDecimal pointFee = decimal(employer.getString("scorePoint")).divide(BigDecimal.valueOf(100), 2, RoundingMode.DOWN).min(price);
        BigDecimal coupon = decimal(employer.getString("couponFee")).min(price.subtract(pointFee));
        JSONObject reply = BackendServer.ok();
        reply.put("price", money(price));
        reply.put("scorePoint", employer.getString("scorePoint"));
        reply.put("maxUsePointFee", money(pointFee));
        reply.put("couponFee", employer.getString("couponFee").isEmpty() ? "" : money(coupon));
        reply.put("deductPrice", price.subtract(pointFee).subtract(coupon).doubleValue());
        reply.put("employerIsSubscribe", employer.getIntValue("subscribed"));
        return reply;
    }

    /**
     * OrderQrCodePay (orderId, paytype 2 WeChat / 1 Alipay, price, pointFee, couponFee): the QR
     * code the customer scans to pay; price must be the order's price, or that less the points
     * and coupon OrderPayInfo offered.
     */
    private JSONObject qrCodePay(JSONObject account, Map<String, String> params) {
        JSONObject info = payInfo(account, params);
        if (!"1".equals(info.getString("returnValue"))) {
            return info;
        }
        String paytype = value(params, "paytype");
        if (!"1".equals(paytype) && !"2".equals(paytype)) {
            return BackendServer.fail("请选择支付方式");
        }
        BigDecimal price = number(params.get("price"));
        BigDecimal deducted = BigDecimal.valueOf(info.getDoubleValue("deductPrice"));
        if (price == null || (price.compareTo(decimal(info.getString("price"))) != 0 && price.compareTo(deducted) != 0)) {
            return BackendServer.fail("收款金额有误");
        }
        JSONObject order = home.order(params.get("orderId"));
        JSONObject payment = new JSONObject(true);
        payment.put("method", "1".equals(paytype) ? "alipay" : "wechat");
        payment.put("price", money(price));
        payment.put("paid", false);
        order.put("payment", payment);
        JSONObject reply = BackendServer.ok();
        reply.put("qrCodeImgUrl", fileHost() + "/upload/pay/" + order.getString("orderId") + "-" + paytype + ".png");
        return reply;
    }

    // ---- customers' devices ---------------------------------------------------------------

    /** employerDeviceList (employerId, name, groupId, pageNo): the customer's devices (UserDeviceEntity). */
    private JSONObject deviceList(JSONObject account, Map<String, String> params) {
        String name = value(params, "name");
        String groupId = value(params, "groupId");
        List<JSONObject> rows = new ArrayList<>();
        JSONArray devices = data.getJSONArray("devices");
        for (int i = 0; i < devices.size(); i++) {
            JSONObject device = devices.getJSONObject(i);
            JSONObject type = find(data.getJSONArray("deviceTypes"), "id", device.getString("deviceTypeId"));
            JSONObject main = find(data.getJSONArray("deviceTypes"), "id", type.getString("parentId"));
            if (!device.getString("employerId").equals(params.get("employerId"))
                    || (!groupId.isEmpty() && !groupId.equals(device.getString("groupId")))
                    || !(type.getString("name").contains(name) || main.getString("name").contains(name)
                    || device.getString("imei").contains(name))) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("id", device.getString("id"));
            row.put("mainTypeName", main.getString("name"));
            row.put("subTypeName", type.getString("name"));
            row.put("imgUrl", fileHost() + "/upload/device/" + type.getString("id") + ".png");
            row.put("inWarranty", device.getString("inWarranty"));
            row.put("warrantyBeginOn", device.getString("warrantyBeginOn"));
            row.put("warrantyEndOn", device.getString("warrantyEndOn"));
            row.put("saleCount", device.getString("saleCount"));
            rows.add(row);
        }
        return page(rows, params);
    }

    /** employerDeviceGroupList (employerId): the customer's device groups (DeviceTypeEntity). */
    private JSONObject deviceGroups(JSONObject account, Map<String, String> params) {
        JSONArray groups = data.getJSONObject("deviceGroups").getJSONArray(value(params, "employerId"));
        return list(groups == null ? new JSONArray() : groups);
    }

    /**
     * addEmployerDevice (employerId, DeviceTypeId, groupId, IMEI, invoiceResId, description, serviceId): a
     * device the engineer registers for the customer, under warranty for a year from today.
     */
    private JSONObject addDevice(JSONObject account, Map<String, String> params) {
        JSONObject type = find(data.getJSONArray("deviceTypes"), "id", params.get("DeviceTypeId"));
        if (value(params, "employerId").isEmpty()) {
            return BackendServer.fail("用户不存在");
        }
        if (type == null || type.getString("parentId").isEmpty()) {
            return BackendServer.fail("请选择设备型号");
        }
        if (value(params, "IMEI").isEmpty()) {
            return BackendServer.fail("请输入IMEI");
        }
        if (value(params, "invoiceResId").isEmpty()) {
            return BackendServer.fail("请上传发票");
        }
        if (value(params, "description").isEmpty()) {
            return BackendServer.fail("请输入备注");
        }
        LocalDate today = LocalDate.now();
        JSONObject device = new JSONObject(true);
        device.put("id", String.valueOf(nextDeviceId++));
        device.put("employerId", params.get("employerId"));
        device.put("groupId", value(params, "groupId"));
        device.put("serviceId", value(params, "serviceId"));
        device.put("deviceTypeId", type.getString("id"));
        device.put("imei", params.get("IMEI"));
        device.put("namePartner", "");
        device.put("inWarranty", 1);
        device.put("warrantyBeginOn", today + " 00:00:00");
        device.put("warrantyEndOn", today.plusYears(1) + " 00:00:00");
        device.put("saleCount", "0");
        device.put("invoiceUrls", urls(params.get("invoiceResId")));
        device.put("description", params.get("description"));
        device.put("addedBy", account.getString("userId"));
        device.put("maintains", new JSONArray());
        data.getJSONArray("devices").add(device);
        return tip("添加成功");
    }

    /** deviceMaintainList (xdeviceId, pageNo): the device and its service records (ServiceFaultEntity). */
    private JSONObject maintainList(JSONObject account, Map<String, String> params) {
        JSONObject device = find(data.getJSONArray("devices"), "id", params.get("xdeviceId"));
        if (device == null) {
            return BackendServer.fail("设备不存在");
        }
        JSONObject type = find(data.getJSONArray("deviceTypes"), "id", device.getString("deviceTypeId"));
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < device.getJSONArray("maintains").size(); i++) {
            rows.add(device.getJSONArray("maintains").getJSONObject(i));
        }
        JSONObject reply = page(rows, params);
        reply.put("name", type.getString("name"));
        reply.put("imgUrl", fileHost() + "/upload/device/" + type.getString("id") + ".png");
        reply.put("deviceImgUrls", "");
        reply.put("imei", device.getString("imei"));
        reply.put("namePartner", device.getString("namePartner"));
        reply.put("inWarranty", device.getIntValue("inWarranty"));
        reply.put("warrantyBeginOn", device.getString("warrantyBeginOn").substring(0, 10));
        reply.put("warrantyEndOn", device.getString("warrantyEndOn").substring(0, 10));
        return reply;
    }

    /** employerDeviceOrderList (XdeviceId): the services one can sell for the device (AddDeviceEntity). */
    private JSONObject deviceServices(JSONObject account, Map<String, String> params) {
        if (find(data.getJSONArray("devices"), "id", params.get("XdeviceId")) == null) {
            return BackendServer.fail("设备不存在");
        }
        return list(data.getJSONArray("deviceServices"));
    }

    /** saleEmployerDeviceOrder (XdeviceId, employerId, id = service ids): sells the services for the device. */
    private JSONObject sellDeviceServices(JSONObject account, Map<String, String> params) {
        JSONObject device = find(data.getJSONArray("devices"), "id", params.get("XdeviceId"));
        if (device == null || !device.getString("employerId").equals(params.get("employerId"))) {
            return BackendServer.fail("设备不存在");
        }
        List<String> ids = split(params.get("id"));
        if (ids.isEmpty()) {
            return BackendServer.fail("请选择服务");
        }
        for (String id : ids) {
            if (find(data.getJSONArray("deviceServices"), "id", id) == null) {
                return BackendServer.fail("服务不存在");
            }
        }
        device.put("saleCount", String.valueOf(device.getIntValue("saleCount") + ids.size()));
        return tip("下单成功");
    }

    // ---- enterprise customers -------------------------------------------------------------

    /** mycustomer (key, pageNo): the sales adviser's customers whose company, name or phone holds key (ContactEntity). */
    private JSONObject myCustomers(JSONObject account, Map<String, String> params) {
        String key = value(params, "key");
        List<JSONObject> rows = new ArrayList<>();
        JSONArray customers = home.customers(account.getString("userId"));
        for (int i = 0; i < customers.size(); i++) {
            JSONObject c = customers.getJSONObject(i);
            if (c.getString("companyName").contains(key) || c.getString("name").contains(key) || c.getString("phone").contains(key)) {
                rows.add(c);
            }
        }
        return page(rows, params);
    }

    /** addnewcustomer (companyName, name, phone, serviceId, serviceClassId, partnerId): a new enterprise customer. */
    private JSONObject addCustomer(JSONObject account, Map<String, String> params) {
        if (!"1".equals(account.getString("isCompanyAdviser"))) {
            return BackendServer.fail("您不是企业销售");
        }
        if (value(params, "partnerId").isEmpty()) {
            return BackendServer.fail("请选择服务商");
        }
        if (value(params, "companyName").isEmpty()) {
            return BackendServer.fail("公司名称不能为空");
        }
        if (value(params, "name").isEmpty()) {
            return BackendServer.fail("联系人姓名不能为空");
        }
        if (value(params, "phone").isEmpty()) {
            return BackendServer.fail("联系人电话不能为空");
        }
        JSONArray customers = home.customers(account.getString("userId"));
        if (find(customers, "phone", params.get("phone")) != null) {
            return BackendServer.fail("该客户已存在");
        }
        JSONObject customer = new JSONObject(true);
        customer.put("companyName", params.get("companyName"));
        customer.put("name", params.get("name"));
        customer.put("phone", params.get("phone"));
        customer.put("partnerId", params.get("partnerId"));
        customer.put("serviceId", value(params, "serviceId"));
        customer.put("serviceClassId", value(params, "serviceClassId"));
        customers.add(0, customer);
        return tip("添加成功");
    }

    // ---- ratings and partners -------------------------------------------------------------

    /** engineerappraisetypelist (engineerId): the engineer's ratings by service class (ServerAssessEntity). */
    private JSONObject appraiseTypes(JSONObject account, Map<String, String> params) {
        String engineerId = value(params, "engineerId").isEmpty() ? account.getString("userId") : params.get("engineerId");
        JSONObject engineer = accountById(engineerId);
        if (engineer == null) {
            return BackendServer.fail("师傅不存在");
        }
        JSONArray appraisals = appraisals(engineerId);
        JSONArray rows = new JSONArray();
        for (String classId : data.getJSONObject("serviceClasses").keySet()) {
            int count = 0;
            double sum = 0;
            for (int i = 0; i < appraisals.size(); i++) {
                if (classId.equals(appraisals.getJSONObject(i).getString("serviceClassId"))) {
                    count++;
                    sum += appraisals.getJSONObject(i).getDoubleValue("level");
                }
            }
            if (count > 0) {
                JSONObject row = new JSONObject(true);
                row.put("serviceId", "1");
                row.put("serviceClassId", classId);
                row.put("name", data.getJSONObject("serviceClasses").getString(classId));
                row.put("imgUrl", fileHost() + "/upload/service/" + classId + ".png");
                row.put("level", String.format("%.1f", sum / count));
                row.put("description", "共" + count + "条评价");
                row.put("tagNames", "");
                row.put("tagColors", "");
                rows.add(row);
            }
        }
        JSONObject reply = list(rows);
        reply.put("engineerName", engineer.getString("name"));
        reply.put("engineerImgUrl", engineer.getString("headImgUrl"));
        return reply;
    }

    /** engineerappraiselist (engineerId, serviceId, serviceClassId, pageNo): the ratings (EngineerAppraiseEntity). */
    private JSONObject appraiseList(JSONObject account, Map<String, String> params) {
        String engineerId = value(params, "engineerId").isEmpty() ? account.getString("userId") : params.get("engineerId");
        String classId = value(params, "serviceClassId");
        JSONArray appraisals = appraisals(engineerId);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < appraisals.size(); i++) {
            if (classId.isEmpty() || classId.equals(appraisals.getJSONObject(i).getString("serviceClassId"))) {
                rows.add(appraisals.getJSONObject(i));
            }
        }
        return page(rows, params);
    }

    private JSONArray appraisals(String engineerId) {
        JSONArray appraisals = data.getJSONObject("appraisals").getJSONArray(engineerId);
        return appraisals == null ? new JSONArray() : appraisals;
    }

    /** engineerinfo (engineerId): the engineer's card (EngineerInfoEntity). */
    private JSONObject engineerInfo(JSONObject account, Map<String, String> params) {
        String engineerId = value(params, "engineerId").isEmpty() ? account.getString("userId") : params.get("engineerId");
        JSONObject engineer = accountById(engineerId);
        if (engineer == null) {
            return BackendServer.fail("师傅不存在");
        }
        JSONObject labels = data.getJSONObject("engineerLabels").getJSONObject(engineerId);
        JSONObject reply = BackendServer.ok();
        reply.put("engineerId", engineerId);
        reply.put("code", engineer.getString("code"));
        reply.put("name", engineer.getString("name"));
        reply.put("imgUrl", engineer.getString("headImgUrl"));
        reply.put("level", engineer.getString("level"));
        reply.put("workCount", engineer.getString("workCount"));
        reply.put("workExperience", engineer.getString("workExperience"));
        reply.put("nativePlace", engineer.getString("nativePlace"));
        reply.put("appraiseCount", engineer.getString("appraiseCount"));
        reply.put("isGuarantee", engineer.getString("isGuarantee"));
        reply.put("labels", labels == null ? "" : labels.getString("labels"));
        reply.put("labelColors", labels == null ? "" : labels.getString("labelColors"));
        reply.put("workLevel", labels == null ? "" : labels.getString("workLevel"));
        return reply;
    }

    /** GetEngineerPartner: the account's providers with their QR codes to share (MyQrcode). */
    private JSONObject partners(JSONObject account, Map<String, String> params) {
        JSONArray partners = data.getJSONObject("partners").getJSONArray(account.getString("userId"));
        return list(partners == null ? new JSONArray() : partners);
    }

    // ---- order state helpers --------------------------------------------------------------

    /** Adds what OrderRoutes keeps on an order and, for a seeded one, its timeline. */
    private void prepare(JSONObject order) {
        for (String key : new String[] {"offers", "givenUpBy", "phoneBoughtBy"}) {
            if (order.getJSONArray(key) == null) {
                order.put(key, new JSONArray());
            }
        }
        for (String key : new String[] {"transferFrom", "consultTaken", "chosenEngineerId", "deviceId", "deviceTypeId",
                "faultTypeId", "snCode", "snCodeImgId", "snCodeImgUrl", "wantWorkOn", "resUrls", "employerId"}) {
            if (order.getString(key) == null) {
                order.put(key, "");
            }
        }
        order.putIfAbsent("dealLevel", 1);
        order.putIfAbsent("isInWarranty", 0);
        order.putIfAbsent("maxGoHomeFee", 50);
        JSONArray offers = order.getJSONArray("offers");
        for (int i = 0; i < offers.size(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            offer.put("goOutFee", money(decimal(offer.getString("goOutFee"))));
            JSONArray items = offer.getJSONArray("items");
            for (int k = 0; k < items.size(); k++) {
                JSONObject item = items.getJSONObject(k);
                item.put("makingsPrice", money(decimal(item.getString("makingsPrice"))));
                item.put("offerPrice", money(decimal(item.getString("offerPrice"))));
                name(item);
            }
        }
        if (order.getJSONArray("timeline") != null) {
            return;
        }
        order.put("timeline", new JSONArray());
        String addOn = order.getString("addOn");
        JSONObject placed = event("1", "", "用户下单", order.getString("description"));
        placed.put("resUrls", order.getString("resUrls"));
        placed.put("changeOn", addOn);
        addEvent(order, placed);
        String status = order.getString("status");
        if ("20".equals(status) || "21".equals(status)) {
            addEvent(order, at(event("20", "", "等待咨询师接单", null), addOn));
            if ("21".equals(status)) {
                JSONObject append = at(event("21", "用户补充了故障信息", "", null), addOn);
                append.put("employerAppendInfo", order.getJSONObject("appendInfo"));
                addEvent(order, append);
            }
            return;
        }
        addEvent(order, at(event("2", "", "等待师傅报价", null), addOn));
        for (int i = 0; i < offers.size(); i++) {
            JSONObject quoted = at(event("3", "您已报价", "，等待客户选择", null), addOn);
            quoted.put("subInfoList", subInfo(offers.getJSONObject(i)));
            quoted.put("to", list(offers.getJSONObject(i).getString("engineerId")));
            addEvent(order, quoted);
        }
        if (order.getIntValue("orderUserType") == 1 && !order.getString("adviserId").isEmpty() && !offers.isEmpty()) {
            JSONObject all = at(event("3", "师傅已报价", "，请选择师傅向客户报价", null), addOn);
            all.put("offers", true);
            all.put("role", "1");
            all.put("to", list(order.getString("adviserId")));
            addEvent(order, all);
        }
        if (!Set.of("1", "2", "3").contains(status)) {
            String on = order.getString("serviceBeginOn").isEmpty() ? addOn : order.getString("serviceBeginOn") + ":00";
            addEvent(order, at(event(status, order.getString("statusName"), "", null), on));
        }
    }

    /** Fills a quote item's fault names from the catalogue. */
    private void name(JSONObject item) {
        JSONObject fault = find(data.getJSONArray("faultTypes"), "id", item.getString("faultTypeId"));
        JSONObject main = fault == null ? null : find(data.getJSONArray("faultTypes"), "id", fault.getString("parentId"));
        item.put("faultTypeName", fault == null ? "" : fault.getString("name"));
        item.put("mainName", main == null ? "" : main.getString("name"));
    }

    /** The quote items the app posts (JSON list of QuoteEntity), named, with their photos' urls; null if none or unreadable. */
    private JSONArray items(String json) {
        JSONArray posted;
        try {
            posted = JSON.parseArray(json);
        } catch (RuntimeException e) {
            return null;
        }
        if (posted == null || posted.isEmpty()) {
            return null;
        }
        JSONArray items = new JSONArray();
        for (int i = 0; i < posted.size(); i++) {
            JSONObject q = posted.getJSONObject(i);
            if (q == null || value(q, "faultTypeId").isEmpty()) {
                return null;
            }
            JSONObject item = new JSONObject(true);
            item.put("faultTypeId", q.getString("faultTypeId"));
            item.put("makingsPrice", money(decimal(q.getString("makingsPrice"))));
            item.put("offerPrice", money(decimal(q.getString("offerPrice"))));
            item.put("factMakingsPrice", value(q, "factMakingsPrice"));
            item.put("description", value(q, "description"));
            String ids = value(q, "resIds").replace("null", "");
            item.put("resIds", ids);
            item.put("resUrls", urls(ids));
            name(item);
            items.add(item);
        }
        return items;
    }

    private static BigDecimal total(JSONArray items) {
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < items.size(); i++) {
            sum = sum.add(decimal(items.getJSONObject(i).getString("makingsPrice")))
                    .add(decimal(items.getJSONObject(i).getString("offerPrice")));
        }
        return sum;
    }

    /** Whether the engineer may still quote: open (2/3), nobody's yet, not quoted nor given up by him. */
    private static boolean canQuote(JSONObject order, String userId) {
        return Set.of("2", "3").contains(order.getString("status")) && order.getString("engineerId").isEmpty()
                && !order.getJSONArray("quotedBy").contains(userId) && !order.getJSONArray("givenUpBy").contains(userId);
    }

    private static boolean hasOffersEvent(JSONObject order) {
        JSONArray events = order.getJSONArray("timeline");
        for (int i = 0; i < events.size(); i++) {
            if (events.getJSONObject(i).getBooleanValue("offers")) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject offerOf(JSONObject order, String engineerId) {
        return find(order.getJSONArray("offers"), "engineerId", engineerId);
    }

    private static boolean isEngineer(JSONObject account, JSONObject order) {
        return account.getString("userId").equals(order.getString("engineerId"));
    }

    private static boolean isAdviser(JSONObject account, JSONObject order) {
        return account.getString("userId").equals(order.getString("adviserId"));
    }

    /** Who answers for the order: a company order's sales adviser, else the engineer who won it (also after he handed it on). */
    private static String factEngineerId(JSONObject order) {
        if (order.getIntValue("orderUserType") == 1 && !order.getString("adviserId").isEmpty()) {
            return order.getString("adviserId");
        }
        return order.getString("transferFrom").isEmpty() ? order.getString("engineerId") : order.getString("transferFrom");
    }

    /** The order is paid: status 8, and a service record on the customer's device. */
    private void finish(JSONObject order, String how) {
        move(order, "8", "已完成");
        addEvent(order, event("8", "订单已完成", how, null));
        JSONObject device = find(data.getJSONArray("devices"), "id", order.getString("deviceId"));
        if (device != null) {
            JSONObject fault = find(data.getJSONArray("faultTypes"), "id", order.getString("faultTypeId"));
            JSONObject record = new JSONObject(true);
            record.put("typeName", "维修");
            record.put("name", fault == null ? order.getString("serviceClassName") : fault.getString("name"));
            record.put("maintainOn", now());
            record.put("description", order.getString("description"));
            record.put("resUrls", "");
            device.getJSONArray("maintains").add(0, record);
        }
    }

    private static void move(JSONObject order, String status, String statusName) {
        order.put("status", status);
        order.put("statusName", statusName);
    }

    private static void addEvent(JSONObject order, JSONObject event) {
        order.getJSONArray("timeline").add(event);
    }

    private static JSONObject event(String status, String importantLabel, String label, String description) {
        JSONObject event = new JSONObject(true);
        event.put("status", Integer.parseInt(status));
        event.put("importantLabel", importantLabel);
        event.put("label", label);
        event.put("description", description == null ? "" : description);
        event.put("changeOn", now());
        event.put("resUrls", "");
        return event;
    }

    private static JSONObject at(JSONObject event, String changeOn) {
        event.put("changeOn", changeOn);
        return event;
    }

    /** Puts prefix+Id/Name/Phone/ImgUrl of the account userId ("" when none). */
    private void person(JSONObject reply, String prefix, String userId) {
        JSONObject account = accountById(userId);
        reply.put(prefix + "Id", account == null ? "" : userId);
        reply.put(prefix + "Name", account == null ? "" : account.getString("name"));
        reply.put(prefix + "Phone", account == null ? "" : account.getString("phone"));
        reply.put(prefix + "ImgUrl", account == null ? "" : account.getString("headImgUrl"));
    }

    private String name(String userId) {
        JSONObject account = accountById(userId);
        return account == null ? "" : account.getString("name");
    }

    /** A copy of the account with this userId, or null. */
    private JSONObject accountById(String userId) {
        if (userId == null || userId.isEmpty()) {
            return null;
        }
        for (String phone : phones) {
            JSONObject account = server.account(phone);
            if (account != null && userId.equals(account.getString("userId"))) {
                return account;
            }
        }
        return null;
    }

    private JSONObject employer(JSONObject order) {
        JSONObject employer = data.getJSONObject("employers").getJSONObject(order.getString("employerId"));
        if (employer == null) {
            employer = new JSONObject();
            employer.put("scorePoint", "0");
            employer.put("couponFee", "");
            employer.put("subscribed", 0);
        }
        return employer;
    }

    private String fileHost() {
        return data.getJSONObject("settings").getString("fileHost");
    }

    /** The addresses MediaRoutes serves uploaded pictures (addimg ids) at. */
    private String urls(String ids) {
        return MediaRoutes.urls(server, fileHost(), ids);
    }

    // ---- small helpers --------------------------------------------------------------------

    private JSONObject page(List<JSONObject> rows, Map<String, String> params) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(params.get("pageNo")));
        } catch (RuntimeException e) {
            page = 1;
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) {
            list.add(rows.get(i));
        }
        JSONObject reply = list(list);
        reply.put("currentPageNo", String.valueOf(page));
        reply.put("hasNextPage", rows.size() > page * PAGE_SIZE ? "1" : "0");
        return reply;
    }

    private static JSONObject list(JSONArray rows) {
        JSONObject reply = BackendServer.ok();
        reply.put("infoList", rows);
        return reply;
    }

    private static JSONObject tip(String tipMsg) {
        JSONObject reply = BackendServer.ok();
        reply.put("tipMsg", tipMsg);
        return reply;
    }

    private static JSONArray list(String item) {
        JSONArray list = new JSONArray();
        list.add(item);
        return list;
    }

    private static JSONObject find(JSONArray items, String key, String value) {
        for (int i = 0; items != null && value != null && i < items.size(); i++) {
            if (value.equals(items.getJSONObject(i).getString(key))) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static double distance(String lat1, String lng1, String lat2, String lng2) {
        try {
            double a1 = Math.toRadians(Double.parseDouble(lat1));
            double b1 = Math.toRadians(Double.parseDouble(lng1));
            double a2 = Math.toRadians(Double.parseDouble(lat2));
            double b2 = Math.toRadians(Double.parseDouble(lng2));
            double h = Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin((b2 - b1) / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static List<String> split(String list) {
        List<String> items = new ArrayList<>();
        for (String item : (list == null ? "" : list).split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    /** A number, or null when the text is none. */
    private static BigDecimal number(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A number, 0 when the text is none. */
    private static BigDecimal decimal(String text) {
        BigDecimal number = number(text);
        return number == null ? BigDecimal.ZERO : number;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String value(Map<String, ?> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static JSONObject load(String resource) {
        try (InputStream in = OrderRoutes.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("resource " + resource + " not on the classpath");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return JSON.parseObject(out.toString(StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
