/*
 * Stand-in server: repair categories and items, the user's default contact and address, photo
 * uploads and repair orders (book, edit, list, detail).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static stubserver.Store.str;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;

class ApiRepair {

    /** Largest photo the upload path takes. */
    static final int MAX_UPLOAD = 1024 * 1024;

    static void register(StubServer s) {
        Store st = s.store;

        // 31: the repair categories served in the city (the user's city when none is sent)
        s.route("user/getAllMaintainTypeForUser", r -> {
            String city = r.get("city");
            if (city.isEmpty()) city = str(r.user(), "city");
            JsonArray a = new JsonArray();
            for (JsonObject t : st.seedList("repair_types")) {
                // all categories when no city is known (the old order form sends none)
                if (!"0".equals(str(t, "parent")) || !city.isEmpty() && !ApiHome.inCity(t, city)) continue;
                JsonObject v = typeView(t);
                v.addProperty("thumb", "");
                JsonArray children = new JsonArray();
                for (JsonObject c : children(st, str(t, "_id"))) children.add(typeView(c));
                v.add("child_list", children);
                a.add(v);
            }
            if (a.size() == 0) return refuse("当前城市暂未开通维修服务");
            return ok(a);
        });

        // upload (Upload_Url): a photo of an order; answers the stored image (VOImage)
        // (the old order form uploads before it logs in: such a photo has no owner yet)
        s.route("upload/uploadImg", r -> {
            JsonObject u = r.user();
            byte[] file = r.files.get("file");
            if (file == null || file.length == 0) return refuse("请选择要上传的图片");
            if (!isPicture(file)) return refuse("只能上传JPG或PNG图片");
            if (file.length > MAX_UPLOAD) return refuse("图片不能超过1M");
            String id = st.newId();
            String name = "files/" + id + (file[0] == (byte) 0xFF ? ".jpg" : ".png");
            st.putFile(name, file);
            JsonObject img = new JsonObject();
            img.addProperty("_id", id);
            img.addProperty("create_time", Store.now());
            img.addProperty("img_big", s.baseUrl() + name);
            img.addProperty("img_small", s.baseUrl() + name);
            img.addProperty("user_id", str(u, "_id"));
            img.addProperty("type", r.get("type").isEmpty() ? "4" : r.get("type"));
            img.addProperty("worker_id", "");
            img.addProperty("order_id", "");
            img.addProperty("owner", str(u, "_id"));
            st.table("images").add(img);
            return ok(Store.view(img));
        });

        // 32: a new repair order with its uploaded photos
        s.route("order/addNewOrderNoCode", r -> {
            JsonObject u = r.user();
            if (u == null) return refuse("请先登录");
            JsonObject order = new JsonObject();
            String id = st.newId();
            order.addProperty("_id", id);
            order.addProperty("no", "WX" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
            order.addProperty("status", "1");
            order.addProperty("create_time", Store.now());
            order.addProperty("user_id", str(u, "_id"));
            order.addProperty("owner", str(u, "_id"));
            order.addProperty("order_price", "");
            order.addProperty("order_pay_price", 0);
            order.addProperty("is_comment", "-1");
            order.addProperty("trade_no", "");
            order.add("image_list", new JsonArray());
            String refused = fill(st, u, order, r);
            if (refused != null) return refuse(refused);
            st.table("repair_orders").add(order);
            return ok(orderView(u, order));
        });

        // 33: changes an order no worker has taken yet; new photos are added to the order's
        s.route("order/reSendOrder", r -> {
            JsonObject u = r.user();
            if (u == null) return refuse("请先登录");
            JsonObject order = st.owned("repair_orders", u, "_id", r.get("_id"));
            if (order == null) return refuse("订单不存在");
            if (!"1".equals(str(order, "status")) && !"3".equals(str(order, "status"))) return refuse("订单已被接单，不能修改");
            JsonObject changed = order.deepCopy();
            String refused = fill(st, u, changed, r);
            if (refused != null) return refuse(refused);
            for (String k : changed.keySet()) order.add(k, changed.get(k));
            order.addProperty("update_time", Store.now());
            return ok(orderView(u, order));
        });

        // 12: the user's repair orders, newest first, one page (page from 1, per_page)
        s.route("order/getAllOrderListForUser", r -> {
            JsonObject u = r.user();
            if (u == null) return refuse("请先登录");
            List<JsonObject> mine = st.owned("repair_orders", u);
            List<JsonObject> newest = new ArrayList<>();
            for (int i = mine.size() - 1; i >= 0; i--) newest.add(mine.get(i));
            int page = Math.max(1, number(r.get("page"), 1));
            int per = Math.max(1, number(r.get("per_page"), 20));
            JsonArray a = new JsonArray();
            for (int i = (page - 1) * per; i < Math.min(newest.size(), page * per); i++) a.add(Store.view(newest.get(i)));
            return ok(a);
        });

        // the order detail by its id
        s.route("order/getOrderDetailById", r -> {
            JsonObject u = r.user();
            if (u == null) return refuse("请先登录");
            JsonObject order = st.owned("repair_orders", u, "_id", r.get("_id"));
            if (order == null) return refuse("订单不存在");
            return ok(Store.view(order));
        });
    }

    /**
     * Copies what the app sends (VOOrderReq) into the order; answers the reason for a refusal,
     * or null.
     */
    static String fill(Store st, JsonObject u, JsonObject order, StubServer.Req r) {
        JsonObject type = r.obj("maintain_class_object");
        JsonObject item = null;
        for (JsonObject t : st.seedList("repair_types"))
            if (str(t, "_id").equals(str(type, "_id")) && !"0".equals(str(t, "parent"))) item = t;
        if (item == null) return "请选择维修项目";
        if (r.get("address").trim().isEmpty()) return "请选择服务地址";
        String mobile = str(r.obj("mobile_object"), "mobile");
        if (r.get("contact_person").trim().isEmpty() || mobile.trim().isEmpty()) return "请选择联系人";
        if (r.get("introduce").length() > 500) return "故障描述请在500字以内";
        JsonArray images = order.getAsJsonArray("image_list").deepCopy();
        JsonElement sent = r.json.get("image_list");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray()) {
                JsonObject img = st.byId("images", "_id", str(e.getAsJsonObject(), "_id"));
                if (img == null || !str(img, "owner").isEmpty() && !str(u, "_id").equals(str(img, "owner"))) return "图片不存在，请重新上传";
                img.addProperty("order_id", str(order, "_id"));
                images.add(Store.view(img));
            }
        }
        for (String k : new String[]{"address", "uua_id", "latitude", "longitude", "latitude_wgs84", "longitude_wgs84",
                "introduce", "worker_id", "contact_person", "subscribe_time", "isContact"})
            order.addProperty(k, r.get(k));
        order.addProperty("contact_mobile", mobile);
        order.addProperty("pay_type", str(item, "pay_type"));
        order.addProperty("maintain_class_id", str(item, "_id"));
        order.addProperty("maintain_class_name", str(item, "name"));
        order.add("maintain_class_object", typeView(item));
        order.add("mobile_object", r.obj("mobile_object").deepCopy());
        order.add("image_list", images);
        return null;
    }

    /** The order as the booking screen reads it: with the user's token, which it keeps. */
    static JsonObject orderView(JsonObject u, JsonObject order) {
        JsonObject v = Store.view(order);
        v.addProperty("token", str(u, "token"));
        return v;
    }

    static List<JsonObject> children(Store st, String parent) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : st.seedList("repair_types")) if (!parent.isEmpty() && parent.equals(str(t, "parent"))) list.add(t);
        return list;
    }

    /** A seeded repair type as VOMaintainClass / VOMaintainClassChild. */
    static JsonObject typeView(JsonObject t) {
        JsonObject v = new JsonObject();
        v.addProperty("_id", str(t, "_id"));
        v.addProperty("name", str(t, "name"));
        v.addProperty("parent_id", str(t, "parent"));
        v.addProperty("descript", str(t, "descript"));
        v.addProperty("price", str(t, "price"));
        v.addProperty("price_value", str(t, "price_value"));
        v.addProperty("pay_type", str(t, "pay_type"));
        v.addProperty("uint", str(t, "uint"));
        return v;
    }

    static boolean isPicture(byte[] f) {
        return f.length > 4 && (f[0] == (byte) 0xFF && f[1] == (byte) 0xD8
                || f[0] == (byte) 0x89 && f[1] == 'P' && f[2] == 'N' && f[3] == 'G');
    }

    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
