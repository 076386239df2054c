/*
 * Implemented by a context that CrossPromoLogic notifies after loading a set.
 */
package pl.oblevia.rosefree.crosspromo;

public interface CrossPromoRefreshable {
    public void refreshData();
}
