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
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

/**
 * The backend stand-in's endpoints for the home screen's tabs: the workbench (ads, counts, badges,
 * role pages), order history, the 会卖 board, income and bills, the me tab's work state and logout,
 * the sales dashboard, news and income trends, and the recharge / deposit / withdrawal screens.
 * Its data (orders, ads, news, bills, …) is the classpath resource /backend-home.json
 * (stubs/server/backend-home.json); the accounts are the server's, read through
 * server.sessionAccount(params). All state lives in memory and is changed only by requests.
 * The orders, the sales advisers' customers and the bills are shared with OrderRoutes, which
 * reaches them through {@link #of(BackendServer)}.
 */
final class HomeRoutes {
    private static final String APP = "/wx/m/app2/";
    private static final String ENGINEER = "/wx/api/app/engineer/";
    private static final String FILE_HOST = "http://www.app-server.example";

    private static final Set<String> CANCELLED = Set.of("101", "102", "103", "104", "201", "202", "203");
    private static final Set<String> QUOTING = Set.of("2", "3", "4", "10");
    private static final Set<String> CONSULTING = Set.of("20", "21", "22", "23");
    /** Fields kept for the stand-in's own filters and for OrderRoutes, never sent in a list. */
    private static final Set<String> INTERNAL = Set.of("quotedBy", "consultId", "adviserId", "companyName",
            "offers", "timeline", "givenUpBy", "phoneBoughtBy", "transferFrom", "consultTaken", "chosenEngineerId",
            "appendInfo", "completion", "payment");
    /** The instance serving each running server, for OrderRoutes. */
    private static final Map<BackendServer, HomeRoutes> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final BackendServer server;
    private final JSONObject data;
    private final int pageSize;
    private long nextPayOrder = 1;
    private long nextBindId = 800;
    private long nextPostId = 1000;

    private HomeRoutes(BackendServer server, JSONObject data) {
        this.server = server;
        this.data = data;
        this.pageSize = data.getJSONObject("settings").getIntValue("pageSize");
    }

    static void register(BackendServer server) {
        HomeRoutes home = new HomeRoutes(server, load());
        INSTANCES.put(server, home);
        server.route(APP + "home", home::home);
        server.route(APP + "waitorderlist", home::waitOrderList);
        server.route(APP + "newOrderFinshed", home::newOrderFinished);
        server.route(APP + "newInformation", home::newInformation);
        server.route(APP + "orderlist", home::orderList);
        server.route(APP + "workschedule", home::workSchedule);
        server.route(APP + "setworkstate", p -> home.setWorkState(p, p.get("workstate")));
        server.route(APP + "setworkstatus", p -> home.setWorkState(p, p.get("workstatus")));
        server.route(APP + "loginout", home::logout);
        server.route(APP + "salehome", home::saleHome);
        server.route(APP + "CanSendCompanyOrder", home::canSendCompanyOrder);
        server.route(APP + "CashBalanceChangeList", home::cashBalanceChangeList);
        server.route(APP + "bindaccountlist", home::bindAccountList);
        server.route(APP + "bindaccount", home::bindAccount);
        server.route(APP + "applywithdraw", home::applyWithdraw);
        server.route(APP + "recharge", home::recharge);
        server.route(APP + "informationlist", home::informationList);
        server.route(APP + "informationdetail", home::informationDetail);
        server.route(APP + "incometrends", home::incomeTrends);
        server.route(APP + "myworkstock", home::myWorkStock);
        server.route(APP + "huibilist", home::huibiList);
        server.route(ENGINEER + "orderlist", home::huimaiList);
        server.route(ENGINEER + "provinceandcitylist", p -> list(home.data.getJSONArray("huimaiAreas")));
        server.route(ENGINEER + "serviceclasslist", home::huimaiClasses);
        server.route(ENGINEER + "servicelist", home::huimaiServices);
        server.route(ENGINEER + "getorderphone", home::huimaiPhone);
        server.route(ENGINEER + "orderinfo", home::huimaiInfo);
        server.route(ENGINEER + "SendOrderConfig", home::huimaiPrices);
        server.route(ENGINEER + "sendorder", home::huimaiSend);
    }

    /** The HomeRoutes registered on this server (null before HomeRoutes.register). */
    static HomeRoutes of(BackendServer server) {
        return INSTANCES.get(server);
    }

