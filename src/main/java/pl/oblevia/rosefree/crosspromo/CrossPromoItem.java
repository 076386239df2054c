/*
 * One promo entry, serialized to disk as part of a set: an icon as a remote ico_url or a local
 * drawable id, a title and a store url. The built-in items use only the local id.
 */
package pl.oblevia.rosefree.crosspromo;

import java.io.Serializable;

public class CrossPromoItem implements Serializable {
    public String ico_url;
    public int ico_local;
    public String title;
    public String url;

    public CrossPromoItem() {

    }

    public CrossPromoItem(String ico_url, int ico_local, String title, String url) {
        this.ico_url = ico_url;
        this.ico_local = ico_local;
        this.title = title;
        this.url = url;
    }

    @Override
    public String toString() {
        return "ico_url=" + ico_url + ";ico_local=" + ico_local + ";title=" + title + ";url=" + url + "\n";
    }
}
