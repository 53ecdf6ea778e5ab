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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in's endpoints for the mall (商城, the /mall/... paths) and the broker hub
 * (我要赚钱, /wx/m/app2/...). Products, slides, favourites, recommended orders, brokers (agents)
 * with their users and income, and the articles to share come from the classpath resource
 * /backend-mall.json (stubs/server/backend-mall.json); the accounts and sessions are the
 * server's (server.sessionAccount). State lives in memory, changed only by requests.
 * <p>
 * Paths the tree names: wxIndex.do, wxProductList.do, saveUserCollect, delUserCollect,
 * recommandOrder, myincomelist, mycustomeragent. Paths picked here because no first-commit line
 * names them (plain names beside the named ones):
 * <ul>
 * <li>/mall/manager/merProductManager/wxProductDetail.do — JianmaiDetailsActivity (idProduct)</li>
 * <li>/wx/m/app2/myagentinfo — JianmaiBaseActivity.getBrokerInfo</li>
 * <li>/wx/m/app2/joinagent — JianmaiBaseActivity.getUserInfo2 (joins, answers like myagentinfo)</li>
 * <li>/wx/m/app2/agentlevellist — BrokerLevelActivity</li>
 * <li>/wx/m/app2/agentarticlelist — BrokerArticleActivity</li>
 * </ul>
 * /mall/service/recommandService/addRecommand (JianmaiOrderActivity.addRecommand) is not served:
 * nothing calls it. The home's "rows" parameter is not read: the home's groups are fixed (the
 * homeGroupSize best sellers and newest products).
 */
final class MallRoutes {
    private static final String DATA_RESOURCE = "/backend-mall.json";
    private static final String MALL = "/mall/";
    private static final String PRODUCTS = MALL + "manager/merProductManager/";
    private static final String COLLECT = MALL + "service/userCollectService/";
    private static final String APP2 = "/wx/m/app2/";

    private final BackendServer server;
    private final JSONObject settings;
    private final JSONArray scopes;
    private final JSONArray slides;
    private final JSONArray products;
    private final JSONObject recommendOrders;
    private final JSONObject agents;
    private final JSONArray articles;
    /** Favourite product ids by userId. */
    private final Map<String, Set<String>> favourites = new HashMap<>();

    private MallRoutes(BackendServer server, JSONObject data) {
        this.server = server;
        settings = data.getJSONObject("settings");
        scopes = data.getJSONArray("scopes");
        slides = data.getJSONArray("slides");
        products = data.getJSONArray("products");
        recommendOrders = data.getJSONObject("recommendOrders");
        agents = data.getJSONObject("agents");
        articles = data.getJSONArray("articles");
        JSONObject seeded = data.getJSONObject("favourites");
        for (String userId : seeded.keySet()) {
            favourites.put(userId, new LinkedHashSet<>(seeded.getJSONArray(userId).toJavaList(String.class)));
        }
    }

    static void register(BackendServer server) {
        MallRoutes mall = new MallRoutes(server, load());
        server.route(PRODUCTS + "wxIndex.do", mall::index);
        server.route(PRODUCTS + "wxProductList.do", mall::productList);
        server.route(PRODUCTS + "wxProductDetail.do", mall::productDetail);
        server.route(COLLECT + "saveUserCollect", p -> mall.collect(p, true));
        server.route(COLLECT + "delUserCollect", p -> mall.collect(p, false));
        server.route(MALL + "api/order/recommandOrder", mall::recommendOrders);
        server.route(APP2 + "myagentinfo", mall::agentInfo);
        server.route(APP2 + "joinagent", mall::joinAgent);
        server.route(APP2 + "myincomelist", p -> mall.agentList(p, "incomes"));
        server.route(APP2 + "mycustomeragent", p -> mall.agentList(p, "customers"));
        server.route(APP2 + "agentlevellist", mall::levelList);
        server.route(APP2 + "agentarticlelist", mall::articleList);
    }