    private static JSONObject load() {
        try (InputStream in = HomeRoutes.class.getResourceAsStream("/backend-home.json")) {
            if (in == null) {
                throw new IOException("resource /backend-home.json not on the classpath");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return JSON.parseObject(out.toString(StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- workbench ------------------------------------------------------------------------

    /** home: the ad banner (AdEntity), shown to guests too. */
    private JSONObject home(Map<String, String> params) {
        JSONObject reply = BackendServer.ok();
        reply.put("imgInfoList", data.getJSONArray("ads").clone());
        return reply;
    }

    /**
     * waitorderlist: orders still open for quotes that this engineer has not quoted, and for a
     * company consultant the consultations offered to him (status 20/21) (OrderListEntity).
     */
    private JSONObject waitOrderList(Map<String, String> params) {
        JSONObject account = server.sessionAccount(params);
        if (account == null) {
            return expired();
        }
        String me = account.getString("userId");
        JSONArray list = new JSONArray();
        for (JSONObject order : orders()) {
            boolean consultation = "1".equals(account.getString("isCompanyConsult"))
                    && me.equals(order.getString("consultId")) && Set.of("20", "21").contains(order.getString("status"));
            if (consultation || "2".equals(order.getString("status")) && order.getString("engineerId").isEmpty()
                    && !quotedBy(order, me) && !givenUpBy(order, me)) {
                JSONObject row = outward(order, me);
                row.put("status", order.getIntValue("status"));
                list.add(row);
            }
        }
        JSONObject reply = BackendServer.ok();
        reply.put("infoList", list);
        return reply;
    }

    /** newOrderFinshed: "1" when an order was finished (trends) after checkOn. */
    private JSONObject newOrderFinished(Map<String, String> params) {
        if (server.sessionAccount(params) == null) {
            return expired();
        }
        JSONObject reply = BackendServer.ok();
        reply.put("hasNewOrderFinshed", newerThan(data.getJSONArray("trends"), "orderBeginOn", params.get("checkOn")));
        return reply;
    }

    /** newInformation: "1" when news was published after checkOn. */
    private JSONObject newInformation(Map<String, String> params) {
        if (server.sessionAccount(params) == null) {
            return expired();
        }
        JSONObject reply = BackendServer.ok();
        reply.put("hasNewInformation", newerThan(data.getJSONArray("news"), "InformationTime", params.get("checkOn")));
        return reply;
    }

    private static String newerThan(JSONArray items, String timeField, String checkOn) {
        String since = checkOn == null ? "" : checkOn;
        for (int i = 0; i < items.size(); i++) {
            if (items.getJSONObject(i).getString(timeField).compareTo(since) > 0) {
                return "1";
            }
        }
        return "0";
    }

    // ---- order lists ----------------------------------------------------------------------

    /**
     * orderlist (type, pageNo): the user's orders under a filter, newest first, pageSize a page
     * (OrderInfoListEntity). Types: 0 all of mine (worked on or quoted), 1 finished by me,
     * 2 cancelled, 4 quoted and waiting, 6 quoted but lost, 7 dispatched, 5 in hand (engineer
     * page), 3 consultations (consultant page), 9-13 the sales adviser's new / to handle / in
     * progress / finished / followed by others. Each row carries its customer: customerCompany
     * (of the sales adviser's customer with the order's phone), customerName and customerPhone.
     */
    private JSONObject orderList(Map<String, String> params) {
        JSONObject account = server.sessionAccount(params);
        if (account == null) {
            return expired();
        }
        Predicate<JSONObject> filter = filter(params.get("type"), account);
        if (filter == null) {
            return BackendServer.fail("订单类型有误");
        }
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject order : orders()) {
            if (filter.test(order)) {
                all.add(order);
            }
        }
        all.sort((a, b) -> b.getString("addOn").compareTo(a.getString("addOn")));
        int page = pageNo(params);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < all.size() && i < page * pageSize; i++) {
            JSONObject row = outward(all.get(i), account.getString("userId"));
            row.put("customerCompany", "");
            JSONArray customers = data.getJSONObject("customers").getJSONArray(all.get(i).getString("adviserId"));
            for (int c = 0; customers != null && c < customers.size(); c++) {
                if (customers.getJSONObject(c).getString("phone").equals(all.get(i).getString("phone"))) {
                    row.put("customerCompany", customers.getJSONObject(c).getString("companyName"));
                }
            }
            row.put("customerName", all.get(i).getString("contact"));
            row.put("customerPhone", row.getString("phone"));
            list.add(row);
        }
        JSONObject reply = BackendServer.ok();
        reply.put("currentPageNo", String.valueOf(page));
        reply.put("infoList", list);
        return reply;
    }

    private Predicate<JSONObject> filter(String type, JSONObject account) {
        String me = account.getString("userId");
        Predicate<JSONObject> mine = o -> me.equals(o.getString("engineerId")) || quotedBy(o, me);
        Predicate<JSONObject> adviser = o -> me.equals(o.getString("adviserId"));
        switch (type == null ? "" : type) {
            case "0":
                return mine;
            case "1":
                return o -> me.equals(o.getString("engineerId")) && "8".equals(o.getString("status"));
            case "2":
                return mine.and(o -> CANCELLED.contains(o.getString("status")));
            case "4":
                return o -> quotedBy(o, me) && QUOTING.contains(o.getString("status"));
            case "6":
                return o -> quotedBy(o, me) && !o.getString("engineerId").isEmpty()
                        && !me.equals(o.getString("engineerId"));
            case "7":
                return mine.and(o -> !o.getString("assignFrom").isEmpty() || !o.getString("assignTo").isEmpty());
            case "5":
                return o -> me.equals(o.getString("engineerId")) && inHand(o);
            case "3":
                return o -> me.equals(o.getString("consultId")) && CONSULTING.contains(o.getString("status"));
            case "9":
                return adviser.and(o -> "2".equals(o.getString("status")));
            case "10":
                return adviser.and(o -> QUOTING.contains(o.getString("status")) && !"2".equals(o.getString("status")));
            case "11":
                return adviser.and(HomeRoutes::inHand);
            case "12":
                return adviser.and(o -> "8".equals(o.getString("status")));
            case "13":
                return o -> !account.getString("companyName").isEmpty()
                        && account.getString("companyName").equals(o.getString("companyName"))
                        && !o.getString("adviserId").isEmpty() && !adviser.test(o);
            default:
                return null;
        }
    }

    private static boolean inHand(JSONObject order) {
        String status = order.getString("status");
        return !"8".equals(status) && !CANCELLED.contains(status) && !QUOTING.contains(status)
                && !CONSULTING.contains(status);
    }

    /**
     * workschedule: the engineer's orders in hand with a service time, by service time, each with
     * its day (orderDay) for the schedule's day groups (OrderInfoListEntity).
     */
    private JSONObject workSchedule(Map<String, String> params) {
        JSONObject account = server.sessionAccount(params);
        if (account == null) {
            return expired();
        }
        String me = account.getString("userId");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject order : orders()) {
            if (me.equals(order.getString("engineerId")) && inHand(order)
                    && !order.getString("serviceBeginOn").isEmpty()) {
                all.add(order);
            }
        }
        all.sort((a, b) -> a.getString("serviceBeginOn").compareTo(b.getString("serviceBeginOn")));
        JSONArray list = new JSONArray();
        for (JSONObject order : all) {
            JSONObject row = outward(order, me);
            row.put("orderDay", order.getString("serviceBeginOn").substring(0, 10));
            row.put("needInvoice", "0");
            list.add(row);
        }
        JSONObject reply = BackendServer.ok();
        reply.put("infoList", list);
        return reply;
    }

    // ---- me tab ---------------------------------------------------------------------------

    /** setworkstate / setworkstatus: "1" 工作中, "0" 休息中; kept on the account (myinfo's workState). */
    private JSONObject setWorkState(Map<String, String> params, String state) {
        JSONObject account = server.sessionAccount(params);
        if (account == null) {
            return expired();
        }
        if (!"0".equals(state) && !"1".equals(state)) {
            return BackendServer.fail("工作状态有误");
        }
        account.put("workState", state);
        return BackendServer.ok();
    }

    /** loginout: ends the logged-in account's session. */
    private JSONObject logout(Map<String, String> params) {
        if (server.sessionAccount(params) == null) {
            return expired();
        }
        server.endSession(params);
        JSONObject reply = BackendServer.ok();
        reply.put("tipMsg", "已退出登录");
        return reply;
    }

    // ---- sales dashboard ------------------------------------------------------------------

    /** salehome: the counts of the sales adviser's order lists (types 9-13) and customers. */
    private JSONObject saleHome(Map<String, String> params) {
        JSONObject account = server.sessionAccount(params);
        if (account == null) {
            return expired();
        }
        JSONObject reply = BackendServer.ok();
        reply.put("newOrderCount", count("9", account));
        reply.put("waitOfferPriceOrderCount", count("10", account));
        reply.put("indealOrderCount", count("11", account));
        reply.put("waitConfrimOrderCount", count("12", account));
        reply.put("otherSaleDealOrderCount", count("13", account));
        JSONArray customers = data.getJSONObject("customers").getJSONArray(account.getString("userId"));
        reply.put("myCustomerCount", String.valueOf(customers == null ? 0 : customers.size()));
        return reply;
    }

    private String count(String type, JSONObject account) {
        Predicate<JSONObject> filter = filter(type, account);
        int n = 0;
        for (JSONObject order : orders()) {
            if (filter.test(order)) {
                n++;
            }
        }
        return String.valueOf(n);
    }

    /** CanSendCompanyOrder: isCan 1 when the account is a company sales adviser. */
    private JSONObject canSendCompanyOrder(Map<String, String> params) {
        JSONObject account = server.sessionAccount(params);
        if (account == null) {
            return expired();
        }
        JSONObject reply = BackendServer.ok();
        reply.put("isCan", "1".equals(account.getString("isCompanyAdviser")) ? 1 : 0);
        return reply;
    }

    // ---- income ---------------------------------------------------------------------------

    /**
     * CashBalanceChangeList (pageNo): the balance, deposit, business stock, pending withdrawals and
     * a page of monthly bill groups with their rows.
     */
    private JSONObject cashBalanceChangeList(Map<String, String> params) {
        JSONObject account = server.sessionAccount(params);
        if (account == null) {
            return expired();
        }
        JSONArray groups = bills(account);
        int page = pageNo(params);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < groups.size() && i < page * pageSize; i++) {
            list.add(groups.get(i));
        }
        JSONObject reply = BackendServer.ok();
        reply.put("balance", money(account.getBigDecimal("balance")));
        reply.put("Deposit", account.getString("deposit"));
        reply.put("workStock", account.getString("businessStock"));
        reply.put("ApplyWithdrawPriceSum", account.getBigDecimal("applyWithdrawPriceSum") == null
                ? BigDecimal.ZERO : account.getBigDecimal("applyWithdrawPriceSum"));
        reply.put("currentPageNo", String.valueOf(page));
        reply.put("infoList", list);
        return reply;
    }

    private JSONArray bills(JSONObject account) {
        JSONObject bills = data.getJSONObject("bills");
        JSONArray groups = bills.getJSONArray(account.getString("userId"));
        if (groups == null) {
            groups = new JSONArray();
            bills.put(account.getString("userId"), groups);
        }
        return groups;
    }

    /** bindaccountlist (bindtype): the withdrawal accounts bound by the user, and the WeChat QR. */
    private JSONObject bindAccountList(Map<String, String> params) {
        JSONObject account = server.sessionAccount(params);
        if (account == null) {
            return expired();
        }
        JSONArray list = new JSONArray();
        JSONArray bound = data.getJSONObject("bindAccounts").getJSONArray(account.getString("userId"));
        for (int i = 0; bound != null && i < bound.size(); i++) {
            if (bound.getJSONObject(i).getString("bindType").equals(params.get("bindtype"))) {
                list.add(bound.get(i));
            }
        }
        JSONObject reply = BackendServer.ok();
        reply.put("infoList", list);
        reply.put("wxErweima", data.getJSONObject("settings").getString("wxErweima"));
        return reply;
    }

    /**
     * bindaccount (bindtype, accountJson = the WeChat user, BindWeixinEntity): binds the account
     * (its openid and nickname) to the user, so that bindaccountlist returns it; refused without
     * an openid.
     */
    private JSONObject bindAccount(Map<String, String> params) {
        JSONObject account = server.sessionAccount(params);
        if (account == null) {
            return expired();
        }
        JSONObject weixin;
        try {
            weixin = JSON.parseObject(params.get("accountJson"));
        } catch (RuntimeException e) {
            weixin = null;
        }
        if (weixin == null || weixin.getString("openid") == null || weixin.getString("openid").isEmpty()) {
            return BackendServer.fail("微信授权信息有误");
        }
        JSONObject bindAccounts = data.getJSONObject("bindAccounts");
        if (bindAccounts.getJSONArray(account.getString("userId")) == null) {
            bindAccounts.put(account.getString("userId"), new JSONArray());
        }
        JSONObject bound = new JSONObject(true);
        bound.put("id", String.valueOf(nextBindId++));
        bound.put("bindType", params.get("bindtype"));
        bound.put("nickname", weixin.getString("nickname"));
        bound.put("openid", weixin.getString("openid"));
        bindAccounts.getJSONArray(account.getString("userId")).add(bound);
        return BackendServer.ok();
    }

    /**
     * applywithdraw (amount): records a withdrawal application to the bound account (paid out by
     * the platform later, never by the stand-in); the amount must be above 0 and within the balance
     * not already applied for.
     */
    private JSONObject applyWithdraw(Map<String, String> params) {
        JSONObject account = server.sessionAccount(params);
        if (account == null) {
            return expired();
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(params.get("amount"));
        } catch (RuntimeException e) {
            return BackendServer.fail("请输入正确的提现金额");
        }
        JSONArray bound = data.getJSONObject("bindAccounts").getJSONArray(account.getString("userId"));
        if (bound == null || bound.isEmpty()) {
            return BackendServer.fail("请先绑定提现账号");
        }
        BigDecimal applied = account.getBigDecimal("applyWithdrawPriceSum") == null
                ? BigDecimal.ZERO : account.getBigDecimal("applyWithdrawPriceSum");
        if (amount.signum() <= 0 || amount.add(applied).compareTo(account.getBigDecimal("balance")) > 0) {
            return BackendServer.fail("提现金额超出可提现余额");
        }
        account.put("applyWithdrawPriceSum", applied.add(amount));
        JSONObject reply = BackendServer.ok();
        reply.put("tipMsg", "提现申请已提交，将转入您绑定的微信账号");
        return reply;
    }

    /**
     * recharge (amount): opens a pay order for the amount (OnlinePayEntity: order, payorder); it
     * stays unpaid, as no payment can be made against the stand-in.
     */
    private JSONObject recharge(Map<String, String> params) {
        JSONObject account = server.sessionAccount(params);
        if (account == null) {
            return expired();
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(params.get("amount"));
        } catch (RuntimeException e) {
            return BackendServer.fail("请输入正确的充值金额");
        }
        if (amount.signum() <= 0) {
            return BackendServer.fail("请输入正确的充值金额");
        }
        String order = "CZ" + account.getString("userId") + String.format("%04d", nextPayOrder++);
        JSONObject reply = BackendServer.ok();
        reply.put("order", order);
        reply.put("payorder", "out_trade_no=" + order + "&total_fee=" + money(amount) + "&subject=账户充值");
        return reply;
    }

    // ---- news and trends ------------------------------------------------------------------

    /** informationlist (pageNo): news, newest first (ZixunEntity); open to guests. */
    private JSONObject informationList(Map<String, String> params) {
        JSONArray news = data.getJSONArray("news");
        int page = pageNo(params);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < news.size() && i < page * pageSize; i++) {
            JSONObject item = news.getJSONObject(i).clone();
            item.remove("InformationDetails");
            list.add(item);
        }
        JSONObject reply = BackendServer.ok();
        reply.put("currentPageNo", String.valueOf(page));
        reply.put("infoList", list);
        return reply;
    }

