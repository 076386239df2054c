/*
 * Builds one list row per cross-promo item, reusing a recycled row when one is passed in and
 * inflating the constructor's layout only when not. The shared image loader fetches the icon from
 * ico_url. For a local drawable, the loader's pending task on that view is cancelled first, so a
 * late download for the row's previous item cannot replace the drawable.
 */
package pl.oblevia.rosefree.crosspromo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import pl.oblevia.rosefree.R;

/**
 * One row per item: its title, and its icon from ico_url when set, else the drawable ico_local.
 */
public class CrossPromoListViewAdapter extends ArrayAdapter<CrossPromoItem> {

    /**
     * Kept because getView inflates rows itself instead of leaving that to the base adapter.
     */
    private final int resource;

    public CrossPromoListViewAdapter(Context context, int resource, List<CrossPromoItem> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        CrossPromoItem item = getItem(position);
        ((TextView) row.findViewById(R.id.title)).setText(item.title);
        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        if (item.ico_url != null) {
            ImageLoader.getInstance().displayImage(item.ico_url, icon);
        } else {
            // A recycled row may still be loading another item's url.
            ImageLoader.getInstance().cancelDisplayTask(icon);
            icon.setImageResource(item.ico_local);
        }
        return row;
    }
}
