package pl.oblevia.rosefree.crosspromo;

import android.content.Context;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import pl.oblevia.rosefree.R;

import retrofit.RestAdapter;

/**
 * Process-wide singleton. It keeps the current set in memory and mirrors it to dataFilename.
 */
public class CrossPromoLogic {

    private static volatile CrossPromoLogic instance = null;

    private CrossPromoService service;
    private CrossPromoSet set;
    private String appId;
    private Context context;

    /**
     * Call this before the other methods. Each call rebuilds the REST client, re-inits the image
     * loader and replaces the stored context, which also receives refreshData calls. With no set in
     * memory, as at a process start, the saved set is read back from disk.
     */
    public void initialize(String appId, Context context) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(CrossPromoConsts.endpointUrl)
                .build();
        this.service = restAdapter.create(CrossPromoService.class);

        this.appId = appId;
        this.context = context;

        ImageLoader.getInstance().init(getImageLoaderConfiguration());
        if (this.set == null) {
            refreshSet();
        }
    }

    public static CrossPromoLogic getInstance() {
        // Double-checked locking. It relies on instance being volatile so no thread sees a partly
        // built object.
        if (instance == null) {
            synchronized (CrossPromoLogic.class) {
                if (instance == null) {
                    instance = new CrossPromoLogic();
                }
            }
        }
        return instance;
    }

    private CrossPromoLogic() {
    }

    /**
     * Reads the set from disk and replaces the one in memory only on success. It then notifies the
     * context if it is CrossPromoRefreshable. A missing file or unreadable data returns false and
     * leaves the current set untouched.
     */
    public boolean refreshSet() {
        boolean result = false;
        try (FileInputStream fileInput = this.context.openFileInput(CrossPromoConsts.dataFilename)) {
            ObjectInputStream input = new ObjectInputStream(fileInput);
            CrossPromoSet set = (CrossPromoSet) input.readObject();
            input.close();
            this.set = set;
            if(this.context instanceof CrossPromoRefreshable) {
                CrossPromoRefreshable refreshable = (CrossPromoRefreshable) this.context;
                refreshable.refreshData();
            }
            result = true;
        } catch (IOException e) {
            // Do nothing
        } catch (ClassNotFoundException e) {
            // Do nothing
        }
        return result;
    }

    /**
     * After writing, the set is read back through refreshSet, so memory holds the disk copy. True
     * only means the write succeeded; the reload result is ignored. With no set held after that, as
     * when the disk is full at the first start, the given set is kept in memory for the callers.
     */
    public boolean saveCrossPromoSet(CrossPromoSet set) {
        boolean result = false;
        try (FileOutputStream fileOutput = this.context.openFileOutput(CrossPromoConsts.dataFilename, Context.MODE_PRIVATE)) {
            ObjectOutputStream output = new ObjectOutputStream(fileOutput);
            output.writeObject(set);
            output.close();
            refreshSet();
            result = true;
        } catch (IOException e) {
            // Do nothing
        }
        if (this.set == null) {
            this.set = set;
        }
        return result;
    }

    public CrossPromoSet getCrossPromoSet() {
        return set;
    }

    public void downloadData() {
        this.service.crossPromoAsync(this.appId, new CrossPromoCallback(this));
    }

    public Date lastDownloadDataTime() {
        // Requires a set to be held, since set is read without a null check.
        return this.set.downloadDate;
    }

    public boolean ifDownloadNewData() {
        if(this.set == null || this.set.downloadDate == null) {
            return true;
        }
        Date now = new Date();
        // Integer division drops milliseconds, and 24*60*60 = 86400 s is one day. A set 86401 s
        // old triggers a download; one 86400 s old does not.
        return (now.getTime() - this.set.downloadDate.getTime()) / 1000 > 24 * 60 * 60;
    }

    private ImageLoaderConfiguration getImageLoaderConfiguration() {
        // The memory cache is an LRU of 2*1024*1024 = 2,097,152 bytes. The disk cache is capped at
        // 50 MB or 100 files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.context)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .defaultDisplayImageOptions(getDisplayImageOptions())
                .writeDebugLogs()
                .build();
        return config;
    }

    private DisplayImageOptions getDisplayImageOptions() {
        // The same drawable is shown while loading, for an empty URI and on failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ico_hourglass)
                .showImageForEmptyUri(R.drawable.ico_hourglass)
                .showImageOnFail(R.drawable.ico_hourglass)
                .delayBeforeLoading(0)
                .cacheOnDisk(true)
                .build();
        return options;
    }


}
