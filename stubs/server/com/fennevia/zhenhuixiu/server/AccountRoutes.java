package com.fennevia.zhenhuixiu.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in's endpoints for certification and its service ranges, providers and work
 * area. The catalogue (service types, providers, cities) and each account's service ranges come
 * from the classpath resource /backend-account.json (stubs/server/backend-account.json); what an
 * account submits is written to its live record (server.sessionAccount), so that myinfo shows it.
 * <p>
 * A service range is one service class the account serves, for personal ("0") or company ("1")
 * orders, with its provider (joinCompanyId), how it is tied to it (joinType "1" 加入, "2" 挂靠, "0"
 * none) and the provider's answer (applyState "0" none, "1" pending, "2" approved).
 */
final class AccountRoutes {
    private static final String DATA_RESOURCE = "/backend-account.json";
    private static final String APP2 = "/wx/m/app2/";
    private static final String[] APPLY_LABELS = {"未申请", "审核中", "已通过"};

    private final BackendServer server;
    private final JSONArray serviceTypes;
    private final JSONArray providers;
    private final JSONArray cities;
    private final JSONObject banks;
    /** Service ranges by userId (guarded by the server's lock, as all JSON routes are). */
    private final Map<String, List<JSONObject>> ranges = new HashMap<>();

    private AccountRoutes(BackendServer server, JSONObject data) {
        this.server = server;
        serviceTypes = data.getJSONArray("serviceTypes");
        providers = data.getJSONArray("providers");
        cities = data.getJSONArray("cities");
        banks = data.getJSONObject("banks");
        JSONObject seeded = data.getJSONObject("ranges");
        for (String userId : seeded.keySet()) {
            List<JSONObject> list = new ArrayList<>();
            JSONArray array = seeded.getJSONArray(userId);
            for (int i = 0; i < array.size(); i++) {
                list.add(array.getJSONObject(i));
            }
            ranges.put(userId, list);
        }
    }

    static void register(BackendServer server) {
        AccountRoutes routes = new AccountRoutes(server, load());
        routes.add("engineerauth", routes::engineerAuth);
        routes.add("authentication", routes::authentication);
        routes.add("servicerange", routes::serviceRange);
        routes.add("servicerange2", routes::serviceRange2);
        routes.add("setservicerange", routes::setServiceRange);
        routes.add("myservicerange", routes::myServiceRange);
        routes.add("chooseserviceprovider", routes::chooseServiceProvider);
        routes.add("join2sp", routes::joinProvider);
        routes.add("joinout2sp", routes::leaveProvider);
        routes.add("workarea", routes::workArea);
        routes.add("arealist", routes::areaList);
        routes.add("setworkarea", routes::setWorkArea);
        routes.add("EditBankCard", routes::editBankCard);
    }

    /** Adds an endpoint that needs a logged-in account. */
    private void add(String name, AccountRoute route) {
        server.route(APP2 + name, params -> {
            JSONObject account = server.sessionAccount(params);
            if (account == null) {
                return BackendServer.fail("登录已失效，请重新登录");
            }
            return route.reply(account, params);
        });
    }

    private interface AccountRoute {
        JSONObject reply(JSONObject account, Map<String, String> params);
    }

    // ---- certification --------------------------------------------------------------------

    /**
     * engineerauth (VerifyIdentityFragment): name, idCardNo, headImgId, idCardImgId, serviceAddress,
     * latitude/longitude, serviceRange (AuthServerActivity's JSON), skillCertImgIds. The account
     * becomes "认证中" (state 1) with what was sent.
     */
    private JSONObject engineerAuth(JSONObject account, Map<String, String> params) {
        JSONObject refused = refuseCertification(account, params, "headImgId", "idCardImgId");
        if (refused != null) {
            return refused;
        }
        certify(account, params.get("name"), params.get("idCardNo"), params.get("headImgId"),
                params.get("idCardImgId"));
        account.put("address", value(params, "serviceAddress"));
        account.put("latitude", value(params, "latitude"));
        account.put("longitude", value(params, "longitude"));
        setQualifications(account, value(params, "skillCertImgIds"));
        setRanges(account, "0", params.get("serviceRange"));
        return BackendServer.ok();
    }

