/*
 * Holds fixed app data in static fields filled by static blocks, which run in textual order on
 * first use of the class. Portrait screen sizes key two tables, one to ScaleAndCropParams and one
 * to folder names. getResSizePoint turns the current display into one of those keys, falling back
 * to 480x800. File names, three 12-step PNG frame sequences with their step times, and an
 * integer-to-Status table complete the data.
 */
package pl.oblevia.rosefree;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Hashtable;

import pl.oblevia.rosefree.scaleandcrop.ScaleAndCropParams;

public class Consts {

	public static enum Status {
		DOWNLOAD_PENDING, DOWNLOAD_FINISHED, DOWNLOAD_ERROR
	}
	
	
	
	public static String imagesUrl = "http://media.example/wp-rose";
	
	public static int frameBackroundAnimationTime = 100;
	public static int frames = 25; // the number of frames
	public static Point sourceSizePoint = new Point(800, 1280);
	/**
	 * Keys are portrait (width, height) Points, and lookups depend on Point comparing by its
	 * coordinates, so a freshly built Point finds the matching entry.
	 */
	public static Hashtable<Point, ScaleAndCropParams> resizeConsts = new Hashtable<Point, ScaleAndCropParams>();

	static {
		resizeConsts.put(new Point(1080, 1920), new ScaleAndCropParams(800,
				1280, 40, 40, 0, 0));
		resizeConsts.put(new Point(720, 1280), new ScaleAndCropParams(800,
				1280, 40, 40, 0, 0));
		resizeConsts.put(new Point(720, 1184), new ScaleAndCropParams(800,
				1184, 40, 40, 8, 8));

		resizeConsts.put(new Point(600, 1024), new ScaleAndCropParams(640,
				1024, 20, 20, 0, 0));
		resizeConsts.put(new Point(540, 960), new ScaleAndCropParams(600, 960,
				30, 30, 0, 0));

		resizeConsts.put(new Point(480, 854), new ScaleAndCropParams(536, 854,
				28, 28, 0, 4));
		resizeConsts.put(new Point(480, 800), new ScaleAndCropParams(504, 800,
				12, 12, 6, 0));

		// portret
		resizeConsts.put(new Point(320, 480), new ScaleAndCropParams(320, 512,
				0, 0, 16, 16));
		// portret
		resizeConsts.put(new Point(240, 400), new ScaleAndCropParams(256, 400,
				8, 8, 5, 5));
		// portret
		resizeConsts.put(new Point(240, 320), new ScaleAndCropParams(240, 384,
				0, 0, 32, 32));
	} // static


	/*
	 * Listy plikow
	 */

	public static ArrayList<String> files = new ArrayList<String>();
	static {
		// The bounds give dzien_1 to dzien_25 and noc_1 to noc_25 (50 names), then czerwona, zolta
		// and rozowa 2 to 5 (12 names), then pak.png, 63 entries in all.
		for (int i = 1; i < 26; i++) {
			files.add("dzien_" + i + ".jpg");
			files.add("noc_" + i + ".jpg");
		}
		for (int i = 2; i < 6; i++) {
			files.add("czerwona_" + i + ".png");
			files.add("zolta_" + i + ".png");
			files.add("rozowa_" + i + ".png");
		}
		files.add("pak.png");
	}

	/**
	 * Every resizeConsts key also has a folder here, so any point returned by getResSizePoint
	 * resolves; 800x1280, 480x700 and 480x600 appear only in this table.
	 */
	public static Hashtable<Point, String> resolutionFolders = new Hashtable<Point, String>();
	static {
		resolutionFolders.put(new Point(1080, 1920), "1080x1920");

		resolutionFolders.put(new Point(800, 1280), "800x1280");

		resolutionFolders.put(new Point(720, 1280), "720x1280");
		resolutionFolders.put(new Point(720, 1184), "720x1280"); // same as
																	// previous

		resolutionFolders.put(new Point(600, 1024), "600x1024");

		resolutionFolders.put(new Point(540, 960), "540x960");

		resolutionFolders.put(new Point(480, 854), "480x854");

		resolutionFolders.put(new Point(480, 800), "480x800");

		resolutionFolders.put(new Point(480, 700), "480x700");

		resolutionFolders.put(new Point(480, 600), "480x600");

		resolutionFolders.put(new Point(320, 480), "320x480");

		resolutionFolders.put(new Point(240, 400), "240x400");

		resolutionFolders.put(new Point(240, 320), "240x320");
	}

