/*
 * Names int identifiers for style resources, each usable where Android APIs take a style or theme
 * identifier. Values run from 2131689483 to 2131689512 with gaps, and none repeats.
 */
package com.samsung.android.spen;

public final class R$style {
    public static final int AnimationPopupWindow = 2131689483;
    public static final int AppBaseTheme = 2131689485;
    public static final int AppTheme = 2131689486;
    public static final int BrushPenSettingDialogAnimation = 2131689488;
    public static final int ColorPickerPopupDialog = 2131689489;
    public static final int ComposerTextBoxPopupDialog = 2131689490;
    public static final int DialogActionButtonTextStyle = 2131689492;
    public static final int SettingPopupCheckBox = 2131689511;
    public static final int SettingPopupDialog = 2131689512;

    public R$style() {
    }
}
