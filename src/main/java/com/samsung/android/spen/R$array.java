/*
 * Holds int identifiers for array resources: twenty-one swatch arrays and twenty-one matching
 * swatch-name arrays, each a compile-time constant that a reader copies in at build time. All
 * values share the 0x7f10 prefix, and the low 16 bits give the entry index.
 */
package com.samsung.android.spen;

public final class R$array {
	
	/**
	 * Swatch arrays take entry indices 0x0007 to 0x001b with no gaps, one for each number from 1
	 * to 21.
	 */
	public static final int spen_setting_swatch_1=0x7f100007;

	/**
	 * Entries follow the text order of the names, not numeric order: swatch_1 is 0x7f100007,
	 * swatch_10 is 0x7f100008, and swatch_2 only comes at 0x7f100012, after swatch_19.
	 */
	public static final int spen_setting_swatch_10=0x7f100008;

	public static final int spen_setting_swatch_11=0x7f100009;

	public static final int spen_setting_swatch_12=0x7f10000a;

	public static final int spen_setting_swatch_13=0x7f10000b;

	public static final int spen_setting_swatch_14=0x7f10000c;

	public static final int spen_setting_swatch_15=0x7f10000d;

	public static final int spen_setting_swatch_16=0x7f10000e;

	public static final int spen_setting_swatch_17=0x7f10000f;

	public static final int spen_setting_swatch_18=0x7f100010;

	public static final int spen_setting_swatch_19=0x7f100011;

	public static final int spen_setting_swatch_2=0x7f100012;

	public static final int spen_setting_swatch_20=0x7f100013;

	public static final int spen_setting_swatch_21=0x7f100014;

	public static final int spen_setting_swatch_3=0x7f100015;

	public static final int spen_setting_swatch_4=0x7f100016;

	public static final int spen_setting_swatch_5=0x7f100017;

	public static final int spen_setting_swatch_6=0x7f100018;

	public static final int spen_setting_swatch_7=0x7f100019;

	public static final int spen_setting_swatch_8=0x7f10001a;

	public static final int spen_setting_swatch_9=0x7f10001b;

	/**
	 * Names use the same ordering, so for every N the name array's identifier equals the swatch
	 * array's plus 0x15 (21); for example, swatch_9 is 0x7f10001b and swatch_name_9 is 0x7f100030.
	 */
	public static final int spen_setting_swatch_name_1=0x7f10001c;

	public static final int spen_setting_swatch_name_10=0x7f10001d;

	public static final int spen_setting_swatch_name_11=0x7f10001e;

	public static final int spen_setting_swatch_name_12=0x7f10001f;

	public static final int spen_setting_swatch_name_13=0x7f100020;

	public static final int spen_setting_swatch_name_14=0x7f100021;

	public static final int spen_setting_swatch_name_15=0x7f100022;

	public static final int spen_setting_swatch_name_16=0x7f100023;

	public static final int spen_setting_swatch_name_17=0x7f100024;

	public static final int spen_setting_swatch_name_18=0x7f100025;

	public static final int spen_setting_swatch_name_19=0x7f100026;

	public static final int spen_setting_swatch_name_2=0x7f100027;

	public static final int spen_setting_swatch_name_20=0x7f100028;

	public static final int spen_setting_swatch_name_21=0x7f100029;

	public static final int spen_setting_swatch_name_3=0x7f10002a;

	public static final int spen_setting_swatch_name_4=0x7f10002b;

	public static final int spen_setting_swatch_name_5=0x7f10002c;

	public static final int spen_setting_swatch_name_6=0x7f10002d;

	public static final int spen_setting_swatch_name_7=0x7f10002e;

	public static final int spen_setting_swatch_name_8=0x7f10002f;

	public static final int spen_setting_swatch_name_9=0x7f100030;

}
