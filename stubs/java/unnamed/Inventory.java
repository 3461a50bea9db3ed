// Stand-in for the unavailable in-app billing helper's inventory: it holds no purchase.
package unnamed;

public class Inventory {
    public Purchase getPurchase(String sku) {
        return null;
    }
}