    /**
     * authentication (AuthActivity; also the unused VerifyIdentityFragment2): name, idCardNo,
     * imgId (head), idCardImg, workExperience, serviceRange (ids "11, 12" or the JSON), workAreas;
     * the account becomes "认证中" (state 1) with what was sent.
     */
    private JSONObject authentication(JSONObject account, Map<String, String> params) {
        JSONObject refused = refuseCertification(account, params, "imgId", "idCardImg");
        if (refused != null) {
            return refused;
        }
        certify(account, params.get("name"), params.get("idCardNo"), params.get("imgId"),
                params.get("idCardImg"));
        if (params.containsKey("workExperience")) {
            account.put("workExperience", params.get("workExperience"));
        }
        if (params.containsKey("company")) {
            account.put("companyName", params.get("company"));
        }
        if (params.containsKey("address")) {
            account.put("address", params.get("address"));
            account.put("latitude", value(params, "latitude"));
            account.put("longitude", value(params, "longitude"));
        }
        if (params.containsKey("QualificationIds")) {
            setQualifications(account, params.get("QualificationIds"));
        }
        if (params.containsKey("workAreas")) {
            JSONObject area = workAreaOf(value(params, "workAreas"));
            if (area == null) {
                return BackendServer.fail("工作区域不存在");
            }
            account.putAll(area);
        }
        setRanges(account, "0", params.get("serviceRange"));
        return BackendServer.ok();
    }

    /** The server's own checks of a certification request; null when it may go ahead. */
    private JSONObject refuseCertification(JSONObject account, Map<String, String> params,
            String headParam, String idCardParam) {
        String state = account.getString("state");
        if (!"0".equals(state) && !"1".equals(state) && !"3".equals(state)) {
            return BackendServer.fail("当前认证状态不能重新提交认证");
        }
        if (isEmpty(params.get("name"))) {
            return BackendServer.fail("请输入姓名");
        }
        if (isEmpty(params.get("idCardNo"))) {
            return BackendServer.fail("请输入身份证号码");
        }
        if (isEmpty(params.get(headParam))) {
            return BackendServer.fail("请上传头像");
        }
        if (isEmpty(params.get(idCardParam))) {
            return BackendServer.fail("请上传身份证");
        }
        if (leaves(params.get("serviceRange")).isEmpty()) {
            return BackendServer.fail("请选择服务范围");
        }
        return null;
    }

    private void certify(JSONObject account, String name, String idCardNo, String headImgId,
            String idCardImgId) {
        account.put("state", "1");
        account.put("stateLabel", "认证中");
        account.put("name", name);
        account.put("idCardNo", idCardNo);
        account.put("headImgId", headImgId);
        account.put("headImgUrl", imageUrl(headImgId));
        account.put("idCardImgId", idCardImgId);
        account.put("idCardImgUrl", imageUrl(idCardImgId));
    }

    private static void setQualifications(JSONObject account, String ids) {
        List<String> urls = new ArrayList<>();
        for (String id : split(ids)) {
            urls.add(imageUrl(id));
        }
        account.put("qualificationIds", String.join(",", split(ids)));
        account.put("qualificationUrls", String.join(",", urls));
    }

    // ---- service ranges -------------------------------------------------------------------

