/*
 * Shows the promo wall as a full-screen list whose rows open their url in a browser. onCreate must
 * set up the shared CrossPromoLogic before anything reads its set. It passes this activity as the
 * context, saves a built-in starter set when none is held, and starts a download when the held set
 * is undated or older than a day. A finished download later reaches refreshData here through the
 * logic, which rebuilds the adapter from the set's wall list.
 */
package pl.oblevia.rosefree.crosspromo;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;

import java.util.List;

import pl.oblevia.rosefree.R;

public class CrossPromoActivity extends ListActivity implements CrossPromoRefreshable, AdapterView.OnItemClickListener {

    private List<CrossPromoItem> rowItems;

    private ImageButton btnClose;


    private CrossPromoLogic crossPromoLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cross_promo);
        btnClose = (ImageButton) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new ButtonCloseOnClickListener());

        String APP_ID = "APP_ID_PLACEHOLDER";
        crossPromoLogic = CrossPromoLogic.getInstance();
        crossPromoLogic.initialize(APP_ID, this);

        // Null here means initialize read nothing back from disk. The starter set has no
        // downloadDate, so the check below then always starts a download.
        if(crossPromoLogic.getCrossPromoSet() == null) {
            crossPromoLogic.saveCrossPromoSet(CrossPromoSet.initial(APP_ID));

        }

        if(crossPromoLogic.ifDownloadNewData()) {
            crossPromoLogic.downloadData();
        }

        getListView().setOnItemClickListener(this);
        refreshData();


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with a null or empty url are ignored, so clicking them does nothing.
        if(rowItems.get(position).url != null && rowItems.get(position).url.length() > 0) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rowItems.get(position).url));
            startActivity(browserIntent);
        }
    }

    @Override
    public void refreshData() {
        // The activity keeps the set's own wall list, so onItemClick indexes the same list the
        // adapter shows.
        rowItems = crossPromoLogic.getCrossPromoSet().wall;
        CrossPromoListViewAdapter adapter = new CrossPromoListViewAdapter(this, R.layout.custom_list_item, rowItems);
        setListAdapter(adapter);
    }

    private class ButtonCloseOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

}
