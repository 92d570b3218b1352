// Stand-in for the EvveNex app's backend (the maker's server can't be had).
// One user's account and data, kept in memory: create/update/delete of the contract's resources
// with their checks (contract §2.12) and every figure computed on read (contract §3).
package com.evvenex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.*;

final class UserStore {
    final int id;
    String username, email, password;
    boolean setupCompleted;
    String usageMode = "personal";
    private final Map<String, List<String>> lists = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private int seq = 1;

    static final List<String> LIST_KEYS = List.of("expense_categories", "personal_needs",
            "income_categories", "personal_need_tracked_prefixes", "goal_tracked_prefixes");
    /** Field types: S text, D date, O optional text (blank = absent), N number, I integer. */
    static final Map<String, Map<String, Character>> SPEC = new LinkedHashMap<>();
    static final Map<String, String> FIELDS = new HashMap<>();
    static final Map<String, List<String>> REQUIRED = new HashMap<>();
    static final Set<String> DATED = Set.of("incomes", "expenses", "transfers", "purchases", "sales", "debts", "debt-payments");
    static final Map<String, String> LABEL = new HashMap<>();

    private static void spec(String res, String fields, String required) {
        Map<String, Character> m = new LinkedHashMap<>();
        for (String f : fields.split(" ")) m.put(f.substring(0, f.length() - 2), f.charAt(f.length() - 1));
        SPEC.put(res, m);
        FIELDS.put(res, fields);
        REQUIRED.put(res, List.of(required.split(" ")));
    }

    static {
        spec("accounts", "name:S initial_balance:N", "name");
        spec("incomes", "date:D category:S details:S amount:N account_id:I", "date amount account_id");
        spec("expenses", "date:D category:S details:S purpose:S amount:N account_id:I", "date category amount account_id");
        spec("transfers", "date:D description:S from_account_id:I to_account_id:I amount:N admin_fee:N",
                "date from_account_id to_account_id amount");
        spec("products", "name:S unit:S initial_stock:N initial_cost:N estimated_sell_price:N", "name");
        spec("purchases", "date:D product_id:I qty:N total_amount:N account_id:I", "date product_id qty total_amount account_id");
        spec("sales", "date:D product_id:I qty:N selling_price_total:N account_id:I",
                "date product_id qty selling_price_total account_id");
        spec("debts", "lender:S date:D amount:N due_date:O note:O account_id:I", "lender date amount account_id");
        spec("debt-payments", "debt_id:I date:D amount:N account_id:I note:O", "debt_id date amount account_id");
        spec("savings-goals", "name:S target_amount:N deadline:O note:O account_id:I", "name target_amount account_id");
        String[] l = {"name", "Nama", "date", "Tanggal", "amount", "Jumlah", "account_id", "Akun", "category", "Kategori",
            "from_account_id", "Akun asal", "to_account_id", "Akun tujuan", "product_id", "Barang", "qty", "Jumlah barang",
            "total_amount", "Total harga", "selling_price_total", "Total harga jual", "lender", "Nama pemberi utang",
            "debt_id", "Utang", "target_amount", "Target", "initial_balance", "Saldo awal", "admin_fee", "Biaya admin",
            "initial_stock", "Stok awal", "initial_cost", "Harga modal", "estimated_sell_price", "Harga jual",
            "batch_qty", "Jumlah produksi", "selling_price", "Harga jual", "waste_pct", "Persen susut",
            "online_commission_pct", "Komisi online", "online_fixed_fee", "Biaya online", "target_margin_pct",
            "Target margin", "cost", "Biaya item", "divide_days", "Hari pembagi", "type", "Jenis transaksi"};
        for (int i = 0; i < l.length; i += 2) LABEL.put(l[i], l[i + 1]);
    }

    UserStore(int id, String username, String email, String password) {
        this.id = id;
        this.username = username;
        this.email = email;
        this.password = password;
    }

