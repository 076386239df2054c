/*
 * Retrofit interface that fetches a set from the endpoint plus /{appId}/data.json, either blocking
 * with a return value or asynchronously through a callback.
 */
package pl.oblevia.rosefree.crosspromo;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface CrossPromoService {

    @GET(value = "/{appId}/data.json")
    public CrossPromoSet crossPromoSync(@Path("appId") String appId);

    @GET(value = "/{appId}/data.json")
    public void crossPromoAsync(@Path("appId") String appId, Callback<CrossPromoSet> callback);


}
