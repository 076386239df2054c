/*
 * Builds the wallpaper settings screen from an XML resource and then appends entries at run time:
 * one link preference per cross-promo item, an entry opening a store developer page, and a
 * trademark category. Cross-promo data comes from the shared CrossPromoLogic singleton, which is
 * initialized with this activity, seeded when nothing is stored and asked to download when it
 * reports new data. MobileCore's offer wall is shown on entry and again on Back.
 */
package pl.oblevia.rosefree;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;

import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.util.List;

import pl.oblevia.rosefree.crosspromo.CrossPromoItem;
import pl.oblevia.rosefree.crosspromo.CrossPromoLogic;
import pl.oblevia.rosefree.crosspromo.CrossPromoSet;

public class RosePreferenceActivity extends PreferenceActivity {

	private IconPreference iconPreference;
	private IconPreference otherFunnyScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.rose_wallpapper_settings);

		// The XML must contain an IconPreference keyed recommendedApps; otherwise the cast or the
		// following call throws.
		iconPreference = (IconPreference) findPreference("recommendedApps");
		iconPreference.setIconPref(getResources().getDrawable(
				R.drawable.en_generic_rgb_wo_60));

		// ---------- CrossPromo&CrossSell Section -------------
		// CrossPromo Application
		String appId = "wp-rose";
		CrossPromoLogic crossPromoLogic = CrossPromoLogic.getInstance();
		// inicjalizacja singletona i dodanie this jako callback do odsiwezenia
		// sceen'a
		crossPromoLogic.initialize(appId, this);
		if (crossPromoLogic.getCrossPromoSet() == null) {
			// brak danych to dodaj dane staticowe
			crossPromoLogic.saveCrossPromoSet(CrossPromoSet.initial(appId));
		}
		if (crossPromoLogic.ifDownloadNewData()) {
			// jesli istniej nowe dane do pobrania to je pobierz
			crossPromoLogic.downloadData();
		}
		// pobranie listy
		List<CrossPromoItem> items = crossPromoLogic.getCrossPromoSet().settings;
		// iteracja przez liste i dodanie do miejsca
		for (CrossPromoItem cpi : items) {
			// Items are added in list order after the XML entries, so they appear below them.
			LinkPreference lp = new LinkPreference(this);
			lp.setIconId(cpi.ico_local);
			lp.setIconUrl(cpi.ico_url);
			lp.setLabel(cpi.title);
			lp.setUrl(cpi.url);
			getPreferenceScreen().addPreference(lp);
		}

		// --------------- End of CrossPromo&CrossSell Section -----------
		// --------------- More Other Funny Apps -------------------------
		IconPreference otherFunnyScreen = new IconPreference(getApplicationContext());
		otherFunnyScreen.setSummary(R.string.download_for_free);
		otherFunnyScreen.setTitle(R.string.view_other_apps);
		otherFunnyScreen.setKey("otherFunnyApps");
		otherFunnyScreen.setIconPref(getResources().getDrawable(
				R.drawable.en_generic_rgb_wo_60));
		// otherFunnyClick is an instance field initializer, so it is already set when onCreate
		// runs.
		otherFunnyScreen.setOnPreferenceClickListener(otherFunnyClick);

		this.getPreferenceScreen().addPreference(otherFunnyScreen);
		// OtherFunnySapps Section
		// Trademarks
		PreferenceCategory trademark = new PreferenceCategory(
				getApplicationContext());
		trademark.setKey("trademark");
		trademark.setLayoutResource(R.layout.textview_preferencecategory);
		trademark.setTitle(R.string.trade_mark);
		// Added last, so the trademark category ends the screen.
		this.getPreferenceScreen().addPreference(trademark);
		
		// Only the offer wall unit is initialized here, and it is shown on every onCreate with no
		// callback.
		MobileCore.init(this, getString(R.string.mobilecore_id), MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.OFFERWALL);
		MobileCore.showOfferWall(this, null);
	}

	private OnPreferenceClickListener otherFunnyClick = new OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference) {
			String link = "https://play.google.com/store/apps/developer?id=Sample+Developer";
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(link));
			startActivity(browserIntent);
			// Returning true marks the click as handled.
			return true;
		}
	};

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// Back does not call super; the activity finishes only when the offer wall reports a
		// confirmation through this callback.
		MobileCore.showOfferWall(this, new CallbackResponse() {
			@Override
			public void onConfirmation(CallbackResponse.TYPE type) {
				finish();
			}
		});
	}
}