	/**
	 * Each row is replaced below by a 12-element array, the same length as each PngAnimationFrames
	 * array, so every frame step gets 100.
	 */
	public static int[][] framePngAnimationTimes = new int[3][16];
	static {
		framePngAnimationTimes[0] = new int[] { 100, 100, 100, 100, 100, 100,
				100, 100, 100, 100, 100, 100 };
		framePngAnimationTimes[1] = new int[] { 100, 100, 100, 100, 100, 100,
				100, 100, 100, 100, 100, 100 };
		framePngAnimationTimes[2] = new int[] { 100, 100, 100, 100, 100, 100,
				100, 100, 100, 100, 100, 100 };
	}

	
	/**
	 * Maps stored integer codes 0, 1 and 2 to pending, finished and error.
	 */
	public static Hashtable<Integer, Status> downloadProgressStatus = new Hashtable<Integer, Status>();
	static {
		downloadProgressStatus.put(0, Status.DOWNLOAD_PENDING);
		downloadProgressStatus.put(1, Status.DOWNLOAD_FINISHED);
		downloadProgressStatus.put(2, Status.DOWNLOAD_ERROR);
	}
	
	/**
	 * Names omit the .png extension used in files; each sequence steps one colour down 4, 4, 3, 3,
	 * 2, 2, shows pak twice, then climbs the next colour from 2 to 5.
	 */
	public static String[] firstPngAnimationFrames = new String[] {
			"czerwona_4", "czerwona_4", "czerwona_3", "czerwona_3",
			"czerwona_2", "czerwona_2", "pak", "pak", "rozowa_2", "rozowa_3",
			"rozowa_4", "rozowa_5" };
	public static String[] secondPngAnimationFrames = new String[] {
			"rozowa_4", "rozowa_4", "rozowa_3", "rozowa_3", "rozowa_2",
			"rozowa_2", "pak", "pak", "zolta_2", "zolta_3", "zolta_4",
			"zolta_5" };
	public static String[] thirdPngAnimationFrames = new String[] { "zolta_4",
			"zolta_4", "zolta_3", "zolta_3", "zolta_2", "zolta_2", "pak", "pak",
			"czerwona_2", "czerwona_3", "czerwona_4", "czerwona_5" };

	/**
	 * Pobiera informacje o rozdzielczosci ekranu i zwraca punkt ktory jest
	 * kluczem w hashmapie resizeConsts. Np. (480, 800)
	 */
	public static Point getResSizePoint(Context con) {
		// Display width and height follow the current rotation, which is why the orientation check
		// below decides which value is the portrait width.
		WindowManager wm = (WindowManager) con
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		boolean isLandscape = con.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		// Added navigation bar height
		int barHeightInDp = 48;
		// The 48 dp bar allowance is converted with screen density; at density 3.0 it is 144 px.
		int barHeightInPx = (int) (barHeightInDp * con.getResources()
				.getDisplayMetrics().density);

		Point p = null;

		if (!isLandscape) {
			p = new Point(width, height);
			if (resizeConsts.containsKey(p)) {
				return p;
			}
			// Retries with the bar added for screens that report height without it: a portrait
			// 1080x1776 at density 3.0 becomes 1080x1920, which is a key.
			p = new Point(width, height + barHeightInPx);
			if (resizeConsts.containsKey(p)) {
				return p;
			}
		}
		else {
			// In landscape the coordinates are swapped so the key stays portrait-ordered, with the
			// bar added to the longer side: 1776x1080 at density 3.0 tries (1080, 1776) then
			// (1080, 1920).
			p = new Point(height, width);
			if (resizeConsts.containsKey(p)) {
				return p;
			}
			p = new Point(height, width + barHeightInPx);
			if (resizeConsts.containsKey(p)) {
				return p;
			}
		}

		// default
		p = new Point(480, 800);
		// Sizes matching no key, with or without the bar, end here; 480x800 is present in both
		// tables.
		return p;
	}

	

	

} // Consts