    private static JSONObject load() {
        try (InputStream in = MallRoutes.class.getResourceAsStream(DATA_RESOURCE)) {
            if (in == null) {
                throw new IOException("resource " + DATA_RESOURCE + " not on the classpath");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return JSON.parseObject(out.toString(StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- mall -----------------------------------------------------------------------------

    /**
     * wxIndex.do (JianmaiHomeEntity): the home's slides, two product groups (productMap: the best
     * sellers, then the newest) and the scopes with their product counts.
     */
    private JSONObject index(Map<String, String> params) {
        String userId = userId(params);
        int size = settings.getIntValue("homeGroupSize");
        List<JSONObject> hot = all(products);
        hot.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("sellCount")).reversed());
        List<JSONObject> fresh = all(products);
        fresh.sort(Comparator.comparing((JSONObject p) -> p.getString("addOn")).reversed());
        JSONArray productMap = new JSONArray();
        productMap.add(group("hot", settings.getString("hotScopeName"), hot.subList(0, Math.min(size, hot.size())), userId));
        productMap.add(group("new", settings.getString("newScopeName"), fresh.subList(0, Math.min(size, fresh.size())), userId));
        JSONArray scopeList = new JSONArray();
        for (JSONObject scope : all(scopes)) {
            JSONObject row = scope.clone();
            row.put("countProduct", String.valueOf(ofScope(scope.getString("idScope")).size()));
            scopeList.add(row);
        }
        JSONObject reply = new JSONObject(true);
        reply.put("slides", slidesOf(""));
        reply.put("productMap", productMap);
        reply.put("scopes", scopeList);
        return reply;
    }

    /** wxProductList.do (JianmaiHomeEntity): the scope's slides and one page (page, rows) of its products. */
    private JSONObject productList(Map<String, String> params) {
        String userId = userId(params);
        String idScope = value(params, "idScope");
        int rows = number(params.get("rows"), settings.getIntValue("pageSize"));
        int page = number(params.get("page"), 1);
        List<JSONObject> list = ofScope(idScope);
        JSONArray out = new JSONArray();
        for (JSONObject product : page(list, page, rows)) {
            out.add(listed(product, userId));
        }
        JSONObject reply = new JSONObject(true);
        reply.put("slides", slidesOf(idScope));
        reply.put("rows", out);
        return reply;
    }

    /** wxProductDetail.do (JianmaiProductDetailsEntity): one product by idProduct. */
    private JSONObject productDetail(Map<String, String> params) {
        JSONObject product = product(params.get("idProduct"));
        if (product == null) {
            return BackendServer.fail("商品不存在");
        }
        JSONObject reply = BackendServer.ok();
        reply.put("idProduct", product.getString("idProduct"));
        reply.put("nameSpu", product.getString("nameProduct"));
        reply.put("viewPrice", product.getString("price"));
        reply.put("marketPrice", new BigDecimal(product.getString("marketPrice")));
        reply.put("engineerDivide", new BigDecimal(product.getString("engineerDivide")));
        reply.put("mpFile", product.getString("mpFile"));
        JSONArray photos = new JSONArray();
        for (Object url : product.getJSONArray("photos")) {
            JSONObject photo = new JSONObject(true);
            photo.put("pathFile", url);
            photos.add(photo);
        }
        reply.put("photos", photos);
        reply.put("storeCount", product.getString("storeCount"));
        reply.put("totalSellCount", product.getString("sellCount"));
        reply.put("productParam", product.getString("productParam"));
        reply.put("productDetail", product.getString("productDetail"));
        reply.put("addOn", product.getString("addOn"));
        reply.put("timeOn", product.getString("timeOn"));
        reply.put("isFav", isFav(userId(params), product) ? 1 : 0);
        return reply;
    }

    /** saveUserCollect / delUserCollect: the account's favourite idProduct; jsonp.msg "操作成功" when done. */
    private JSONObject collect(Map<String, String> params, boolean add) {
        String userId = userId(params);
        JSONObject product = product(params.get("idProduct"));
        String msg;
        if (userId == null) {
            msg = "请先登录";
        } else if (product == null) {
            msg = "商品不存在";
        } else {
            Set<String> mine = favourites.computeIfAbsent(userId, k -> new LinkedHashSet<>());
            if (add) {
                mine.add(product.getString("idProduct"));
            } else {
                mine.remove(product.getString("idProduct"));
            }
            msg = "操作成功";
        }
        JSONObject jsonp = new JSONObject(true);
        jsonp.put("msg", msg);
        JSONObject reply = new JSONObject(true);
        reply.put("jsonp", jsonp);
        return reply;
    }

    /** recommandOrder (rows of JianmaiOrderItemEntity): one page (page, rows) of the orders placed through the account's recommendations. */
    private JSONObject recommendOrders(Map<String, String> params) {
        String userId = userId(params);
        if (userId == null) {
            return BackendServer.fail("登录已失效，请重新登录");
        }
        List<JSONObject> orders = recommendOrders.containsKey(userId)
                ? all(recommendOrders.getJSONArray(userId)) : new ArrayList<JSONObject>();
        JSONArray rows = new JSONArray();
        for (JSONObject order : page(orders, number(params.get("page"), 1),
                number(params.get("rows"), settings.getIntValue("pageSize")))) {
            JSONObject product = product(order.getString("idProd"));
            JSONObject row = new JSONObject(true);
            row.put("idProd", order.getString("idProd"));
            row.put("nameProduct", product.getString("nameProduct"));
            row.put("mpFile", product.getString("mpFile"));
            row.put("price", product.getString("price"));
            row.put("divideEngineer", product.getString("engineerDivide"));
            row.put("divideDesc", order.getString("divideDesc"));
            row.put("userName", order.getString("userName"));
            row.put("status", order.getString("status"));
            rows.add(row);
        }
        JSONObject reply = BackendServer.ok();
        reply.put("rows", rows);
        return reply;
    }

    // ---- broker hub -----------------------------------------------------------------------

    /** myagentinfo (BrokerInfoEntity): isAgent "1" with balance, income, users and QR code for a broker, isAgent "0" otherwise. */
    private JSONObject agentInfo(Map<String, String> params) {
        JSONObject account = server.sessionAccount(params);
        if (account == null) {
            return BackendServer.fail("登录已失效，请重新登录");
        }
        return info(account);
    }

    /** joinagent: makes the account a broker (at the entry level), then answers as myagentinfo. */
    private JSONObject joinAgent(Map<String, String> params) {
        JSONObject account = server.sessionAccount(params);
        if (account == null) {
            return BackendServer.fail("登录已失效，请重新登录");
        }
        String userId = account.getString("userId");
        if (!agents.containsKey(userId)) {
            JSONObject agent = new JSONObject(true);
            agent.put("name", account.getString("name"));
            agent.put("level", settings.getString("newAgentLevel"));
            agent.put("area", account.getString("address"));
            agent.put("withdrawSum", "0.00");
            agent.put("joinOn", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            agent.put("customers", new JSONArray());
            agent.put("incomes", new JSONArray());
            agents.put(userId, agent);
        }
        JSONObject reply = info(account);
        reply.put("tipMsg", "加入成功");
        return reply;
    }

    private JSONObject info(JSONObject account) {
        String userId = account.getString("userId");
        JSONObject agent = agents.getJSONObject(userId);
        JSONObject reply = BackendServer.ok();
        reply.put("isAgent", agent == null ? "0" : "1");
        reply.put("name", account.getString("name"));
        reply.put("headImgUrl", account.getString("headImgUrl"));
        reply.put("bindPhone", account.getString("phone"));
        reply.put("state", account.getString("state"));
        if (agent == null) {
            reply.put("balance", "0.00");
            reply.put("myIncome", "0.00");
            reply.put("withdrawSum", "0.00");
            reply.put("myCustomerCount", "0");
            reply.put("myQrCode", "");
            return reply;
        }
        BigDecimal income = income(agent);
        reply.put("balance", income.subtract(new BigDecimal(agent.getString("withdrawSum"))).setScale(2).toPlainString());
        reply.put("myIncome", income.setScale(2).toPlainString());
        reply.put("withdrawSum", agent.getString("withdrawSum"));
        reply.put("myCustomerCount", String.valueOf(agent.getJSONArray("customers").size()));
        reply.put("level", agent.getString("level"));
        reply.put("area", agent.getString("area"));
        reply.put("myQrCode", settings.getString("agentQrCode").replace("{userId}", userId));
        return reply;
    }

    /**
     * myincomelist (BrokerMoneyEntity rows: name, typeName, amount, addOn) / mycustomeragent
     * (BrokerSubordinateEntity rows: name, imgUrl, joinOn): one page (pageNo) of the broker's own.
     */
    private JSONObject agentList(Map<String, String> params, String which) {
        JSONObject agent = agent(params);
        if (agent == null) {
            return notAgent(params);
        }
        return paged(all(agent.getJSONArray(which)), params);
    }

    /** agentlevellist (BrokerInfoListEntity of BrokerLevelEntity): the brokers ranked by income. */
    private JSONObject levelList(Map<String, String> params) {
        if (agent(params) == null) {
            return notAgent(params);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (String userId : agents.keySet()) {
            JSONObject agent = agents.getJSONObject(userId);
            JSONObject row = new JSONObject(true);
            row.put("name", agent.getString("name"));
            row.put("customerCount", String.valueOf(agent.getJSONArray("customers").size()));
            row.put("income", income(agent).setScale(2).toPlainString());
            row.put("level", agent.getString("level"));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JSONObject r) -> new BigDecimal(r.getString("income"))).reversed());
        return paged(rows, params);
    }

    /** agentarticlelist (rows: title, url): the articles to share, each url carrying the broker's agentId. */
    private JSONObject articleList(Map<String, String> params) {
        if (agent(params) == null) {
            return notAgent(params);
        }
        String userId = userId(params);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject article : all(articles)) {
            JSONObject row = new JSONObject(true);
            String url = article.getString("url");
            row.put("title", article.getString("title"));
            row.put("url", url + (url.contains("?") ? "&" : "?") + "agentId=" + userId);
            rows.add(row);
        }
        return paged(rows, params);
    }

    private JSONObject agent(Map<String, String> params) {
        String userId = userId(params);
        return userId == null ? null : agents.getJSONObject(userId);
    }

    private JSONObject notAgent(Map<String, String> params) {
        return BackendServer.fail(userId(params) == null ? "登录已失效，请重新登录" : "您还不是经纪人");
    }

    private static BigDecimal income(JSONObject agent) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object o : agent.getJSONArray("incomes")) {
            sum = sum.add(new BigDecimal(((JSONObject) o).getString("amount")));
        }
        return sum;
    }

