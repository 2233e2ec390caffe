/*
 * Holds a purchase's product list as given, without copying; of only calls the constructor, and
 * toString embeds the list's own toString.
 */
package app.billing;

import java.util.List;

public final class ValidPurchase {
    public final List m_products;

    public ValidPurchase(List list) {
        m_products = list;
    }

    public static ValidPurchase of(List list) {
        return new ValidPurchase(list);
    }

    public String toString() {
        return "ValidPurchase{" +
                "m_products=" + m_products +
                '}';
    }
}
