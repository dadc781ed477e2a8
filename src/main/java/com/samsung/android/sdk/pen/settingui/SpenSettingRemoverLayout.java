package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.settingui.remover.SpenSettingRemoverDataManager;
import com.samsung.android.spen.R;

/**
 * The remover (eraser) setting popup: the remover type, its size and "clear all". It keeps one
 * info per remover type; the checked type is the current one.
 */
public class SpenSettingRemoverLayout extends SpenPopupLayout {

    /**
     * Interface definition for a callback to be invoked when "clear all" is tapped.
     */
    public interface EventListener {
        void onClearAll();
    }

    /**
     * Interface definition for a callback to be invoked when the user changes the remover type or
     * size.
     */
    public interface RemoverInfoChangedListener {
        void onRemoverInfoChanged(SpenSettingRemoverInfo info);
    }

    /**
     * Remover type of each radio button, in the order of the buttons.
     */
    private static final int[] TYPE_BUTTONS = {R.id.remover_radio_button_1, R.id.remover_radio_button_2};

    private SpenSettingRemoverDataManager mDataManager;
    private int mType;
    private boolean mUpdating;
    private final RadioGroup mTypeGroup;
    private final SeekBar mSizeBar;
    private EventListener mEventListener;
    private RemoverInfoChangedListener mInfoChangedListener;

    /**
     * @param customImagePath not used: the popup has no custom images
     */
    public SpenSettingRemoverLayout(Context context, String customImagePath, RelativeLayout parent) {
        super(context);
        mDataManager = new SpenSettingRemoverDataManager();
        setTitleText(R.string.pen_string_eraser_settings);
        View body = inflate(context, R.layout.setting_remover_layout_body_v52, null);
        setContentView(body);
        mTypeGroup = (RadioGroup) body.findViewById(R.id.remover_radio_group);
        mSizeBar = (SeekBar) body.findViewById(R.id.remover_cutter_seekbar);
        mType = new SpenSettingRemoverInfo().type;
        updateView();

        mTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int type = 0; type < TYPE_BUTTONS.length; type++) {
                    if (TYPE_BUTTONS[type] == checkedId && type != mType) {
                        mType = type;
                        updateView();
                        notifyInfoChanged();
                    }
                }
            }
        });
        mSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!mUpdating) {
                    // Progress 0 is size 1.
                    mDataManager.updateSize(mType, progress + 1);
                    notifyInfoChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        body.findViewById(R.id.remover_body_erase_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onClearAll();
                }
            }
        });
        setCloseButtonInfo(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAnimation();
            }
        });
        setVisibility(GONE);
    }

    /**
     * @return a copy of the current remover's info
     */
    public SpenSettingRemoverInfo getInfo() {
        return mDataManager.getInfo(mType);
    }

    /**
     * Stores the info under its type and makes that type current. Types outside the info list are
     * ignored.
     */
    public void setInfo(SpenSettingRemoverInfo info) {
        if (info != null && mDataManager.getInfo(info.type) != null) {
            mDataManager.updateInfo(info);
            mType = info.type;
            updateView();
        }
    }

    public void setRemoverInfoList(SpenSettingRemoverInfo[] list) {
        if (list != null) {
            mDataManager.setInfoList(list);
            updateView();
        }
    }

    public void setRemoverListener(EventListener listener) {
        mEventListener = listener;
    }

    public void setRemoverInfoChangedListener(RemoverInfoChangedListener listener) {
        mInfoChangedListener = listener;
    }

    @Override
    public void close() {
        if (mDataManager != null) {
            mDataManager.close();
            mDataManager = null;
            mEventListener = null;
            mInfoChangedListener = null;
        }
        super.close();
    }

    private void notifyInfoChanged() {
        if (mInfoChangedListener != null) {
            mInfoChangedListener.onRemoverInfoChanged(getInfo());
        }
    }

    private void updateView() {
        SpenSettingRemoverInfo info = getInfo();
        if (info == null) {
            return;
        }
        mUpdating = true;
        if (mType < TYPE_BUTTONS.length) {
            mTypeGroup.check(TYPE_BUTTONS[mType]);
        }
        mSizeBar.setProgress(Math.max(0, (int) info.size - 1));
        mUpdating = false;
    }
}
