/*
 * Stand-in endpoints of the item store (game/1.0.0/api/item.*, user.*, purchase.*, coin.*) and its web pages
 * (coin purchase page, terms). The store keeps a coin balance, payment ids and orders per access token. It takes no
 * payment: coins are only credited by a verified Market settlement or, in tests, by code (balances).
 */
package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StoreEndpoints {
    /** Items for sale: code, name, price in coins, purchase limit ("null": none). */
    public static final String[][] items = {{"sword", "Sword", "120", "null"}, {"potion", "Potion", "30", "2"}};
    /** Payment options: type, name. */
    public static final String[][] options = {{"1", "Credit card"}, {"8", "Google Play"}};
    /** Coins per access token. */
    public static final Map<String, Integer> balances = new ConcurrentHashMap<>();
    /** Item code per payment id. */
    static final Map<String, String> payments = new ConcurrentHashMap<>();
    /** Bought item codes per access token. */
    static final Map<String, List<String>> orders = new ConcurrentHashMap<>();

    static String[] item(String code) {
        for (String[] i : items) if (i[0].equals(code)) return i;
        return null;
    }

    static int balance(GameServer.Request r) {
        return balances.getOrDefault(r.params.get("accessToken"), 0);
    }

    static GameServer.Reply json(String fields) {
        return GameServer.Reply.text("application/json", "{\"stat\":" + (fields.startsWith("\"code\"") ? "\"fail\"," : "\"ok\",") + fields + "}");
    }

    static String itemJson(String[] i, int n) {
        return "{\"id\":" + n + ",\"itemId\":" + n + ",\"appId\":1249,\"code\":\"" + i[0] + "\",\"name\":\"" + i[1]
                + "\",\"summary\":\"" + i[1] + "\",\"detail\":\"A " + i[1] + "\",\"coinQuantity\":\"" + i[2]
                + "\",\"option1\":\"" + i[3] + "\",\"option2\":\"\",\"option3\":\"\",\"option4\":\"\",\"option5\":\"\"}";
    }

    /** Coin pack i of payment type t: id t*10+i, 100*(i+1) coins. */
    static int packCoins(int id) {
        return 100 * (id % 10 + 1);
    }

    public static void register(GameServer s) {
        s.on("api/item.getList", r -> {
            StringBuilder list = new StringBuilder();
            for (int n = 0; n < items.length; n++) list.append(n == 0 ? "" : ",").append(itemJson(items[n], n + 1));
            return json("\"coinBalance\":\"" + balance(r) + "\",\"items\":[" + list + "]");
        });
        s.on("api/item.getInfo", r -> {
            String[] i = item(r.params.get("itemCode"));
            return i == null ? json("\"code\":\"P64\"") : json("\"item\":" + itemJson(i, 1));
        });
        s.on("api/user.getCoinBalance", r -> json("\"coinBalance\":\"" + balance(r) + "\""));
        s.on("api/purchase.coinPurchaseStart", r -> {
            String[] i = item(r.params.get("itemCode"));
            return json("\"coinStatus\":" + (i == null ? 3 : balance(r) >= Integer.parseInt(i[2]) ? 1 : 2));
        });
        s.on("api/item.getPaymentId", r -> {
            String id = "pay" + (payments.size() + 1);
            payments.put(id, r.params.get("itemCode"));
            return json("\"paymentId\":\"" + id + "\"");
        });
        s.on("api/purchase.itemPurchaseComplete", r -> {
            String token = r.params.get("accessToken"), code = r.params.get("itemCode");
            if (!code.equals(payments.remove(r.params.get("paymentId")))) return json("\"code\":\"P66\"");
            int price = Integer.parseInt(item(code)[2]);
            if (balance(r) < price) return json("\"code\":\"P65\"");
            balances.put(token, balance(r) - price);
            orders.computeIfAbsent(token, k -> new ArrayList<>()).add(code);
            return json("\"paymentId\":\"" + r.params.get("paymentId") + "\"");
        });
        s.on("api/purchase.getOptions", r -> {
            StringBuilder list = new StringBuilder();
            for (String[] o : options) list.append(list.length() == 0 ? "" : ",").append("{\"type\":\"" + o[0] + "\",\"name\":\"" + o[1] + "\"}");
            return json("\"options\":[" + list + "]");
        });
        s.on("api/coin.getList", r -> {
            int t = Integer.parseInt(r.params.get("type"));
            return json("\"coins\":[{\"id\":" + t * 10 + ",\"quantity\":\"100 coins (" + r.params.get("type") + ")\"},{\"id\":" + (t * 10 + 1)
                    + ",\"quantity\":\"200 coins (" + r.params.get("type") + ")\"}]");
        });
        s.on("api/purchase.itemCoinPurchaseComplete", r -> {
            if (!r.params.get("itemCode").equals(payments.get(r.params.get("paymentId")))) return json("\"code\":\"P66\"");
            balances.put(r.params.get("accessToken"), balance(r) + packCoins(Integer.parseInt(r.params.get("coinId"))));
            return json("\"settlementNo\":\"" + r.params.get("settlementNo") + "\"");
        });
        s.on("api/item.getItemPaymentHistory", r -> {
            StringBuilder xml = new StringBuilder();
            int n = 0;
            for (String code : orders.getOrDefault(r.params.get("accessToken"), new ArrayList<>())) {
                if (code.equals(r.params.get("itemCode"))) xml.append("<ItemOrder><orderNo>" + ++n + "</orderNo><orderDate>2012-01-01</orderDate>"
                        + "<orderQuantity>1</orderQuantity><purchased>true</purchased></ItemOrder>");
            }
            return GameServer.Reply.text("text/xml", "<ItemOrders><itemOrdersCount>" + n + "</itemOrdersCount>" + xml + "</ItemOrders>");
        });
        s.on("coin/purchaseTop.html", r -> GameServer.Reply.text("text/html", "<html><body><p>" + packCoins(Integer.parseInt(r.params.get("coinProductId")))
                + " coins by payment " + r.params.get("payment") + " (" + r.params.get("lang") + ")</p>"
                + "<button onclick=\"vividruntime.result('1')\">Pay</button><button onclick=\"vividruntime.result('2')\">Cancel</button></body></html>"));
        s.on("coin/redirectToTos.html", r -> GameServer.Reply.text("text/html", "<html><body><p>Terms of service " + r.params.get("serviceId")
                + " (" + r.params.get("lang") + ", " + r.params.get("hni") + ")</p><button onclick=\"vividruntime.close()\">Close</button></body></html>"));
    }
}