    /** informationdetail (InformationId): one news item with its content (ProResEntity). */
    private JSONObject informationDetail(Map<String, String> params) {
        JSONArray news = data.getJSONArray("news");
        for (int i = 0; i < news.size(); i++) {
            if (news.getJSONObject(i).getString("InformationId").equals(params.get("InformationId"))) {
                JSONObject reply = BackendServer.ok();
                reply.putAll(news.getJSONObject(i));
                return reply;
            }
        }
        return BackendServer.fail("资讯不存在");
    }

    /** incometrends: the latest finished orders on the platform (IncomeTrendsEntity). */
    private JSONObject incomeTrends(Map<String, String> params) {
        if (server.sessionAccount(params) == null) {
            return expired();
        }
        JSONObject reply = BackendServer.ok();
        reply.put("infoList", data.getJSONArray("trends").clone());
        return reply;
    }

    /** myworkstock: the business shares (BusinessSharesEntity): stock, performance, credit point. */
    private JSONObject myWorkStock(Map<String, String> params) {
        JSONObject account = server.sessionAccount(params);
        if (account == null) {
            return expired();
        }
        JSONObject reply = BackendServer.ok();
        reply.put("performanceStock", account.getString("businessStock"));
        JSONObject stock = data.getJSONObject("workStock").getJSONObject(account.getString("userId"));
        if (stock != null) {
            reply.putAll(stock);
        } else {
            reply.put("performance", "0.00");
            reply.put("point", "0");
            reply.put("evaluationOn", "");
        }
        return reply;
    }