    /**
     * servicerange (ServiceRangeActivity), type = serviceTypeId (1 维修, 2 回收, 3 安装清洗; all
     * when missing): one title row per service (serviceTypeName) followed by a row per class
     * (serviceSubTypeName = the title, serviceId = the class id) with the class's brands
     * (brandList: serviceId, serviceName).
     */
    private JSONObject serviceRange(JSONObject account, Map<String, String> params) {
        String type = params.get("type");
        JSONArray rows = new JSONArray();
        for (int t = 0; t < serviceTypes.size(); t++) {
            JSONObject serviceType = serviceTypes.getJSONObject(t);
            if (!isEmpty(type) && !type.equals(serviceType.getString("serviceTypeId"))) {
                continue;
            }
            JSONArray services = serviceType.getJSONArray("services");
            for (int s = 0; s < services.size(); s++) {
                JSONObject service = services.getJSONObject(s);
                JSONObject title = new JSONObject(true);
                title.put("serviceTypeName", service.getString("serviceName"));
                title.put("serviceSubTypeName", "");
                title.put("serviceId", service.getString("serviceId"));
                title.put("serviceName", "");
                title.put("imgUrl", service.getString("imgUrl"));
                rows.add(title);
                JSONArray classes = service.getJSONArray("classes");
                for (int c = 0; c < classes.size(); c++) {
                    JSONObject row = new JSONObject(true);
                    row.put("serviceTypeName", "");
                    row.put("serviceSubTypeName", service.getString("serviceName"));
                    row.put("serviceId", classes.getJSONObject(c).getString("id"));
                    row.put("serviceName", classes.getJSONObject(c).getString("name"));
                    row.put("imgUrl", service.getString("imgUrl"));
                    JSONArray brands = new JSONArray();
                    JSONArray classBrands = classes.getJSONObject(c).getJSONArray("brands");
                    for (int b = 0; classBrands != null && b < classBrands.size(); b++) {
                        JSONObject brand = new JSONObject(true);
                        brand.put("serviceId", classBrands.getJSONObject(b).getString("id"));
                        brand.put("serviceName", classBrands.getJSONObject(b).getString("name"));
                        brands.add(brand);
                    }
                    row.put("brandList", brands);
                    rows.add(row);
                }
            }
        }
        JSONObject reply = BackendServer.ok();
        reply.put("infoList", rows);
        return reply;
    }

    /**
     * servicerange2 (AuthServerActivity), orderUserTytpe "0" personal / "1" company (as the app
     * spells it): the service tree, the account's classes of that kind checked, with their
     * provider (serverId) and how they are tied to it (serverType "1" 加入, "0" 挂靠).
     */
    private JSONObject serviceRange2(JSONObject account, Map<String, String> params) {
        String orderUserType = "1".equals(params.get("orderUserTytpe")) ? "1" : "0";
        JSONArray tree = new JSONArray();
        for (int t = 0; t < serviceTypes.size(); t++) {
            JSONObject serviceType = serviceTypes.getJSONObject(t);
            JSONObject top = new JSONObject(true);
            top.put("serviceTypeId", serviceType.getString("serviceTypeId"));
            top.put("name", serviceType.getString("name"));
            JSONArray second = new JSONArray();
            JSONArray services = serviceType.getJSONArray("services");
            for (int s = 0; s < services.size(); s++) {
                JSONObject service = services.getJSONObject(s);
                JSONObject item = new JSONObject(true);
                item.put("serviceId", service.getString("serviceId"));
                item.put("serviceName", service.getString("serviceName"));
                item.put("imgUrl", service.getString("imgUrl"));
                JSONArray leaves = new JSONArray();
                List<String> names = new ArrayList<>();
                JSONArray classes = service.getJSONArray("classes");
                for (int c = 0; c < classes.size(); c++) {
                    JSONObject serviceClass = classes.getJSONObject(c);
                    names.add(serviceClass.getString("name"));
                    JSONObject leaf = new JSONObject(true);
                    leaf.put("id", serviceClass.getString("id"));
                    leaf.put("name", serviceClass.getString("name"));
                    JSONObject range = findRange(account, orderUserType, serviceClass.getString("id"));
                    leaf.put("isChecked", range == null ? 0 : 1);
                    if (range != null && !"0".equals(range.getString("joinType"))) {
                        leaf.put("serverId", range.getString("joinCompanyId"));
                        leaf.put("serverType", "1".equals(range.getString("joinType")) ? "1" : "0");
                    }
                    leaves.add(leaf);
                }
                item.put("classNames", String.join(",", names));
                item.put("subInfoList2", leaves);
                second.add(item);
            }
            top.put("subInfoList", second);
            tree.add(top);
        }
        JSONObject reply = BackendServer.ok();
        reply.put("infoList", tree);
        return reply;
    }

    /**
     * setservicerange (AuthServerActivity, MySelectedServerActivity, InfoSupplyActivity):
     * serviceRange replaces the account's classes of orderUserType (default personal); a class
     * sent as "id|type|providerId" applies to that provider. The account's range is then complete
     * (zmState 1).
     */
    private JSONObject setServiceRange(JSONObject account, Map<String, String> params) {
        if (leaves(params.get("serviceRange")).isEmpty()) {
            return BackendServer.fail("请选择服务范围");
        }
        setRanges(account, "1".equals(params.get("orderUserType")) ? "1" : "0",
                params.get("serviceRange"));
        account.put("zmState", "1");
        return BackendServer.ok();
    }

