/*
 * Holds int identifiers for attribute resources in the 0x7f01 block, which layout and style XML
 * refer to by name. Fields appear in the text order of their names, but values follow a different
 * order, so a field's position does not tell its number. Each is a compile-time constant copied
 * into readers at build time.
 */
package com.samsung.android.spen;

public final class R$attr {
	
	/**
	 * Apart from six names, the fields fill 0x0000 to 0x0039 with one unused number; those six
	 * take 0x0048 to 0x004d: childSize, childPadding, marginRatio, indicatorHeight, orientation,
	 * isTabletGUI.
	 */
	public static final int barrierAllowsGoneWidgets=0x7f010000;

	public static final int barrierDirection=0x7f010001;

	public static final int chainUseRtl=0x7f010002;

	/**
	 * childPadding is listed first in text order yet holds 0x7f010049, one above childSize at
	 * 0x7f010048.
	 */
	public static final int childPadding=0x7f010049;

	public static final int childSize=0x7f010048;

	public static final int constraintSet=0x7f010003;

	/**
	 * constraintSet sorts before constraint_referenced_ids because upper-case S precedes the
	 * underscore in character order.
	 */
	public static final int constraint_referenced_ids=0x7f010004;

	public static final int content=0x7f010005;

	/**
	 * emptyVisibility is 0x7f010007 and content is 0x7f010005, so 0x7f010006 has no field here.
	 */
	public static final int emptyVisibility=0x7f010007;

	public static final int indicatorHeight=0x7f01004b;

	public static final int isTabletGUI=0x7f01004d;

	public static final int layout_constrainedHeight=0x7f010008;

	public static final int layout_constrainedWidth=0x7f010009;

	public static final int layout_constraintBaseline_creator=0x7f01000a;

	public static final int layout_constraintBaseline_toBaselineOf=0x7f01000b;

	public static final int layout_constraintBottom_creator=0x7f01000c;

	public static final int layout_constraintBottom_toBottomOf=0x7f01000d;

	public static final int layout_constraintBottom_toTopOf=0x7f01000e;

	public static final int layout_constraintCircle=0x7f01000f;

	public static final int layout_constraintCircleAngle=0x7f010010;

	public static final int layout_constraintCircleRadius=0x7f010011;

	public static final int layout_constraintDimensionRatio=0x7f010012;

	public static final int layout_constraintEnd_toEndOf=0x7f010013;

	public static final int layout_constraintEnd_toStartOf=0x7f010014;

	public static final int layout_constraintGuide_begin=0x7f010015;

	public static final int layout_constraintGuide_end=0x7f010016;

	public static final int layout_constraintGuide_percent=0x7f010017;

	public static final int layout_constraintHeight_default=0x7f010018;

	public static final int layout_constraintHeight_max=0x7f010019;

	public static final int layout_constraintHeight_min=0x7f01001a;

	public static final int layout_constraintHeight_percent=0x7f01001b;

	public static final int layout_constraintHorizontal_bias=0x7f01001c;

	public static final int layout_constraintHorizontal_chainStyle=0x7f01001d;

	public static final int layout_constraintHorizontal_weight=0x7f01001e;

	public static final int layout_constraintLeft_creator=0x7f01001f;

	public static final int layout_constraintLeft_toLeftOf=0x7f010020;

	public static final int layout_constraintLeft_toRightOf=0x7f010021;

	public static final int layout_constraintRight_creator=0x7f010022;

	public static final int layout_constraintRight_toLeftOf=0x7f010023;

	public static final int layout_constraintRight_toRightOf=0x7f010024;

	public static final int layout_constraintStart_toEndOf=0x7f010025;

	public static final int layout_constraintStart_toStartOf=0x7f010026;

	public static final int layout_constraintTop_creator=0x7f010027;

	public static final int layout_constraintTop_toBottomOf=0x7f010028;

	public static final int layout_constraintTop_toTopOf=0x7f010029;

	public static final int layout_constraintVertical_bias=0x7f01002a;

	public static final int layout_constraintVertical_chainStyle=0x7f01002b;

	public static final int layout_constraintVertical_weight=0x7f01002c;

	public static final int layout_constraintWidth_default=0x7f01002d;

	public static final int layout_constraintWidth_max=0x7f01002e;

	public static final int layout_constraintWidth_min=0x7f01002f;

	public static final int layout_constraintWidth_percent=0x7f010030;

	/**
	 * The editor_absolute pair sits between the constraint entries and the gone-margin entries in
	 * both name order and value order, at 0x0031 and 0x0032.
	 */
	public static final int layout_editor_absoluteX=0x7f010031;

	public static final int layout_editor_absoluteY=0x7f010032;

	public static final int layout_goneMarginBottom=0x7f010033;

	public static final int layout_goneMarginEnd=0x7f010034;

	public static final int layout_goneMarginLeft=0x7f010035;

	public static final int layout_goneMarginRight=0x7f010036;

	public static final int layout_goneMarginStart=0x7f010037;

	public static final int layout_goneMarginTop=0x7f010038;

	public static final int layout_optimizationLevel=0x7f010039;

	/**
	 * marginRatio is 0x7f01004a, which puts it between childPadding and indicatorHeight by value,
	 * though it is listed near the end.
	 */
	public static final int marginRatio=0x7f01004a;

	public static final int orientation=0x7f01004c;

}
