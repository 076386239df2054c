package pl.oblevia.rosefree;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.ironsource.mobilcore.MobileCore;

import java.util.List;

import pl.oblevia.rosefree.crosspromo.CrossPromoActivity;
import pl.oblevia.rosefree.crosspromo.CrossPromoItem;
import pl.oblevia.rosefree.crosspromo.CrossPromoListViewAdapter;
import pl.oblevia.rosefree.crosspromo.CrossPromoLogic;
import pl.oblevia.rosefree.crosspromo.CrossPromoRefreshable;
import pl.oblevia.rosefree.crosspromo.CrossPromoSet;

public class LanucherActivity extends Activity implements OnItemClickListener,
		OnClickListener, CrossPromoRefreshable {

	private ListView listView;
	private List<CrossPromoItem> rowItems;
	private Button btnSetWallpaper;
	private Button btnMoreFreeApps;
	private Button btnViewMyOtherApps;
	private CrossPromoLogic crossPromoLogic;

	/** Metoda On Create tworzy obiekty potrzebne do logiki systemu wiadomosci */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher_activity);
		listView = (ListView) findViewById(R.id.list);
		btnSetWallpaper = (Button) findViewById(R.id.btnSetWallpaper);
		btnMoreFreeApps = (Button) findViewById(R.id.btnMoreFreeApps);
		btnViewMyOtherApps = (Button) findViewById(R.id.btnViewMyOtherApps);
		
		//CROSSPROMO
		String appId = "wp-rose";
		// Initialize must run before getCrossPromoSet; this is registered as the callback whose
		// refreshData rebuilds the list.
		crossPromoLogic = CrossPromoLogic.getInstance();
		//inicjalizacja singletona i dodanie this jako callback do odsiwezenia sceen'a 
		crossPromoLogic.initialize(appId, this);
		// The lines below read getCrossPromoSet().launcher with no null check, so a built-in set
		// is stored first when none exists.
		if(crossPromoLogic.getCrossPromoSet() == null){
			//brak danych to dodaj dane staticowe
			crossPromoLogic.saveCrossPromoSet(CrossPromoSet.initial(appId));
		}
		if(crossPromoLogic.ifDownloadNewData()){
			//jesli istniej nowe dane do pobrania to je pobierz
			crossPromoLogic.downloadData();
		}
		//utworzenie adaptera widoku dla miejsca gdzie jest wylistowana strona z reklamami
		rowItems = crossPromoLogic.getCrossPromoSet().launcher; //bierze odpowiednie setingi dla sceny
		// The adapter keeps this list reference; refreshData replaces list and adapter together.
		CrossPromoListViewAdapter adapter = new CrossPromoListViewAdapter(this,
				R.layout.custom_list_item, rowItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		//przypisanie listenerow i akcji do klikniecia na przyciski
		btnSetWallpaper.setOnClickListener(this);
		btnMoreFreeApps.setOnClickListener(this);
		btnViewMyOtherApps.setOnClickListener(this);
		// DIRECT_TO_MARKET is initialised here because btnMoreFreeApps calls directToMarket; init
		// runs before showOfferWall, and the offer wall is shown on every onCreate.
		MobileCore.init(this, getString(R.string.mobilecore_id), MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.OFFERWALL, MobileCore.AD_UNITS.DIRECT_TO_MARKET);
		MobileCore.showOfferWall(this, null);
	}
	
	/** Metoda uruchamiana perz kliknieciem na liste apps */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows with a null or empty url are inert.
		if(rowItems.get(position).url != null && rowItems.get(position).url.length() > 0){
			//jesli url nie jest null i posiada dlugosc to wchodzi przez intent link do przegladarki
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rowItems.get(position).url));
			startActivity(browserIntent);
		}
	}

	/** Metoda poinformuje activity ze jest nowa wiadomosc i zostanie odwiezony widok automatem */
	@Override
	public void refreshData() {
		// rowItems is reassigned so onItemClick positions match the new adapter; a new adapter is
		// needed because the old one still holds the previous list. The click listener set in
		// onCreate stays on listView.
		rowItems = crossPromoLogic.getCrossPromoSet().launcher; //bierze odpowiednie setingi dla sceny
		CrossPromoListViewAdapter adapter = new CrossPromoListViewAdapter(this,
				R.layout.custom_list_item, rowItems);
		listView.setAdapter(adapter);
	}

	/** Metoda lista ze wszystkimi live wallpapers */
	private void showLiveWallpapers() {
		Intent intent = new Intent();
		intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		startActivity(intent);
	}

	/** Metoda uruchamia system crosspromo czyli CrossPromoActivity */
	private void viewMyOtherApps() {
		Intent crossPromoIntent = new Intent(this, CrossPromoActivity.class);
		startActivity(crossPromoIntent);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the three buttons fall through with no action.
		switch (v.getId()) {
		case R.id.btnSetWallpaper:
			showLiveWallpapers();
			break;
		case R.id.btnMoreFreeApps:
			// When direct-to-market is not ready the click does nothing.
			if(MobileCore.isDirectToMarketReady()) MobileCore.directToMarket(LanucherActivity.this); 
			break;
		case R.id.btnViewMyOtherApps:
			viewMyOtherApps();
			break;
		}
	}
}