    /** myservicerange: the account's ranges (serviceId "0|…" personal, "1|…" company). */
    private JSONObject myServiceRange(JSONObject account, Map<String, String> params) {
        JSONArray rows = new JSONArray();
        for (JSONObject range : rangesOf(account)) {
            JSONObject service = service(range.getString("serviceId"));
            JSONObject provider = provider(range.getString("joinCompanyId"));
            int applyState = Integer.parseInt(range.getString("applyState"));
            JSONObject row = new JSONObject(true);
            row.put("serviceId", range.getString("orderUserType") + "|" + range.getString("serviceId"));
            row.put("serviceClassId", range.getString("serviceClassId"));
            row.put("name", service.getString("serviceName") + "-"
                    + className(range.getString("serviceClassId")));
            row.put("imgUrl", service.getString("imgUrl"));
            row.put("joinType", provider == null ? "0" : range.getString("joinType"));
            row.put("joinCompanyId", provider == null ? "" : provider.getString("serviceProvideId"));
            row.put("joinCompanyName", provider == null ? "" : provider.getString("name"));
            row.put("applyState", String.valueOf(applyState));
            row.put("applyStateLabel", APPLY_LABELS[applyState]);
            row.put("roleNames", provider == null ? "" : provider.getString("roleNames"));
            row.put("divide", provider == null ? "" : provider.getString("divide"));
            row.put("vipLevel", provider == null ? 0 : provider.getIntValue("vipLevel"));
            rows.add(row);
        }
        JSONObject reply = BackendServer.ok();
        reply.put("infoList", rows);
        return reply;
    }

