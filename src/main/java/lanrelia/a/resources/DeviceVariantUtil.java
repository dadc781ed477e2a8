/*
 * Static checks that classify the device from its sales-code property, its country code and its
 * build product name. The preloaded check combines a list of product-name prefixes with the region
 * check.
 */
package lanrelia.a.resources;

import android.os.Build;
import android.os.SemSystemProperties;
import android.util.Log;

import com.samsung.android.compat.CountryCodeCompat;
import com.samsung.android.compat.VendorModeConfig;
import com.samsung.android.compat.misc.SystemPropertiesReader;

import java.util.Locale;

public final class DeviceVariantUtil {

	public static boolean isChmSales() {

		boolean result = false;
		String salesCode = "";

		// The source of the sales code depends on the device generation that the vendor config
		// reports. If neither flag holds, the code stays empty and the result is false.
		if (VendorModeConfig.isOldDevice())
			salesCode = SemSystemProperties.getSalesCode();
		else if (VendorModeConfig.isNewDevice())
			salesCode = SystemPropertiesReader.getSystemProperty("ro.csc.sales_code");

		// Upper-casing with the US locale makes the comparison case-insensitive, so "chm" also
		// matches.
		if (salesCode != null && salesCode.toUpperCase(Locale.US).equals("CHM"))
			result = true;

		return result;
	}

	/**
	 * 제품판매 지역 확인
	 */
	public static boolean isChinaRegion()
	{
		String isoCode = CountryCodeCompat.getCountryIsoCode();
		boolean result = false;
		if (isoCode != null && isoCode.toUpperCase(Locale.US).equals("CN"))
			result = true;

		return result;
	}

	public static boolean isPreloadedModel()
	{
		boolean result = false;

		String isoCode = Build.PRODUCT;

		if (isoCode != null)
		{
			Log.i("Variant", "isPreloadedModel, Build.PRODUCT : " + isoCode);

			// These are prefix matches, so any product name that starts with a listed string
			// qualifies. The zenlte prefix counts only when the region check also returns true for
			// CN.
			if (isoCode.startsWith("noble")
					|| (isoCode.startsWith("zenlte") && isChinaRegion())
					|| isoCode.startsWith("gtanotexl")
					|| isoCode.startsWith("gts3l")
					|| isoCode.startsWith("dream")
					|| isoCode.startsWith("gracer")
					|| isoCode.startsWith("great")
					|| isoCode.startsWith("gtactive2")
					|| isoCode.startsWith("SC-01K")
					|| isoCode.startsWith("SC-02J")
					|| isoCode.startsWith("SC-03J")
					|| isoCode.startsWith("SCV35")
					|| isoCode.startsWith("SCV36")
					|| isoCode.startsWith("SCV37"))
				
			{
				Log.i("Variant", "Model is Preloaded ");
				result = true;
			}
		}
		return result;
	}

	public static boolean isHeroModel()
	{
		boolean result = false;
		String isoCode = Build.PRODUCT;
		if (isoCode != null && isoCode.startsWith("hero"))
			result = true;

		return result;
	}
}
