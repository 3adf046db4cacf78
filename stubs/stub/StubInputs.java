// Stand-in support (not an SDK): the inputs that the SDK stand-ins under stubs/ read, and the test-only payment switch.
package stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class StubInputs {
    /** Billing stand-ins answer unpaid unless test code sets this. */
    public static boolean paid = false;

    private StubInputs() {}

    /** A system property, or null when it is unset or empty. */
    public static String value(String key) {
        String v = System.getProperty(key);
        return v == null || v.isEmpty() ? null : v;
    }

    public static String accountId() { return value("stub.account.id"); }
    public static String accountName() { return value("stub.account.name"); }
    public static String accountEmail() { return value("stub.account.email"); }
    public static String installReferrer() { return value("stub.install.referrer"); }
    public static boolean consentDenied() { return "denied".equals(value("stub.consent")); }

    /** One entry of stub.products ("id:price:currency", comma-separated). */
    public static final class Product {
        public final String id;
        public final String price;
        public final String currency;
        public final long micros;

        Product(String id, String price, String currency) {
            this.id = id;
            this.price = price;
            this.currency = currency;
            this.micros = new BigDecimal(price).movePointRight(6).longValueExact();
        }

        public String formattedPrice() { return price + " " + currency; }
    }

    /** The whole catalogue of stub.products, in its order. */
    public static List<Product> catalogue() {
        List<Product> all = new ArrayList<>();
        String list = value("stub.products");
        for (String entry : list == null ? new String[0] : list.split(",")) {
            String[] p = entry.trim().split(":");
            if (p.length == 3) all.add(new Product(p[0], p[1], p[2]));
        }
        return all;
    }

    public static Product product(String id) {
        for (Product p : catalogue()) {
            if (p.id.equals(id)) return p;
        }
        return null;
    }

    /** The requested products found in the catalogue, in the order asked; unknown ids are left out. */
    public static List<Product> products(Collection<String> ids) {
        List<Product> found = new ArrayList<>();
        for (String id : ids) {
            Product p = product(id);
            if (p != null) found.add(p);
        }
        return found;
    }

    /** The store's order id of a paid purchase, made from the product and the order given. */
    public static String orderId(String productId, String order) { return "order-" + productId + "-" + order; }

    /** The purchase token of a paid purchase. */
    public static String token(String productId, String order) { return "token-" + productId + "-" + order; }
}
