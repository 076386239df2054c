/*
 * Holds the promo data for one app: launcher, settings and wall item lists plus the time they were
 * fetched. CrossPromoLogic serializes it whole to the private data file. A new instance is stamped
 * with its creation time, but initial clears that date so the starter set counts as stale and a
 * download starts at once. Of the three lists, the activity displays wall.
 */
package pl.oblevia.rosefree.crosspromo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.oblevia.rosefree.R;

public class CrossPromoSet implements Serializable {
    public String appId;
    /**
     * Null means never downloaded, which ifDownloadNewData treats as stale. CrossPromoCallback
     * overwrites this field with the local fetch time after every successful download.
     */
    public Date downloadDate = new Date();
    /**
     * A new set's lists start empty rather than null, so toString can loop over them without
     * checks.
     */
    public List<CrossPromoItem> launcher = new ArrayList<CrossPromoItem>();
    public List<CrossPromoItem> settings = new ArrayList<CrossPromoItem>();
    public List<CrossPromoItem> wall = new ArrayList<CrossPromoItem>();

    /**
     * Builds the offline starter set: twelve settings items and seven wall items, each with a
     * local drawable and no remote icon. The launcher list is left empty.
     */
    public static CrossPromoSet initial(String APP_ID) {
        CrossPromoSet set = new CrossPromoSet();
        set.appId = APP_ID;
        // Clearing the date makes ifDownloadNewData return true while this set is held, forcing
        // the first download.
        set.downloadDate = null;
        set.settings.add(new CrossPromoItem(null, R.drawable.ic_draw, "Animated drawing", "https://play.google.com/store/apps/details?id=com.iimmobile.animateddrawings"));
        set.settings.add(new CrossPromoItem(null, R.drawable.ic_talking_cats, "Talking cats", "https://play.google.com/store/apps/details?id=pl.oblevia.talkingcats"));
        set.settings.add(new CrossPromoItem(null, R.drawable.ic_fire_clock, "Fire clock", "https://play.google.com/store/apps/details?id=pl.oblevia.fireclock"));
        set.settings.add(new CrossPromoItem(null, R.drawable.ic_talking_baby, "Talking Baby", "https://play.google.com/store/apps/details?id=pl.oblevia.talkingbaby"));
        set.settings.add(new CrossPromoItem(null, R.drawable.ic_galaxy_and_space, "Galaxy and space", "https://play.google.com/store/apps/details?id=pl.oblevia.galaxyandspacefree"));
        set.settings.add(new CrossPromoItem(null, R.drawable.ic_fluffy_ball, "Fluffy ball", "https://play.google.com/store/apps/details?id=pl.oblevia.fluffyball.free"));
        
        set.settings.add(new CrossPromoItem(null, R.drawable.fluffy, "Fluffy Ball", "https://play.google.com/store/apps/details?id=pl.oblevia.fluffyball.free"));
        set.settings.add(new CrossPromoItem(null, R.drawable.draw3, "Draw Animated", "https://play.google.com/store/apps/details?id=com.iimmobile.animateddrawings"));
        set.settings.add(new CrossPromoItem(null, R.drawable.dogandcaps, "Cute Puppy. Dress Up!", "https://play.google.com/store/apps/details?id=pl.oblevia.dogcapsfree"));
        set.settings.add(new CrossPromoItem(null, R.drawable.ic_piggy, "Funny piggy", "https://play.google.com/store/apps/details?id=pl.oblevia.piggyfree"));
        set.settings.add(new CrossPromoItem(null, R.drawable.ic_flowersandbutterflies, "Flowers and butterflies", "https://play.google.com/store/apps/details?id=pl.oblevia.flowersandbutterfliesfree"));
        set.settings.add(new CrossPromoItem(null, R.drawable.ic_spaceandgalaxies, "Space and galaxies", "https://play.google.com/store/apps/details?id=pl.oblevia.galaxyandspacefree"));
        
        // CrossPromoActivity lists only wall, so these seven rows are what a user sees until a
        // download succeeds.
        set.wall.add(new CrossPromoItem(null, R.drawable.babycat2, "Baby Cat", "https://play.google.com/store/apps/details?id=pl.oblevia.babycatfree"));
        set.wall.add(new CrossPromoItem(null, R.drawable.draw3, "Draw Animated", "https://play.google.com/store/apps/details?id=com.iimmobile.animateddrawings"));
        set.wall.add(new CrossPromoItem(null, R.drawable.flowers_magic_touch, "Flowers. Magic Touch", "https://play.google.com/store/apps/details?id=pl.oblevia.flowersmagictouchfree"));
        set.wall.add(new CrossPromoItem(null, R.drawable.talking_cats, "Talking Cats", "https://play.google.com/store/apps/details?id=pl.oblevia.talkingcats"));
        set.wall.add(new CrossPromoItem(null, R.drawable.water_drop, "Water Drop", "https://play.google.com/store/apps/details?id=pl.oblevia.leafs"));
        set.wall.add(new CrossPromoItem(null, R.drawable.fluffy, "Fluffy Ball", "https://play.google.com/store/apps/details?id=pl.oblevia.fluffyball.free"));
        set.wall.add(new CrossPromoItem(null, R.drawable.dancing_cat, "Talking Dancing Cat", "https://play.google.com/store/apps/details?id=pl.oblevia.catdancer"));
        return set;
    }

    /**
     * Debug text: appId and date, then each list under its name. Each item line is followed by a
     * line holding only ";", so one item prints "ico_url=...;url=x\n;\n". An empty list prints
     * only its header, and the whole text is wrapped in "< " and "\n >".
     */
    @Override
    public String toString() {
        String s = "< appId=" + this.appId + "; date=" + this.downloadDate + "\n";
        s += "launcher=\n";
        for (CrossPromoItem cpi : launcher) {
            s += cpi.toString() + ";\n";
        }
        s += "settings=\n";
        for (CrossPromoItem cpi : settings) {
            s += cpi.toString() + ";\n";
        }
        s += "wall=\n";
        for (CrossPromoItem cpi : wall) {
            s += cpi.toString() + ";\n";
        }
        return s + "\n >";
    }
}