    /** huibilist (pageNo): the credit point and its changes, newest first. */
    private JSONObject huibiList(Map<String, String> params) {
        JSONObject account = server.sessionAccount(params);
        if (account == null) {
            return expired();
        }
        JSONObject stock = data.getJSONObject("workStock").getJSONObject(account.getString("userId"));
        JSONArray items = data.getJSONObject("huibi").getJSONArray(account.getString("userId"));
        int page = pageNo(params);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; items != null && i >= 0 && i < items.size() && i < page * pageSize; i++) {
            list.add(items.get(i));
        }
        JSONObject reply = BackendServer.ok();
        reply.put("balance", stock == null ? "0" : stock.getString("point"));
        reply.put("currentPageNo", page);
        reply.put("infoList", list);
        return reply;
    }

    // ---- 会卖 ------------------------------------------------------------------------------

    /** E:orderlist (pageNo, serviceId, cityId): the 会卖 posts, top ones first; "" or -1 means all. */
    private JSONObject huimaiList(Map<String, String> params) {
        String serviceId = params.get("serviceId");
        String cityId = params.get("cityId");
        List<JSONObject> all = new ArrayList<>();
        JSONArray posts = data.getJSONArray("huimai");
        for (int i = 0; i < posts.size(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if ((serviceId == null || serviceId.isEmpty() || "-1".equals(serviceId) || serviceId.equals(post.getString("serviceId")))
                    && (cityId == null || cityId.isEmpty() || "-1".equals(cityId) || cityId.equals(post.getString("cityId")))) {
                all.add(post);
            }
        }
        all.sort((a, b) -> b.getString("isTop").compareTo(a.getString("isTop")));
        int page = pageNo(params);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < all.size() && i < page * pageSize; i++) {
            JSONObject row = all.get(i).clone();
            row.remove("phone");
            row.remove("sendOn");
            row.remove("calledBy");
            list.add(row);
        }
        JSONObject reply = BackendServer.ok();
        reply.put("infoList", list);
        return reply;
    }

    private JSONObject huimaiClasses(Map<String, String> params) {
        JSONArray list = new JSONArray();
        JSONArray classes = data.getJSONArray("huimaiClasses");
        for (int i = 0; i < classes.size(); i++) {
            JSONObject item = new JSONObject(true);
            item.put("id", classes.getJSONObject(i).getString("id"));
            item.put("name", classes.getJSONObject(i).getString("name"));
            list.add(item);
        }
        return list(list);
    }

    /** E:servicelist (serviceClassId): the services of one class, or of all classes when none is given. */
    private JSONObject huimaiServices(Map<String, String> params) {
        String classId = params.get("serviceClassId");
        JSONArray list = new JSONArray();
        JSONArray classes = data.getJSONArray("huimaiClasses");
        for (int i = 0; i < classes.size(); i++) {
            if (classId == null || classId.isEmpty() || classId.equals(classes.getJSONObject(i).getString("id"))) {
                list.addAll(classes.getJSONObject(i).getJSONArray("services"));
            }
        }
        return list(list);
    }

    /** E:getorderphone (id): the poster's phone for a call; counts the call, after which orderinfo shows the phone unmasked. */
    private JSONObject huimaiPhone(Map<String, String> params) {
        if (server.sessionAccount(params) == null) {
            return expired();
        }
        JSONObject post = huimaiPost(params.get("id"));
        if (post == null) {
            return BackendServer.fail("信息不存在");
        }
        post.put("calledCount", post.getIntValue("calledCount") + 1);
        if (post.getJSONArray("calledBy") == null) {
            post.put("calledBy", new JSONArray());
        }
        post.getJSONArray("calledBy").add(server.sessionAccount(params).getString("userId"));
        JSONObject reply = BackendServer.ok();
        reply.put("phone", post.getString("phone"));
        return reply;
    }

    /**
     * E:orderinfo (id): one 会卖 post (HuimaiDetailEntity): serviceName, address, name, phone
     * ("139****0901" unless the user posted it or called it), sendOn, resUrls, description.
     */
    private JSONObject huimaiInfo(Map<String, String> params) {
        JSONObject account = server.sessionAccount(params);
        if (account == null) {
            return expired();
        }
        JSONObject post = huimaiPost(params.get("id"));
        if (post == null) {
            return BackendServer.fail("信息不存在");
        }
        String phone = post.getString("phone");
        JSONArray called = post.getJSONArray("calledBy");
        if (!phone.equals(account.getString("phone"))
                && (called == null || !called.contains(account.getString("userId")))) {
            phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        }
        JSONObject reply = BackendServer.ok();
        reply.put("serviceName", post.getString("serviceClassName") + "." + post.getString("serviceName"));
        reply.put("address", post.getString("address"));
        reply.put("name", post.getString("name"));
        reply.put("phone", phone);
        reply.put("sendOn", post.getString("sendOn"));
        reply.put("resUrls", post.getString("resUrls"));
        reply.put("description", post.getString("description"));
        return reply;
    }

    /** The 会卖 post with this id (the record itself), or null. */
    private JSONObject huimaiPost(String id) {
        JSONArray posts = data.getJSONArray("huimai");
        for (int i = 0; i < posts.size(); i++) {
            if (posts.getJSONObject(i).getString("id").equals(id)) {
                return posts.getJSONObject(i);
            }
        }
        return null;
    }

    /** E:SendOrderConfig: the price of a 会卖 post (sendPrice) and of pushing it to all users (notifyPrice). */
    private JSONObject huimaiPrices(Map<String, String> params) {
        if (server.sessionAccount(params) == null) {
            return expired();
        }
        JSONObject reply = BackendServer.ok();
        reply.putAll(data.getJSONObject("huimaiPrices"));
        return reply;
    }

    /**
     * E:sendorder (serviceClassId, serviceid, cityName, areaName, address, description, resIds,
     * needNotify): publishes a 会卖 post of the user's, first after the top ones, and charges its
     * price (with the push to all when needNotify is "1") to the balance; refused when the order
     * balance does not cover it.
     */
    private JSONObject huimaiSend(Map<String, String> params) {
        JSONObject account = server.sessionAccount(params);
        if (account == null) {
            return expired();
        }
        JSONObject huimaiClass = null;
        JSONObject service = null;
        JSONArray classes = data.getJSONArray("huimaiClasses");
        for (int i = 0; i < classes.size(); i++) {
            if (classes.getJSONObject(i).getString("id").equals(params.get("serviceClassId"))) {
                huimaiClass = classes.getJSONObject(i);
                JSONArray services = huimaiClass.getJSONArray("services");
                for (int s = 0; s < services.size(); s++) {
                    if (services.getJSONObject(s).getString("id").equals(params.get("serviceid"))) {
                        service = services.getJSONObject(s);
                    }
                }
            }
        }
        if (service == null) {
            return BackendServer.fail("请选择服务类型");
        }
        String address = params.get("address") == null ? "" : params.get("address").trim();
        if (address.isEmpty()) {
            return BackendServer.fail("请输入详细地址");
        }
        JSONObject prices = data.getJSONObject("huimaiPrices");
        BigDecimal price = prices.getBigDecimal("sendPrice");
        if ("1".equals(params.get("needNotify"))) {
            price = price.add(prices.getBigDecimal("notifyPrice"));
        }
        if (new BigDecimal(account.getString("orderBalance")).compareTo(price) < 0) {
            return BackendServer.fail("您的余额不足本次发布费用，请充值后再发送");
        }
        String cityName = params.get("cityName") == null ? "" : params.get("cityName");
        String areaName = params.get("areaName") == null ? "" : params.get("areaName");
        String cityId = "";
        JSONArray areas = data.getJSONArray("huimaiAreas");
        for (int i = 0; i < areas.size(); i++) {
            JSONArray cities = areas.getJSONObject(i).getJSONArray("subInfoList");
            for (int c = 0; c < cities.size(); c++) {
                if (cities.getJSONObject(c).getString("name").equals(cityName)) {
                    cityId = cities.getJSONObject(c).getString("id");
                }
            }
        }
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        JSONObject post = new JSONObject(true);
        post.put("id", String.valueOf(nextPostId++));
        post.put("name", account.getString("name"));
        post.put("company", account.getString("companyName"));
        post.put("serviceClassName", huimaiClass.getString("name"));
        post.put("serviceName", service.getString("name"));
        post.put("serviceId", service.getString("id"));
        post.put("cityId", cityId);
        post.put("description", params.get("description") == null ? "" : params.get("description"));
        post.put("timeTip", "刚刚");
        post.put("address", cityName + areaName + address);
        post.put("isTop", "0");
        post.put("calledCount", 0);
        post.put("phone", account.getString("phone"));
        post.put("sendOn", now.substring(0, 16));
        post.put("resUrls", MediaRoutes.urls(server, FILE_HOST, params.get("resIds")));
        data.getJSONArray("huimai").add(0, post);
        changeBalance(account, price.negate(), "会卖发布", post.getString("id"), "会卖", "发布会卖信息", now);
        return BackendServer.ok();
    }

    // ---- helpers --------------------------------------------------------------------------

    /** The orders, in data-file order, new ones last (the records themselves). */
    List<JSONObject> orders() {
        JSONArray orders = data.getJSONArray("orders");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < orders.size(); i++) {
            list.add(orders.getJSONObject(i));
        }
        return list;
    }

    /** The order with this id, or null. */
    JSONObject order(String orderId) {
        for (JSONObject order : orders()) {
            if (order.getString("orderId").equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** Adds a new order record. */
    void addOrder(JSONObject order) {
        data.getJSONArray("orders").add(order);
    }

    /** The sales adviser's enterprise customers (ContactEntity records), made empty when there are none. */
    JSONArray customers(String userId) {
        JSONObject customers = data.getJSONObject("customers");
        if (customers.getJSONArray(userId) == null) {
            customers.put(userId, new JSONArray());
        }
        return customers.getJSONArray(userId);
    }

    /**
     * Changes the account's balance (and its balance for taking orders) by amount and writes the
     * change as a row of this month's bill group, which CashBalanceChangeList shows.
     */
    void changeBalance(JSONObject account, BigDecimal amount, String relationLabel, String relationNo,
            String name, String reason, String changeOn) {
        BigDecimal balance = account.getBigDecimal("balance").add(amount);
        account.put("balance", balance);
        account.put("orderBalance", money(new BigDecimal(account.getString("orderBalance")).add(amount)));
        String signed = (amount.signum() < 0 ? "" : "+") + money(amount);
        JSONArray groups = bills(account);
        String id = "B" + account.getString("userId") + "-" + changeOn.substring(0, 7).replace("-", "");
        JSONObject group = groups.isEmpty() ? null : groups.getJSONObject(0);
        if (group == null || !id.equals(group.getString("id"))) {
            group = new JSONObject(true);
            group.put("id", id);
            group.put("changeOn", changeOn);
            group.put("amount", "+0.00");
            group.put("State", "1");
            group.put("subInfoList", new JSONArray());
            groups.add(0, group);
        }
        BigDecimal total = new BigDecimal(group.getString("amount").replace("+", "")).add(amount);
        group.put("amount", (total.signum() < 0 ? "" : "+") + money(total));
        JSONObject row = new JSONObject(true);
        row.put("changeOn", changeOn);
        row.put("amount", signed);
        row.put("newValue", money(balance));
        row.put("relationLabel", relationLabel);
        row.put("relationNo", relationNo);
        row.put("ancServiceName", "");
        row.put("parentServiceName", "");
        row.put("name", name);
        row.put("changeReason", reason);
        group.getJSONArray("subInfoList").add(0, row);
    }

    private static boolean quotedBy(JSONObject order, String userId) {
        return order.getJSONArray("quotedBy").contains(userId);
    }

    private static boolean givenUpBy(JSONObject order, String userId) {
        JSONArray given = order.getJSONArray("givenUpBy");
        return given != null && given.contains(userId);
    }

    /**
     * Whether userId may see the customer's phone: the order's engineer, its sales adviser, the
     * consultant who took it, or one who bought the number (getorderphone).
     */
    static boolean phoneVisible(JSONObject order, String userId) {
        JSONArray bought = order.getJSONArray("phoneBoughtBy");
        return userId.equals(order.getString("engineerId")) || userId.equals(order.getString("adviserId"))
                || userId.equals(order.getString("consultTaken")) || (bought != null && bought.contains(userId));
    }

    /** The phone as userId sees it: "139****0011" unless phoneVisible. */
    static String phoneFor(JSONObject order, String userId) {
        String phone = order.getString("phone");
        return phoneVisible(order, userId) || phone.length() < 11 ? phone
                : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** The order as the app reads it in a list for userId: without the stand-in's own fields. */
    private static JSONObject outward(JSONObject order, String userId) {
        JSONObject row = order.clone();
        for (String key : INTERNAL) {
            row.remove(key);
        }
        row.put("phone", phoneFor(order, userId));
        return row;
    }

    private static JSONObject list(JSONArray items) {
        JSONObject reply = BackendServer.ok();
        reply.put("infoList", items);
        return reply;
    }

    private static int pageNo(Map<String, String> params) {
        try {
            return Math.max(1, Integer.parseInt(params.get("pageNo")));
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private static JSONObject expired() {
        return BackendServer.fail("登录已失效，请重新登录");
    }
}
