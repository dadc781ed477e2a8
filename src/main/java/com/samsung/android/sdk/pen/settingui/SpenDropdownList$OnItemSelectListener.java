package com.samsung.android.sdk.pen.settingui;
