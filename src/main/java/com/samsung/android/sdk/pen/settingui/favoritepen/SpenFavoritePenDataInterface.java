/*
 * Interface for saving and reading back a list of favorite pen settings, with a constant setting
 * nine as the favorite-pen limit.
 */
package com.samsung.android.sdk.pen.settingui.favoritepen;

import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;

import java.util.List;

public interface SpenFavoritePenDataInterface {
    public static final int MAX_FAVORITE_PEN = 9;

    public boolean setFavoriteList(List<SpenSettingUIPenInfo> favoriteList);

    public List<SpenSettingUIPenInfo> getFavoriteList();
}
