/*
 * Stores pen color palette choices for the pen settings UI in a private SharedPreferences file
 * named after the package plus "_pen_palette". The selected entries and the recent colors are each
 * kept as a single string of values, each followed by ";", for example "1;4;5;". They are written
 * with commit and parsed back on read. The mode field, set to 0 by the constructor, picks the
 * preset selection used when nothing is stored and sets the maximum selection count.
 */
package lanrelia.control.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.sdk.pen.settingui.colorpalette.SpenColorPaletteDataInterface;
import com.samsung.android.sdk.pen.settingui.colorpalette.SpenColorRecentDataInterface;

import java.util.ArrayList;
import java.util.List;

public final class PenPaletteData implements SpenColorPaletteDataInterface, SpenColorRecentDataInterface
{
    private int mode;
    private final String prefsName;
    private final SharedPreferences prefs;

    /**
     * Preset selections for modes 0, 1 and 2, used by addPresetColors.
     */
    private static final int[] presetDefault = { 1, 4, 5 };
    private static final int[] presetMode1 = { 1, 2, 9 };
    private static final int[] presetMode2 = { 1, 4, 9 };

    public PenPaletteData(Context context, int type)
    {
        this.prefsName = (context.getPackageName() + "_pen_palette");
        this.prefs = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        this.mode = 0;
    }

    @Override
    public final List<Integer> getSelectList()
    {
        List<Integer> colors = new ArrayList<Integer>();
        String paletteId = this.prefs.getString("paletteId", "");
        // With no stored selection, the current mode's presets are used; in mode 0 that is [1, 4,
        // 5].
        if (paletteId.isEmpty())
        {
            addPresetColors(this.mode, colors);
        }
        else
        {
            // split drops the trailing empty piece, so "1;4;5;" yields three entries.
            for (String color : paletteId.split(";"))
            {
                // A non-numeric entry throws NumberFormatException.
                int imageResId = new Integer(color);
                colors.add(new Integer(imageResId));
            }
        }
        return colors;
    }

    @Override
    public final boolean setSelectList(List<Integer> colors)
    {
        boolean state = false;
        // A null list returns false and writes nothing.
        if (colors != null)
        {
            StringBuffer id = new StringBuffer();
            for (int i = 0; i < colors.size(); i++)
                id.append(colors.get(i)).append(";");
            SharedPreferences.Editor edit = this.prefs.edit();
            //SharedPreferences接口，编辑接口，用来存储数据
            //    putString，向sharePrefs写入数据
            edit.putString("paletteId", id.toString());
            // commit writes synchronously and returns whether the write succeeded.
            state = edit.commit();
        }
        return state;
    }

    @Override
    public final List<Integer> getSwatchList()
    {
        List<Integer> colors = new ArrayList<Integer>();

        // Fills the values 1 through 21, which makes 21 entries.
        int i = 1;
        do
        {
            Integer j = new Integer(i);
            colors.add(j);
            i += 1;
        }
        while (i <= 21);
        return colors;
    }

    @Override
    public final int getMaxSelectCount()
    {
        int count = 4;
        // Only mode 1 allows 5 selections; every other mode allows 4.
        if (this.mode == 1)
            count = 5;
        return count;
    }

    @Override
    public final List<Float> getColors()
    {
        List<Float> mColors;
        String recentid = this.prefs.getString("recentId", "");
        // With no stored recents, this returns null rather than an empty list.
        if (recentid.isEmpty())
        {
            mColors = null;
        }
        else
        {
            mColors = new ArrayList<Float>();
            for (String id : recentid.split(";"))
            {
                // Each entry is parsed with Float; a non-numeric entry throws
                // NumberFormatException.
                Float imageResId = new Float(id);
                mColors.add(new Float(imageResId));
            }
        }
        return mColors;
    }

    @Override
    public final boolean setColors(List<Float> colors)
    {
        boolean state = false;
        if (colors != null)
        {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < colors.size(); i++)
                buffer.append(colors.get(i)).append(";");
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString("recentId", buffer.toString());
            state = editor.commit();
        }
        return state;
    }

    private static void addPresetColors(int mode, List<Integer> list)
    {
        int[] presets;
        if (mode == 0)
            presets = presetDefault;
        else if (mode == 1)
            presets = presetMode1;
        else if (mode == 2)
            presets = presetMode2;
        else
            presets = null;
        // A mode outside 0 to 2 adds nothing, which leaves the list empty.
        if (presets != null)
            for (int i = 0; i < presets.length; i++)
                list.add(new Integer(presets[i]));
    }
}
