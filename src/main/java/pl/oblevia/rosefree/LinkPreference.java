package pl.oblevia.rosefree;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A cross-promo row: the label as its title, an icon from a url or a drawable, and a click that
 * opens the url.
 */
public class LinkPreference extends Preference {

	private String iconUrl;

	public LinkPreference(Context context) {
		super(context);
	}

	public void setIconId(int iconId) {
		setIcon(iconId);
	}

	/**
	 * A url icon replaces the drawable; the hourglass holds its place until the loader shows it.
	 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
		if (iconUrl != null)
			setIcon(R.drawable.ico_hourglass);
	}

	public void setLabel(String label) {
		setTitle(label);
	}

	/**
	 * A click opens the url; as in the launcher's list, a row with no url is inert.
	 */
	public void setUrl(String url) {
		if (url != null && url.length() > 0)
			setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		if (iconUrl != null)
			ImageLoader.getInstance().displayImage(iconUrl, (ImageView) view.findViewById(android.R.id.icon));
	}
}
