/*
 * Handles the async download result. A fetched set is stamped with the current time, which
 * ifDownloadNewData uses to wait a day, then saved to disk and reloaded so the registered context
 * refreshes. Failures are dropped, leaving the held set unchanged.
 */
package pl.oblevia.rosefree.crosspromo;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CrossPromoCallback implements Callback<CrossPromoSet> {
    private CrossPromoLogic logic;

    public CrossPromoCallback(CrossPromoLogic logic) {
        this.logic = logic;
    }

    @Override
    public void success(CrossPromoSet crossPromoSet, Response response) {
        crossPromoSet.downloadDate = new Date();
        if (this.logic != null) {
            this.logic.saveCrossPromoSet(crossPromoSet);
            this.logic.refreshSet();
        }
    }

    @Override
    public void failure(RetrofitError error) {

    }
}
