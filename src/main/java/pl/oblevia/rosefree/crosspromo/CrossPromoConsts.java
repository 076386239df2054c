package pl.oblevia.rosefree.crosspromo;

public class CrossPromoConsts {

    /**
     * Base URL for the REST client; the paths in CrossPromoService are appended to it. The system
     * property crosspromo.endpoint replaces it, e.g. to point at a local promo server.
     */
    public static final String endpointUrl = System.getProperty("crosspromo.endpoint", "https://promo-server.example/crosspromo");
    public static final String appId = "APP_ID_PLACEHOLDER";
    /**
     * Private app file that holds the serialized CrossPromoSet.
     */
    public static final String dataFilename = "set.data";

}
