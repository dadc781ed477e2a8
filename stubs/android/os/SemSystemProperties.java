/*
 * Stand-in for the phone vendor's system property reader (android.os.SemSystemProperties): it reads
 * the carrier properties that the vendor's readers expose from the platform's system properties.
 */
package android.os;

public class SemSystemProperties {
    public static String getCountryIso() {
        return SystemProperties.get("ro.csc.countryiso_code");
    }

    public static String getSalesCode() {
        return SystemProperties.get("ro.csc.sales_code");
    }
}