    // ── JSON helpers ─────────────────────────────────────────────────────────────
    static String label(String k) { return LABEL.getOrDefault(k, k); }
    static ApiError bad(String m) { return new ApiError(400, m); }
    static double num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || !e.isJsonPrimitive() ? 0 : e.getAsDouble();
    }
    static int intOf(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || !e.isJsonPrimitive() ? 0 : e.getAsInt();
    }
    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }
    static double r2(double v) {
        double r = Math.round(v * 100) / 100.0;
        return r == 0 ? 0.0 : r;
    }
    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }
    static JsonArray strings(List<String> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    /** Converts one request value to the stored type, or null when it is absent/null. */
    static JsonElement coerce(String k, char t, JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        boolean numeric = t == 'N' || t == 'I';
        if (!e.isJsonPrimitive()) throw bad(label(k) + (numeric ? " harus berupa angka" : " harus berupa teks"));
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (!numeric) return new JsonPrimitive(p.getAsString().trim());
        double d;
        try {
            d = p.isBoolean() ? Double.NaN : Double.parseDouble(p.getAsString().trim());
        } catch (NumberFormatException x) {
            d = Double.NaN;
        }
        if (!Double.isFinite(d)) throw bad(label(k) + " harus berupa angka");
        if (t == 'N') return new JsonPrimitive(d);
        if (d != Math.rint(d) || Math.abs(d) > Integer.MAX_VALUE) throw bad(label(k) + " harus bilangan bulat");
        return new JsonPrimitive((int) d);
    }

    private static void def(JsonObject o, String k, double v) { if (!o.has(k)) o.addProperty(k, v); }
    private static void defStr(JsonObject o, String k, String v) { if (str(o, k).isBlank()) o.addProperty(k, v); }
    private static void isoDate(JsonObject o, String k) {
        if (o.has(k) && !str(o, k).matches("\\d{4}-\\d{2}-\\d{2}.*")) throw bad("Format tanggal harus YYYY-MM-DD");
    }
    private static void positive(JsonObject o, String k) {
        if (num(o, k) <= 0) throw bad(label(k) + " harus lebih dari 0");
    }
    private static void notNegative(JsonObject o, String... ks) {
        for (String k : ks) if (num(o, k) < 0) throw bad(label(k) + " tidak boleh negatif");
    }
    private static boolean changed(JsonObject rec, JsonObject old, String k) {
        return old == null || !Objects.equals(old.get(k), rec.get(k));
    }

    // ── Tables ───────────────────────────────────────────────────────────────────
    private List<JsonObject> t(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }
    JsonObject find(String tbl, int id) {
        for (JsonObject o : t(tbl)) if (intOf(o, "id") == id) return o;
        return null;
    }
    private JsonObject product(int id) {
        JsonObject p = find("products", id);
        return p == null || p.has("_deleted") ? null : p;
    }
    /** The stored row of {@code res} with {@code id} (products not deleted), else a 404. */
    private JsonObject existing(String res, int id) {
        boolean prod = res.equals("products");
        JsonObject row = prod ? product(id) : find(res, id);
        if (row == null) throw new ApiError(404, prod ? "Barang tidak ditemukan" : "Data tidak ditemukan");
        return row;
    }
    private void replace(String tbl, JsonObject old, JsonObject now) {
        List<JsonObject> l = t(tbl);
        for (int i = 0; i < l.size(); i++) if (l.get(i) == old) { l.set(i, now); return; }
        l.add(now);
    }
    private JsonObject insert(String tbl, int id, JsonObject rec) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        rec.entrySet().forEach(e -> { if (!e.getKey().equals("id")) row.add(e.getKey(), e.getValue()); });
        t(tbl).add(row);
        return row;
    }
    private double sumWhere(String tbl, String key, int id, String field) {
        double s = 0;
        for (JsonObject o : t(tbl)) if (key == null || intOf(o, key) == id) s += num(o, field);
        return s;
    }

    // ── Generic create / update / delete ─────────────────────────────────────────
    /** Reads "key:T key:T" fields of a request body into {@code into}, converted to their types. */
    private static JsonObject readInto(String fields, JsonObject body, JsonObject into) {
        for (String f : fields.split(" ")) {
            String k = f.substring(0, f.length() - 2);
            JsonElement v = coerce(k, f.charAt(f.length() - 1), body.get(k));
            if (v != null) into.add(k, v);
        }
        return into;
    }

    private JsonObject read(String res, JsonObject body, JsonObject into) {
        return readInto(FIELDS.get(res), body, into);
    }
    private static void required(String res, JsonObject rec) {
        for (String k : REQUIRED.get(res)) if (str(rec, k).isEmpty()) throw bad(label(k) + " wajib diisi");
    }

    JsonObject create(String res, JsonObject body) {
        JsonObject rec = read(res, body, new JsonObject());
        required(res, rec);
        check(res, rec, null);
        int id = seq++;
        JsonObject row = insert(res, id, rec);
        JsonObject out = ok();
        out.addProperty("id", id);
        if (res.equals("purchases")) {
            double[] m = metrics(product(intOf(row, "product_id")));
            out.addProperty("total_cost", num(row, "total_amount"));
            out.addProperty("hpp", r2(m[4]));
            out.addProperty("new_stock", r2(m[5]));
            out.addProperty("new_total_asset", r2(m[6]));
        }
        return out;
    }

    /** Partial update (generic PUT); {@code full} replaces all stored fields (PUT products/{id}). */
    JsonObject update(String res, int id, JsonObject body, boolean full) {
        JsonObject old = existing(res, id);
        JsonObject rec = full ? new JsonObject() : old.deepCopy();
        rec.addProperty("id", id);
        read(res, body, rec);
        if (full) required(res, rec);
        check(res, rec, old);
        replace(res, old, rec);
        return ok();
    }

    JsonObject delete(String res, int id) {
        JsonObject row = existing(res, id);
        switch (res) {
            case "accounts" -> { if (t("accounts").size() <= 1) throw bad("Akun terakhir tidak bisa dihapus"); }
            case "products" -> row.addProperty("_deleted", true);
            case "debts" -> t("debt-payments").removeIf(p -> intOf(p, "debt_id") == id);
            case "savings-goals" -> t("savings-tx").removeIf(x -> intOf(x, "goal_id") == id);
            default -> { }
        }
        if (!res.equals("products")) t(res).removeIf(o -> o == row);
        return ok();
    }

    private void account(JsonObject rec, JsonObject old, String k) {
        if (changed(rec, old, k) && find("accounts", intOf(rec, k)) == null) throw bad(label(k) + " tidak ditemukan");
    }
    private void productRef(JsonObject rec, JsonObject old) {
        if (changed(rec, old, "product_id") && product(intOf(rec, "product_id")) == null) throw bad("Barang tidak ditemukan");
    }

    private void check(String res, JsonObject rec, JsonObject old) {
        for (Map.Entry<String, Character> f : SPEC.get(res).entrySet()) {
            String k = f.getKey();
            if (f.getValue() == 'O' && rec.has(k) && str(rec, k).isBlank()) rec.remove(k);
            if (f.getValue() == 'D') isoDate(rec, k);
        }
        int self = intOf(rec, "id");
        switch (res) {
            case "accounts" -> {
                String n = str(rec, "name");
                if (n.isEmpty()) throw bad("Nama akun wajib diisi");
                for (JsonObject a : t("accounts"))
                    if (intOf(a, "id") != self && str(a, "name").equalsIgnoreCase(n)) throw new ApiError(409, "Nama akun sudah dipakai");
                def(rec, "initial_balance", 0.0);
            }
            case "incomes", "expenses" -> {
                defStr(rec, "category", "Lainnya");
                defStr(rec, "details", "");
                if (res.equals("expenses") && !Set.of("Operasional", "Pribadi").contains(str(rec, "purpose")))
                    rec.addProperty("purpose", "Pribadi");
                positive(rec, "amount");
                account(rec, old, "account_id");
            }
            case "transfers" -> {
                defStr(rec, "description", "");
                def(rec, "admin_fee", 0.0);
                notNegative(rec, "admin_fee");
                positive(rec, "amount");
                if (intOf(rec, "from_account_id") == intOf(rec, "to_account_id")) throw bad("Akun asal dan tujuan harus berbeda");
                account(rec, old, "from_account_id");
                account(rec, old, "to_account_id");
            }
            case "products" -> {
                String n = str(rec, "name");
                if (n.isEmpty()) throw bad("Nama barang wajib diisi");
                defStr(rec, "unit", "pcs");
                for (String k : List.of("initial_stock", "initial_cost", "estimated_sell_price")) def(rec, k, 0.0);
                notNegative(rec, "initial_stock", "initial_cost", "estimated_sell_price");
                for (JsonObject p : t("products"))
                    if (!p.has("_deleted") && intOf(p, "id") != self && str(p, "name").equalsIgnoreCase(n))
                        throw new ApiError(409, "Nama barang sudah ada");
            }
            case "purchases", "sales" -> {
                positive(rec, "qty");
                positive(rec, res.equals("sales") ? "selling_price_total" : "total_amount");
                productRef(rec, old);
                account(rec, old, "account_id");
                if (res.equals("sales") && old == null && num(rec, "qty") > metrics(product(intOf(rec, "product_id")))[5] + 1e-9)
                    throw bad("Stok kurang");
            }
            case "debts" -> {
                if (str(rec, "lender").isEmpty()) throw bad("Nama pemberi utang wajib diisi");
                positive(rec, "amount");
                account(rec, old, "account_id");
            }
            case "debt-payments" -> {
                if (changed(rec, old, "debt_id") && find("debts", intOf(rec, "debt_id")) == null)
                    throw new ApiError(404, "Utang tidak ditemukan");
                positive(rec, "amount");
                account(rec, old, "account_id");
            }
            case "savings-goals" -> {
                if (str(rec, "name").isEmpty()) throw bad("Nama tujuan wajib diisi");
                positive(rec, "target_amount");
                account(rec, old, "account_id");
            }
            default -> { }
        }
    }

    // ── Savings transactions ─────────────────────────────────────────────────────
    private double savedIn(int goalId) {
        double s = 0;
        for (JsonObject x : t("savings-tx"))
            if (intOf(x, "goal_id") == goalId) s += str(x, "type").equals("withdrawal") ? -num(x, "amount") : num(x, "amount");
        return s;
    }

    JsonObject savingsTransaction(int goalId, JsonObject b) {
        if (find("savings-goals", goalId) == null) throw new ApiError(404, "Target tabungan tidak ditemukan");
        JsonObject x = new JsonObject();
        x.addProperty("goal_id", goalId);
        readInto("date:D type:S amount:N note:O", b, x);
        if (str(x, "date").isEmpty()) throw bad("Tanggal wajib diisi");
        isoDate(x, "date");
        String type = str(x, "type").toLowerCase(Locale.ROOT);
        if (type.equals("savings")) type = "deposit";
        if (!type.equals("deposit") && !type.equals("withdrawal")) throw bad("Jenis transaksi tidak dikenal");
        x.addProperty("type", type);
        positive(x, "amount");
        if (type.equals("withdrawal") && num(x, "amount") > savedIn(goalId) + 1e-9) throw bad("Saldo tabungan tidak cukup");
        int id = seq++;
        insert("savings-tx", id, x);
        JsonObject out = ok();
        out.addProperty("id", id);
        return out;
    }

    // ── HPP recipes ──────────────────────────────────────────────────────────────
    JsonObject saveHpp(Integer id, JsonObject b) {
        JsonObject old = id == null ? null : find("hpp", id);
        if (id != null && old == null) throw new ApiError(404, "Resep tidak ditemukan");
        JsonObject rec = readInto("name:S batch_qty:I unit_label:S target_margin_pct:N selling_price:N waste_pct:N"
                + " online_commission_pct:N online_fixed_fee:N note:S", b, new JsonObject());
        if (str(rec, "name").isEmpty()) throw bad("Nama resep wajib diisi");
        if (!rec.has("batch_qty")) throw bad("Jumlah produksi wajib diisi");
        if (intOf(rec, "batch_qty") < 1) throw bad("Jumlah produksi minimal 1");
        defStr(rec, "unit_label", "bungkus");
        def(rec, "target_margin_pct", 50.0);
        for (String k : List.of("selling_price", "waste_pct", "online_commission_pct", "online_fixed_fee")) def(rec, k, 0.0);
        notNegative(rec, "selling_price", "waste_pct", "online_commission_pct", "online_fixed_fee");
        defStr(rec, "note", "");
        JsonElement items = b.get("items");
        if (items == null || !items.isJsonArray()) throw bad("Daftar biaya wajib diisi");
        int rid = id == null ? seq++ : id;
        JsonArray arr = new JsonArray();
        for (JsonElement e : items.getAsJsonArray()) {
            if (!e.isJsonObject()) throw bad("Item biaya tidak valid");
            JsonObject it = new JsonObject();
            it.addProperty("id", seq++);
            it.addProperty("recipe_id", rid);
            readInto("category:S name:S cost:N divide_days:I", e.getAsJsonObject(), it);
            if (str(it, "name").isEmpty()) throw bad("Nama item wajib diisi");
            defStr(it, "category", "Bahan Baku");
            def(it, "cost", 0.0);
            notNegative(it, "cost");
            if (!it.has("divide_days")) it.addProperty("divide_days", 1);
            if (intOf(it, "divide_days") < 1) throw bad("Hari pembagi minimal 1");
            arr.add(it);
        }
        rec.add("items", arr);
        JsonObject row = new JsonObject();
        row.addProperty("id", rid);
        rec.entrySet().forEach(en -> row.add(en.getKey(), en.getValue()));
        replace("hpp", old, row);
        JsonObject out = ok();
        out.addProperty("id", rid);
        return out;
    }

    static double roundUp500(double v) { return v > 0 ? 500 * Math.ceil(v / 500) : 0; }

    private static void hppFigures(JsonObject o) {
        double total = 0;
        JsonArray items = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject().deepCopy();
            double daily = num(it, "cost") / Math.max(1, intOf(it, "divide_days"));
            it.addProperty("daily_cost", r2(daily));
            total += daily;
            items.add(it);
        }
        o.add("items", items);
        int batch = intOf(o, "batch_qty");
        double waste = Math.min(80, Math.max(0, num(o, "waste_pct")));
        double hpp = total / Math.max(1, batch);
        double safe = total / Math.max(1.0, batch * (1 - waste / 100));
        double rec = roundUp500((1 + Math.max(0, num(o, "target_margin_pct")) / 100) * safe);
        double sp = num(o, "selling_price"), eff = sp > 0 ? sp : rec;
        double comm = num(o, "online_commission_pct"), fee = num(o, "online_fixed_fee");
        double online = comm > 0 || fee > 0 ? roundUp500((eff + fee) / Math.max(0.1, 1 - comm / 100)) : 0;
        double profit = eff - hpp;
        String[] k = {"total_daily_cost", "hpp_per_unit", "safe_hpp_per_unit", "recommended_price", "price_ramai",
            "price_ideal", "price_premium", "online_price", "profit_per_unit", "daily_profit"};
        double[] v = {total, hpp, safe, rec, roundUp500(1.30 * safe), roundUp500(1.50 * safe), roundUp500(1.75 * safe),
            online, profit, profit * batch};
        for (int i = 0; i < k.length; i++) o.addProperty(k[i], r2(v[i]));
        o.addProperty("bep_qty", eff > 0 ? (int) Math.ceil(total / eff) : 0);
    }

    // ── Computations and output ──────────────────────────────────────────────────
    Map<Integer, Double> balances() {
        Map<Integer, Double> b = new HashMap<>();
        for (JsonObject a : t("accounts")) b.put(intOf(a, "id"), num(a, "initial_balance"));
        String[] flows = {"incomes account_id amount +", "sales account_id selling_price_total +",
            "debts account_id amount +", "transfers to_account_id amount +", "expenses account_id amount -",
            "purchases account_id total_amount -", "debt-payments account_id amount -",
            "transfers from_account_id amount -", "transfers from_account_id admin_fee -"};
        for (String f : flows) {
            String[] p = f.split(" ");
            for (JsonObject r : t(p[0])) {
                int acc = intOf(r, p[1]);
                if (b.containsKey(acc)) b.merge(acc, p[3].equals("+") ? num(r, p[2]) : -num(r, p[2]), Double::sum);
            }
        }
        return b;
    }

    /** bought_qty, bought_value, sold_qty, sales_value, avg cost, stock, asset, profit, margin (§3.2). */
    double[] metrics(JsonObject p) {
        if (p == null) return new double[9];
        int id = intOf(p, "id");
        double bq = sumWhere("purchases", "product_id", id, "qty"), bv = sumWhere("purchases", "product_id", id, "total_amount");
        double sq = sumWhere("sales", "product_id", id, "qty"), sv = sumWhere("sales", "product_id", id, "selling_price_total");
        double is = num(p, "initial_stock"), ic = num(p, "initial_cost"), den = is + bq;
        double avg = den > 0 ? (is * ic + bv) / den : ic;
        double stock = is + bq - sq, sell = num(p, "estimated_sell_price");
        return new double[]{bq, bv, sq, sv, avg, stock, Math.max(0, stock) * avg, sv - sq * avg, sell > 0 ? sell - avg : 0};
    }

    private static final String[] METRIC_KEYS = {"bought_qty", "bought_value", "sold_qty", "sales_value",
        "moving_avg_cost", "current_stock", "stock_asset_value", "product_profit", "estimated_margin"};

    private JsonObject out(String res, JsonObject r, Map<Integer, Double> bal) {
        JsonObject o = new JsonObject();
        r.entrySet().forEach(e -> { if (!e.getKey().startsWith("_")) o.add(e.getKey(), e.getValue().deepCopy()); });
        int id = intOf(r, "id");
        switch (res) {
            case "accounts" -> {
                double b = r2(bal.getOrDefault(id, 0.0));
                for (String k : List.of("ending_balance", "current_balance", "balance")) o.addProperty(k, b);
                o.addProperty("accountName", str(r, "name"));
            }
            case "products" -> {
                double[] m = metrics(r);
                for (int i = 0; i < m.length; i++) o.addProperty(METRIC_KEYS[i], r2(m[i]));
            }
            case "purchases", "sales" -> {
                double q = num(r, "qty"), tot = num(r, res.equals("sales") ? "selling_price_total" : "total_amount");
                o.addProperty(res.equals("sales") ? "unit_price" : "unit_cost", q == 0 ? 0.0 : r2(tot / q));
            }
            case "debts" -> {
                double rem = r2(num(r, "amount") - sumWhere("debt-payments", "debt_id", id, "amount"));
                o.addProperty("remaining", rem);
                o.addProperty("status", rem <= 0 ? "LUNAS" : "BELUM LUNAS");
                o.addProperty("name", str(r, "lender"));
                o.addProperty("totalAmount", rem);
            }
            case "savings-goals" -> {
                double cur = r2(savedIn(id)), target = num(r, "target_amount");
                o.addProperty("current_amount", cur);
                o.addProperty("status", target > 0 && cur >= target ? "completed" : "active");
                JsonObject acc = find("accounts", intOf(r, "account_id"));
                if (acc != null) o.addProperty("account_name", str(acc, "name"));
            }
            case "hpp" -> hppFigures(o);
            default -> { }
        }
        return o;
    }

    JsonArray rows(String res) {
        List<JsonObject> l = new ArrayList<>(t(res));
        l.removeIf(p -> p.has("_deleted"));
        Comparator<JsonObject> byId = Comparator.comparingInt(o -> intOf(o, "id"));
        l.sort(DATED.contains(res) ? Comparator.comparing((JsonObject o) -> str(o, "date")).thenComparing(byId).reversed() : byId);
        Map<Integer, Double> bal = res.equals("accounts") ? balances() : null;
        JsonArray a = new JsonArray();
        for (JsonObject r : l) a.add(out(res, r, bal));
        return a;
    }

    JsonObject list(String res) {
        JsonObject o = new JsonObject();
        o.add("results", rows(res));
        o.addProperty("success", true);
        return o;
    }

    JsonObject summary() {
        Map<Integer, Double> bal = balances();
        Map<Integer, double[]> m = new HashMap<>();
        double cash = 0, stockValue = 0, sales = 0, cogs = 0;
        for (double v : bal.values()) cash += v;
        for (JsonObject p : t("products")) {
            double[] pm = metrics(p);
            m.put(intOf(p, "id"), pm);
            if (!p.has("_deleted")) stockValue += pm[6];
        }
        for (JsonObject s : t("sales")) {
            sales += num(s, "selling_price_total");
            JsonObject p = find("products", intOf(s, "product_id"));
            double[] pm = m.get(intOf(s, "product_id"));
            if (p != null) cogs += num(s, "qty") * (pm[4] > 0 ? pm[4] : num(p, "initial_cost"));
        }
        double gross = sales - cogs, exp = sumWhere("expenses", null, 0, "amount");
        double fees = sumWhere("transfers", null, 0, "admin_fee"), other = sumWhere("incomes", null, 0, "amount");
        double net = (usageMode.equals("kulakan") ? gross : 0) + other - exp - fees;
        String[] k = {"total_cash", "stock_value", "working_capital", "sales", "gross_profit", "expenses",
            "transfer_fees", "other_income", "net_result"};
        double[] v = {cash, stockValue, cash + stockValue, sales, gross, exp, fees, other, net};
        JsonObject o = new JsonObject();
        for (int i = 0; i < k.length; i++) o.addProperty(k[i], r2(v[i]));
        return o;
    }

    JsonObject userJson() {
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("username", username);
        if (email != null) u.addProperty("email", email);
        u.addProperty("setup_completed", setupCompleted ? 1 : 0);
        return u;
    }

    JsonObject profile() {
        JsonObject o = new JsonObject();
        o.add("user", userJson());
        o.addProperty("usage_mode", usageMode);
        o.add("accounts", rows("accounts"));
        for (String k : LIST_KEYS) o.add(k, strings(lists.getOrDefault(k, List.of())));
        return o;
    }

    JsonObject dashboard() {
        JsonObject o = new JsonObject();
        o.add("accounts", rows("accounts"));
        o.add("products", rows("products"));
        o.add("summary", summary());
        o.add("profile", profile());
        return o;
    }

    // ── Profile preferences, setup, reset ────────────────────────────────────────
    private static List<String> stringList(String k, JsonElement e) {
        if (!e.isJsonArray()) throw bad(k + " harus berupa daftar teks");
        List<String> l = new ArrayList<>();
        for (JsonElement x : e.getAsJsonArray()) {
            if (!x.isJsonPrimitive()) throw bad(k + " harus berupa daftar teks");
            if (!x.getAsString().isBlank()) l.add(x.getAsString().trim());
        }
        return l;
    }

    /** Applies PUT api/profile preference keys (and their snake_case aliases); all checked before any change. */
    void updatePrefs(JsonObject b) {
        String mode = null;
        JsonElement me = coerce("usage_mode", 'S', b.get("usage_mode"));
        if (me != null) {
            mode = me.getAsString().toLowerCase(Locale.ROOT);
            if (!mode.equals("personal") && !mode.equals("kulakan")) throw bad("Mode penggunaan tidak dikenal");
        }
        Map<String, List<String>> newLists = new HashMap<>();
        if (b.has("personal_need_categories") && !b.get("personal_need_categories").isJsonNull())
            newLists.put("personal_needs", stringList("personal_need_categories", b.get("personal_need_categories")));
        for (String k : LIST_KEYS) if (b.has(k) && !b.get(k).isJsonNull()) newLists.put(k, stringList(k, b.get(k)));
        List<JsonObject> accs = new ArrayList<>();
        JsonElement ae = b.get("accounts_to_create");
        if (ae != null && !ae.isJsonNull()) {
            if (!ae.isJsonArray()) throw bad("Data akun tidak valid");
            for (JsonElement x : ae.getAsJsonArray()) {
                if (!x.isJsonObject()) throw bad("Data akun tidak valid");
                JsonObject a = read("accounts", x.getAsJsonObject(), new JsonObject());
                def(a, "initial_balance", 0.0);
                accs.add(a);
            }
        }
        Boolean done = null;
        JsonElement oe = b.get("is_onboarding_completed");
        if (oe != null && !oe.isJsonNull()) {
            if (!oe.isJsonPrimitive()) throw bad("is_onboarding_completed tidak valid");
            JsonPrimitive p = oe.getAsJsonPrimitive();
            done = p.isBoolean() ? p.getAsBoolean() : p.isNumber() ? p.getAsDouble() != 0 : Boolean.parseBoolean(p.getAsString());
        }
        if (mode != null) usageMode = mode;
        lists.putAll(newLists);
        for (JsonObject a : accs) {
            String n = str(a, "name");
            boolean exists = t("accounts").stream().anyMatch(x -> str(x, "name").equalsIgnoreCase(n));
            if (!n.isEmpty() && !exists) insert("accounts", seq++, a);
        }
        if (done != null) setupCompleted = done;
    }

    /** POST api/setup: same effects as the profile variant of the wizard, then setup is complete. */
    JsonObject setup(JsonObject b) {
        JsonObject c = b.deepCopy();
        c.remove("accounts_to_create");
        if (b.has("accounts")) c.add("accounts_to_create", b.get("accounts"));
        c.addProperty("is_onboarding_completed", true);
        updatePrefs(c);
        return ok();
    }

    JsonObject reset() {
        tables.clear();
        lists.clear();
        usageMode = "personal";
        setupCompleted = false;
        return ok();
    }
}
