/*
 * Builds display strings for dates and elapsed times, checks network state, reads and writes
 * app-private files, and shows or removes progress and connection dialogs through support fragment
 * transactions. Date text draws on string resources and fixed Arabic day and month names. The
 * dialog helpers pair up by fragment tag: a show call and its dismiss call must use the same tag.
 * All members are static, and the only shared state is two constant fields.
 */
package net.renvivex.android.saudi.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.renvivex.android.saudi.R;
import net.renvivex.android.saudi.app.MainApplication;
import net.renvivex.android.saudi.fragment.ConnectionAlertDialogFragment;
import net.renvivex.android.saudi.fragment.ProgressDialogFragment;
import net.renvivex.android.saudi.model.FeedObject;

import org.apache.commons.io.IOUtils;

public class GenUtils {

	/**
	 * Separator placed between the parts of the date built by getArabicFormatDate.
	 */
	private static String ALFA_SPACE = " ";
	/**
	 * Seconds per day, hour and minute, largest first, so getTimePeriod reports the biggest unit
	 * with a nonzero count.
	 */
	private static long dayHourMinute[]={86400, 3600, 60};

	/**
	 * Formats the current moment in the default time zone, with US month names.
	 */
	public static String getSysDate() {
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US); //e.g. Dec 9, 2010
		Calendar calendar = Calendar.getInstance();
		Date now = calendar.getTime();
		return df.format(now);
	}

	/**
	 * Returns the resource "from" prefix plus one phrase for the largest whole unit elapsed since
	 * date. For example, 18000 s gives 0 days and then 5 hours, so the result uses timeUnits2 and
	 * reads "5 " plus the unit. Under 60 s, or for a future date, no unit qualifies and only the
	 * prefix and space are returned.
	 */
	public static String getTimePeriod(Context context, Date date) {
		Resources resources = context.getResources();

		String[] timeunits = resources.getStringArray(R.array.timeUnits);
		String[] timeunits2 = resources.getStringArray(R.array.timeUnits2);
		String[] timeunits3 = resources.getStringArray(R.array.timeUnits3);
		Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+4"));
		long now = instance.getTimeInMillis();
		long articleTime = date.getTime();
		// Whole seconds elapsed; the fraction is dropped.
		long diff = (now - articleTime) / 1000;

		StringBuilder timeString = new StringBuilder(resources.getString(R.string.from) + " ");

		for (int i = 0; i < 3; i++) {
			long period = dayHourMinute[i];
			// Truncating division: 7199 s gives 1 hour, not 2.
			int num = (int)(diff / period);
			String phrase;
			//special phrases for days, hours, minutes: one form for 2, another for 3-10.
			if (num == 2) {
				phrase = getPhrase(num, timeunits3[i]);
			} else if (num > 2 && num < 11) {
				phrase = getPhrase(num, timeunits2[i]);
			} else {  //num < 2 or num > 10
				phrase = getPhrase(num, timeunits[i]);
			}
			// A null phrase means this unit's count is zero or negative, so the next smaller unit
			// is tried.
			if (phrase != null) {
				timeString.append(phrase);
				break;
			}
		}
		return timeString.toString();
	}

	/**
	 * Returns null for num <= 0. For 1 or 2 it returns the unit word alone, so the resource word
	 * must carry the count. For 3 and above it prefixes the count and a space.
	 */
	private static String getPhrase(int num, String phrase) {
		if (num <= 0) {
			phrase = null;
		} else if (num > 0 && num < 3) {
		} else {
			phrase = num + " " + phrase;
		}
		return phrase;
	}

	/**
	 * Produces weekday name, comma resource, space, day, space, month name, space, year, then the
	 * AD resource with no space before it. All fields come from the current time in the default
	 * zone.
	 */
	public static String getArabicFormatDate(Context context) {
		Resources resources = context.getResources();
		// get current date time with Calendar()
		Calendar cld = Calendar.getInstance(TimeZone.getDefault());
		int year = cld.get(Calendar.YEAR);
		int month =  cld.get(Calendar.MONTH);
		int day = cld.get(Calendar.DAY_OF_MONTH);
		int dayOfWeek = cld.get(Calendar.DAY_OF_WEEK);
		StringBuilder arabicDateBuilder = new StringBuilder(getDayName(dayOfWeek));
		String arabicDate = arabicDateBuilder.append(resources.getString(R.string.comma))
									   .append(ALFA_SPACE)
									   .append(day)
									   .append(ALFA_SPACE)
									   .append(getMonthName(month))
									   .append(ALFA_SPACE)
									   .append(year)
									   .append(resources.getString(R.string.AD))
									   .toString();
		return arabicDate;
	}

	/**
	 * Maps a Calendar day-of-week constant to its Arabic name; any other value yields an empty
	 * string.
	 */
	private static String getDayName(int dayOfWeekInt) {
		String dayOfWeekName = "";
		switch (dayOfWeekInt) {
		case Calendar.MONDAY:
			dayOfWeekName = "الاثنين";
			break;
		case Calendar.TUESDAY:
			dayOfWeekName = "الثلاثاء";
			break;
		case Calendar.WEDNESDAY:
			dayOfWeekName = "الأربعاء";
			break;
		case Calendar.THURSDAY:
			dayOfWeekName = "الخميس";
			break;
		case Calendar.FRIDAY:
			dayOfWeekName = "الجمعة";
			break;
		case Calendar.SATURDAY:
			dayOfWeekName = "السبت";
			break;
		case Calendar.SUNDAY:
			dayOfWeekName = "الأحد";
			break;
		}
		return dayOfWeekName;
	}

	private static String getMonthName(int monthint) {
		String monthName = "";
		// Calendar.MONTH is zero-based (January is 0), so it is shifted to 1..12 before the
		// switch.
		monthint += 1;
		switch (monthint) {
		case 1:
			monthName = "يناير";
			break;
		case 2:
			monthName = "فبراير";
			break;
		case 3:
			monthName = "مارس";
			break;
		case 4:
			monthName = "أبريل";
			break;
		case 5:
			monthName = "مايو";
			break;
		case 6:
			monthName = "يونيو";
			break;
		case 7:
			monthName = "يوليه";
			break;
		case 8:
			monthName = "أغسطس";
			break;
		case 9:
			monthName = "سبتمبر";
			break;
		case 10:
			monthName = "أكتوبر";
			break;
		case 11:
			monthName = "نوفمبر";
			break;
		case 12:
			monthName = "ديسمبر";
			break;
		}
		return monthName;
	}

	/**
	 * Uses the application context, so no caller context is needed. Returns true only when an
	 * active network exists and is connected or connecting; otherwise it logs under logTag and
	 * returns false.
	 */
	public static boolean checkConnectionStatus(String logTag) {
		boolean connected = false;
		ConnectivityManager cm =
				(ConnectivityManager)MainApplication.getAppContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			connected = networkInfo.isConnectedOrConnecting();
		} else {
			Log.e(logTag, "checkConnection - no connection found");
		}
		return connected;
	}

	/** write file content to local/internal storage */
	public static void writeInternalStorageFile(String fileData, String fileName,
			Context context, String logTag) {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any existing file of this name.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			// getBytes() encodes with the platform default charset, so readers must decode the
			// same way.
			fos.write(fileData.getBytes());
		} catch (FileNotFoundException e) {
			Log.e(logTag, "could not write to section feed file " + fileName
					+ ". file was not found!");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Also handles the null stream left when opening failed; errors never reach the
			// caller.
			IOUtils.closeQuietly(fos);
		}
	}

	/**
	 * Returns null when the file does not exist. Otherwise the caller owns the open stream and
	 * must close it.
	 */
	public static FileInputStream readInternalStorageFile(String fileName,
			Context context, String logTag) {
		FileInputStream inputStream = null;
		try {
			inputStream = context.openFileInput(fileName);
		} catch (FileNotFoundException e) {
			Log.e(logTag, "could not read section feed file " + fileName
					+ ". file was not found!");
		}
		return inputStream;
	}

	public static void showNoConnectionDialog(FragmentManager fragmentManager,
			boolean retry) {
		DialogFragment newFragment = ConnectionAlertDialogFragment.newInstance(
				retry);
		newFragment.show(fragmentManager, "dialog");
	}

	/**
	 * logTag doubles as the fragment tag; dismissRefreshDialog must be called with the same value.
	 */
	public static void showRefreshDialog(FragmentActivity fragmentActivity,
			String logTag) {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction. We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().
				beginTransaction();
		Fragment prev = fragmentActivity.getSupportFragmentManager().
				findFragmentByTag(logTag);
		if (prev != null) {
			ft.remove(prev);
		}
		// Create and show the dialog.
		ProgressDialogFragment newFragment = ProgressDialogFragment.newInstance(true);
		// show(ft, tag) adds the fragment and commits ft, so the removal above is applied in the
		// same commit.
		newFragment.show(ft, logTag);
	}

	public static void dismissRefreshDialog(FragmentActivity fragmentActivity, String logTag) {
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().
				beginTransaction();
		Fragment prev = fragmentActivity.getSupportFragmentManager().
				findFragmentByTag(logTag);
		// When no fragment has the tag, the transaction is never committed and is simply dropped.
		if (prev != null) {
			ft.remove(prev);
			// Allows the removal after the activity has saved its state, where a plain commit
			// would throw.
			ft.commitAllowingStateLoss();
		}
	}
	// HTTP CACHE : Enable HTTP response caching
	public static void enableHttpResponseCache(Context context, String logTag) {
		long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
		try {
			File httpCacheDir = new File(context.getCacheDir(), "http");
			// Looked up by reflection so that a missing class only ends in the catch below instead
			// of failing at load time. The cache goes in the "http" subfolder of the cache dir,
			// limited to 10485760 bytes.
			Class.forName("android.net.http.HttpResponseCache")
			.getMethod("install", File.class, long.class)
			.invoke(null, httpCacheDir, httpCacheSize);
		} catch (Exception httpResponseCacheNotAvailable) {
			Log.d(logTag, "Http response cache not available!");
		}
	}

	/**
	 * Appends an entry carrying only a code and title to the end of menuList.
	 */
	public static void addCustomSideMenuItem(List<FeedObject> menuList,
			String menuItemCode, String menuItemTitle) {
		FeedObject settingsMenuItem = new FeedObject();
		settingsMenuItem.setCode(menuItemCode);
		settingsMenuItem.setTitle(menuItemTitle);
		menuList.add(settingsMenuItem);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static Point getDisplaySize(Context context) {
		WindowManager wm = (WindowManager)context.
				getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// Below this API level the point is returned unfilled, as (0, 0).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
		}
		return size;
	}

	public static int getTextSize(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The preference is stored as a string. A non-numeric value makes parseInt throw
		// NumberFormatException.
		String textSizeStr = prefs.getString("size_list", "14");
		int textSizeInt = Integer.parseInt(textSizeStr);
		return textSizeInt;
	}

	/**
	 * Same flow as showRefreshDialog, but any failure, such as showing after state is saved, is
	 * logged and swallowed.
	 */
	public static void showDialog(FragmentManager fragmentManager, String tag) {
		try {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			Fragment prev = fragmentManager.findFragmentByTag(tag);
			if (prev != null) {
				ft.remove(prev);
			}
			// Create and show the dialog.
			ProgressDialogFragment newFragment = ProgressDialogFragment.newInstance(true);
			newFragment.show(ft, tag);
		} catch (Exception e) {
			Log.d("GenUtils", "failed to show dialog");
		}
	}

	/**
	 * Same flow as dismissRefreshDialog, with exceptions logged and swallowed.
	 */
	public static void dismissDialog(FragmentManager fragmentManager, String tag) {
		try {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			Fragment prev = fragmentManager.findFragmentByTag(tag);
			if (prev != null) {
				ft.remove(prev);
				ft.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			Log.d("GenUtils", "failed to dismiss dialog");
		}
	}

}