    /** infoList: page pageNo of rows (pageSize each), with currentPageNo and hasNextPage. */
    private JSONObject paged(List<JSONObject> rows, Map<String, String> params) {
        int pageSize = settings.getIntValue("pageSize");
        int pageNo = number(params.get("pageNo"), 1);
        JSONObject reply = BackendServer.ok();
        reply.put("infoList", new JSONArray(new ArrayList<Object>(page(rows, pageNo, pageSize))));
        reply.put("currentPageNo", String.valueOf(pageNo));
        reply.put("hasNextPage", rows.size() > pageNo * pageSize ? "1" : "0");
        return reply;
    }

    // ---- helpers --------------------------------------------------------------------------

    /** The logged-in account's userId, or null (guests see the mall without favourites). */
    private String userId(Map<String, String> params) {
        JSONObject account = server.sessionAccount(params);
        return account == null ? null : account.getString("userId");
    }

    private boolean isFav(String userId, JSONObject product) {
        return userId != null && favourites.containsKey(userId)
                && favourites.get(userId).contains(product.getString("idProduct"));
    }

    private JSONObject product(String idProduct) {
        for (JSONObject product : all(products)) {
            if (product.getString("idProduct").equals(idProduct)) {
                return product;
            }
        }
        return null;
    }

    private List<JSONObject> ofScope(String idScope) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject product : all(products)) {
            if (product.getString("idScope").equals(idScope)) {
                list.add(product);
            }
        }
        return list;
    }

    private JSONArray slidesOf(String idScope) {
        JSONArray out = new JSONArray();
        for (JSONObject slide : all(slides)) {
            if (slide.getString("idScope").equals(idScope)) {
                JSONObject banner = new JSONObject(true);
                banner.put("mpFile", slide.getString("mpFile"));
                banner.put("linkUrl", slide.getString("linkUrl"));
                out.add(banner);
            }
        }
        return out;
    }

    private JSONObject group(String idScope, String nameScope, List<JSONObject> list, String userId) {
        JSONArray out = new JSONArray();
        for (JSONObject product : list) {
            out.add(listed(product, userId));
        }
        JSONObject group = new JSONObject(true);
        group.put("idScope", idScope);
        group.put("nameScope", nameScope);
        group.put("products", out);
        return group;
    }

    /** A product as the lists show it (JianmaiProductsEntity). */
    private JSONObject listed(JSONObject product, String userId) {
        JSONObject row = new JSONObject(true);
        for (String key : new String[]{"idProduct", "nameProduct", "price", "marketPrice", "mpFile",
                "sellCount", "storeCount", "status", "operater", "addOn", "timeOn"}) {
            row.put(key, product.getString(key));
        }
        row.put("isFav", isFav(userId, product) ? 1 : 0);
        row.put("isSelected", 0);
        return row;
    }

    private static List<JSONObject> all(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String value(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }
}