    /**
     * chooseserviceprovider (SelectedServerActivity): the providers of serviceId (plain or
     * "0|id") whose name holds name, with their distance from the account's address and how the
     * account's class serviceClassId is tied to them (joinType 0 none, 1 加入, 2 挂靠).
     */
    private JSONObject chooseServiceProvider(JSONObject account, Map<String, String> params) {
        String serviceId = plainServiceId(params.get("serviceId"));
        String name = value(params, "name");
        String classId = params.get("serviceClassId");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < providers.size(); i++) {
            JSONObject provider = providers.getJSONObject(i);
            if (!provider.getJSONArray("serviceIds").contains(serviceId)
                    || !provider.getString("name").contains(name)) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("serviceProvideId", provider.getString("serviceProvideId"));
            row.put("name", provider.getString("name"));
            row.put("address", provider.getString("address"));
            row.put("distance", distance(account, provider));
            row.put("description", provider.getString("description"));
            row.put("attachLevel", provider.getString("attachLevel"));
            row.put("level", provider.getIntValue("level"));
            int joinType = 0;
            for (JSONObject range : rangesOf(account)) {
                if (range.getString("serviceClassId").equals(classId)
                        && provider.getString("serviceProvideId").equals(range.getString("joinCompanyId"))) {
                    joinType = Integer.parseInt(range.getString("joinType"));
                }
            }
            row.put("joinType", joinType);
            rows.add(row);
        }
        JSONObject reply = BackendServer.ok();
        reply.put("infoList", rows);
        return reply;
    }

    /**
     * join2sp (SelectedServerActivity from MySelectedServerActivity): applies to serviceProvideId
     * for the class serviceClassId of serviceId ("0|id" / "1|id") as joinType 1 加入 / 2 挂靠.
     */
    private JSONObject joinProvider(JSONObject account, Map<String, String> params) {
        JSONObject provider = provider(params.get("serviceProvideId"));
        String joinType = params.get("joinType");
        if (provider == null || !("1".equals(joinType) || "2".equals(joinType))) {
            return BackendServer.fail("服务商不存在");
        }
        JSONObject range = findRange(account, orderUserTypeOf(params.get("serviceId")),
                params.get("serviceClassId"));
        if (range == null) {
            return BackendServer.fail("请先选择该服务范围");
        }
        range.put("joinCompanyId", provider.getString("serviceProvideId"));
        range.put("joinType", joinType);
        range.put("applyState", "1");
        JSONObject reply = BackendServer.ok();
        reply.put("tipMsg", "申请已提交，请等待服务商审核");
        return reply;
    }

    /** joinout2sp (MySelectedServerActivity): ends the class's tie to its provider. */
    private JSONObject leaveProvider(JSONObject account, Map<String, String> params) {
        JSONObject range = findRange(account, orderUserTypeOf(params.get("serviceId")),
                params.get("serviceClassId"));
        if (range == null || "0".equals(range.getString("joinType"))) {
            return BackendServer.fail("您还没有加入服务商");
        }
        range.put("joinCompanyId", "");
        range.put("joinType", "0");
        range.put("applyState", "0");
        JSONObject reply = BackendServer.ok();
        reply.put("tipMsg", "已解除与服务商的关系");
        return reply;
    }

    /**
     * Replaces the account's ranges of orderUserType by the classes of serviceRange (a class kept
     * keeps its provider unless another is named) and writes serviceRangeId/serviceRangeLabel
     * ("维修->办公设备维修->打印机,…") of all its ranges.
     */
    private void setRanges(JSONObject account, String orderUserType, String serviceRange) {
        List<JSONObject> old = rangesOf(account);
        List<JSONObject> updated = new ArrayList<>();
        for (JSONObject range : old) {
            if (!range.getString("orderUserType").equals(orderUserType)) {
                updated.add(range);
            }
        }
        for (String[] leaf : leaves(serviceRange)) {
            JSONObject range = findRange(account, orderUserType, leaf[0]);
            if (range == null) {
                range = new JSONObject(true);
                range.put("orderUserType", orderUserType);
                range.put("serviceId", serviceOfClass(leaf[0]).getString("serviceId"));
                range.put("serviceClassId", leaf[0]);
                range.put("joinCompanyId", "");
                range.put("joinType", "0");
                range.put("applyState", "0");
            }
            if (leaf.length == 3 && provider(leaf[2]) != null
                    && !leaf[2].equals(range.getString("joinCompanyId"))) {
                range.put("joinCompanyId", leaf[2]);
                range.put("joinType", "1".equals(leaf[1]) ? "1" : "2");
                range.put("applyState", "1");
            }
            updated.add(range);
        }
        ranges.put(account.getString("userId"), updated);

        Set<String> ids = new LinkedHashSet<>();
        Set<String> labels = new LinkedHashSet<>();
        for (JSONObject range : updated) {
            String classId = range.getString("serviceClassId");
            ids.add(classId);
            labels.add(typeOfService(range.getString("serviceId")).getString("name") + "->"
                    + service(range.getString("serviceId")).getString("serviceName") + "->"
                    + className(classId));
        }
        account.put("serviceRangeId", String.join(",", ids));
        account.put("serviceRangeLabel", String.join(",", labels));
    }

    /**
     * The known classes of a serviceRange: AuthServerActivity's JSON
     * ([{"serviceId":"1","serviceClassIds":["11","12|1|201"]}]) or ServiceRangeActivity's "11, 12";
     * each as {classId} or {classId, type, providerId}.
     */
    private List<String[]> leaves(String serviceRange) {
        List<String> items = new ArrayList<>();
        if (serviceRange != null && serviceRange.trim().startsWith("[")) {
            try {
                JSONArray array = JSON.parseArray(serviceRange);
                for (int i = 0; i < array.size(); i++) {
                    JSONArray classIds = array.getJSONObject(i).getJSONArray("serviceClassIds");
                    for (int j = 0; classIds != null && j < classIds.size(); j++) {
                        items.add(classIds.getString(j));
                    }
                }
            } catch (RuntimeException e) {
                return new ArrayList<>();
            }
        } else {
            items.addAll(split(serviceRange));
        }
        List<String[]> leaves = new ArrayList<>();
        for (String item : items) {
            String[] parts = item.split("\\|");
            if (serviceOfClass(parts[0]) != null) {
                leaves.add(parts);
            }
        }
        return leaves;
    }

    private List<JSONObject> rangesOf(JSONObject account) {
        List<JSONObject> list = ranges.get(account.getString("userId"));
        return list == null ? new ArrayList<>() : list;
    }

    private JSONObject findRange(JSONObject account, String orderUserType, String classId) {
        for (JSONObject range : rangesOf(account)) {
            if (range.getString("orderUserType").equals(orderUserType)
                    && range.getString("serviceClassId").equals(classId)) {
                return range;
            }
        }
        return null;
    }

    // ---- work area ------------------------------------------------------------------------

    /** workarea (AddressChoiceActivity): the cities, grouped by province (stateName). */
    private JSONObject workArea(JSONObject account, Map<String, String> params) {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < cities.size(); i++) {
            JSONObject city = cities.getJSONObject(i);
            rows.add(place(city.getString("locationId"), city.getString("name"),
                    city.getString("stateName"), city.getString("openService")));
        }
        JSONObject reply = BackendServer.ok();
        reply.put("infoList", rows);
        return reply;
    }

    /** arealist (AddressChoiceActivity): the districts of the city locationId. */
    private JSONObject areaList(JSONObject account, Map<String, String> params) {
        JSONObject city = city(params.get("locationId"));
        if (city == null) {
            return BackendServer.fail("该城市暂未开通");
        }
        JSONArray rows = new JSONArray();
        JSONArray areas = city.getJSONArray("areas");
        for (int i = 0; i < areas.size(); i++) {
            rows.add(place(areas.getJSONObject(i).getString("locationId"),
                    areas.getJSONObject(i).getString("name"), city.getString("name"),
                    city.getString("openService")));
        }
        JSONObject reply = BackendServer.ok();
        reply.put("infoList", rows);
        return reply;
    }

    /** setworkarea (AddressChoiceActivity): workAreas = district ids, comma separated. */
    private JSONObject setWorkArea(JSONObject account, Map<String, String> params) {
        JSONObject area = workAreaOf(value(params, "workAreas"));
        if (area == null) {
            return BackendServer.fail("工作区域不存在");
        }
        account.putAll(area);
        return BackendServer.ok();
    }

    /** workLocationId/workLocationLabel ("北京市朝阳区,…") of district ids; null if one is unknown or none given. */
    private JSONObject workAreaOf(String workAreas) {
        List<String> ids = split(workAreas);
        List<String> labels = new ArrayList<>();
        for (String id : ids) {
            String label = null;
            for (int i = 0; i < cities.size() && label == null; i++) {
                JSONArray areas = cities.getJSONObject(i).getJSONArray("areas");
                for (int j = 0; j < areas.size(); j++) {
                    if (areas.getJSONObject(j).getString("locationId").equals(id)) {
                        label = cities.getJSONObject(i).getString("name")
                                + areas.getJSONObject(j).getString("name");
                    }
                }
            }
            if (label == null) {
                return null;
            }
            labels.add(label);
        }
        if (ids.isEmpty()) {
            return null;
        }
        JSONObject area = new JSONObject(true);
        area.put("workLocationId", String.join(",", ids));
        area.put("workLocationLabel", String.join(",", labels));
        return area;
    }

    private static JSONObject place(String locationId, String name, String stateName,
            String openService) {
        JSONObject row = new JSONObject(true);
        row.put("locationId", locationId);
        row.put("name", name);
        row.put("stateName", stateName);
        row.put("openService", openService);
        return row;
    }

    // ---- bank card ------------------------------------------------------------------------

    /**
     * EditBankCard (UpdateBankInfoActivity): bankName = the bank's id, cardHolder, bankCardNo (12
     * to 19 digits); kept on the account (myinfo's bankNameId, bankName, cardHolder, bankCardNo).
     */
    private JSONObject editBankCard(JSONObject account, Map<String, String> params) {
        String bankName = banks.getString(value(params, "bankName"));
        if (bankName == null) {
            return BackendServer.fail("请选择开户行");
        }
        if (isEmpty(params.get("cardHolder"))) {
            return BackendServer.fail("请输入持卡人");
        }
        String cardNo = value(params, "bankCardNo").replace(" ", "");
        if (!cardNo.matches("\\d{12,19}")) {
            return BackendServer.fail("请输入正确的卡号");
        }
        account.put("bankNameId", params.get("bankName"));
        account.put("bankName", bankName);
        account.put("cardHolder", params.get("cardHolder").trim());
        account.put("bankCardNo", cardNo);
        JSONObject reply = BackendServer.ok();
        reply.put("tipMsg", "银行卡信息已保存");
        return reply;
    }

    // ---- catalogue lookups ----------------------------------------------------------------

    private JSONObject service(String serviceId) {
        for (int t = 0; t < serviceTypes.size(); t++) {
            JSONArray services = serviceTypes.getJSONObject(t).getJSONArray("services");
            for (int s = 0; s < services.size(); s++) {
                if (services.getJSONObject(s).getString("serviceId").equals(serviceId)) {
                    return services.getJSONObject(s);
                }
            }
        }
        return null;
    }

    private JSONObject typeOfService(String serviceId) {
        for (int t = 0; t < serviceTypes.size(); t++) {
            JSONArray services = serviceTypes.getJSONObject(t).getJSONArray("services");
            for (int s = 0; s < services.size(); s++) {
                if (services.getJSONObject(s).getString("serviceId").equals(serviceId)) {
                    return serviceTypes.getJSONObject(t);
                }
            }
        }
        return null;
    }

    private JSONObject serviceOfClass(String classId) {
        for (int t = 0; t < serviceTypes.size(); t++) {
            JSONArray services = serviceTypes.getJSONObject(t).getJSONArray("services");
            for (int s = 0; s < services.size(); s++) {
                JSONArray classes = services.getJSONObject(s).getJSONArray("classes");
                for (int c = 0; c < classes.size(); c++) {
                    if (classes.getJSONObject(c).getString("id").equals(classId)) {
                        return services.getJSONObject(s);
                    }
                }
            }
        }
        return null;
    }

    private String className(String classId) {
        JSONArray classes = serviceOfClass(classId).getJSONArray("classes");
        for (int c = 0; c < classes.size(); c++) {
            if (classes.getJSONObject(c).getString("id").equals(classId)) {
                return classes.getJSONObject(c).getString("name");
            }
        }
        return "";
    }

    private JSONObject provider(String providerId) {
        for (int i = 0; i < providers.size(); i++) {
            if (providers.getJSONObject(i).getString("serviceProvideId").equals(providerId)) {
                return providers.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject city(String locationId) {
        for (int i = 0; i < cities.size(); i++) {
            if (cities.getJSONObject(i).getString("locationId").equals(locationId)) {
                return cities.getJSONObject(i);
            }
        }
        return null;
    }

    // ---- helpers --------------------------------------------------------------------------

    /** "0|5" (as MyServicErangeEntity carries it) to "5"; a plain id stays. */
    private static String plainServiceId(String serviceId) {
        if (serviceId == null) {
            return "";
        }
        int bar = serviceId.indexOf('|');
        return bar < 0 ? serviceId : serviceId.substring(bar + 1);
    }

    private static String orderUserTypeOf(String serviceId) {
        return serviceId != null && serviceId.startsWith("1|") ? "1" : "0";
    }

    /** "1.2km" from the account's address to the provider; "" when the account has none. */
    private static String distance(JSONObject account, JSONObject provider) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(account.getString("latitude")));
            double lng1 = Math.toRadians(Double.parseDouble(account.getString("longitude")));
            double lat2 = Math.toRadians(provider.getDoubleValue("latitude"));
            double lng2 = Math.toRadians(provider.getDoubleValue("longitude"));
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
            double km = 2 * 6371 * Math.asin(Math.sqrt(a));
            return String.format("%.1fkm", km);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static List<String> split(String list) {
        List<String> items = new ArrayList<>();
        if (list != null) {
            for (String item : list.split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    /** The address MediaRoutes serves an uploaded image (addimg's imgId, a JPEG) at. */
    private static String imageUrl(String imgId) {
        return isEmpty(imgId) ? "" : "http://www.app-server.example" + MediaRoutes.FILE_PATH + "?file=" + imgId + ".jpg";
    }

    private static String value(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static JSONObject load() {
        try (InputStream in = AccountRoutes.class.getResourceAsStream(DATA_RESOURCE)) {
            if (in == null) {
                throw new IOException("resource " + DATA_RESOURCE + " not on the classpath");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8),
                    Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
