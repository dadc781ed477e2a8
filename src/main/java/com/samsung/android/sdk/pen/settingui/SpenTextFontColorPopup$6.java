package com.samsung.android.sdk.pen.settingui;


import java.util.ArrayList;
import java.util.List;

class SpenTextFontColorPopup$6 implements SpenColorSettingPopup.IEventListener {

    final SpenTextFontColorPopup this$0;

    SpenTextFontColorPopup$6(SpenTextFontColorPopup popup) {
        this.this$0 = popup;
    }

    public void onChangeSelected(List<Integer> list) {
        // Saves only when the size or members differ. The same items in another order count as
        // unchanged and are not saved.
        if(this.this$0.mPaletteList.size() != list.size() || !this.this$0.mPaletteList.containsAll(list))
        {
            this.this$0.mPaletteDataInterface.setSelectList(list);
            this.this$0.mColorPaletteViewControl.setPaletteInfo(list);
            this.this$0.mPaletteList = new ArrayList<>(list);
        }
    }
}
