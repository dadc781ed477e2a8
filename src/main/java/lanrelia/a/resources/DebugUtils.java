/*
 * Debugging helpers for Android views and device properties. dumpViewHierarchy walks a view tree
 * breadth-first and writes a text report of every view, noting any recycled bitmap used as a
 * background or as ImageView content. isPropertyEnabled turns row 0 of encodedKeyB into a property
 * name through decodeBytes and reads that property's value through getSystemProperty, which runs
 * the getprop shell command. The encoded arrays are static constants, and the class holds no state
 * that changes.
 */
package lanrelia.a.resources;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lanrelia.a.log.Logger;

public final class DebugUtils
{
    private static final long[] encodedKeyA = {1057185329053579L, 528592664526750L, 264296332263324L, 132148166131608L,
            66074083065744L, 33037041532819L, 16518520766342L, 8259260383115L, 4129630191510L, 2064815095689L,
            1032407547798L, 516203773835L, 258101886876L, 129050943370L, 64525471643L, 32262735760L, 16131367821L,
            8065683855L, 4032841950L, 2016420939L, 2016420992L};
    /**
     * Each row has the layout decodeBytes expects: one encoded value per output byte, followed by
     * a final element that seeds the offset. Only row 0 is read, by isPropertyEnabled.
     */
    private static final long[][] encodedKeyB = {{67659861059436442L, 33829930529718167L, 16914965264859036L, 8457482632429470L,
            4228741316214684L, 2114370658107296L, 1057185329053593L, 528592664526747L, 264296332263311L,
            132148166131616L, 66074083065754L, 33037041532813L, 16518520766352L, 8259260383121L, 4129630191512L,
            2064815095702L, 1032407547857L, 516203773839L, 258101886864L, 129050943368L, 64525471697L, 32262735768L,
            16131367818L, 8065683869L, 4032841882L, 2016420891L, 2016420992L},
            {8457482632429459L, 4228741316214675L, 2114370658107294L, 1057185329053600L, 528592664526739L,
            264296332263322L, 132148166131593L, 66074083065754L, 33037041532819L, 16518520766368L, 8259260383128L,
            4129630191504L, 2064815095699L, 1032407547857L, 516203773839L, 258101886864L, 129050943368L, 64525471697L,
            32262735768L, 16131367818L, 8065683869L, 4032841882L, 2016420891L, 2016420992L}};

    public static File getSafeFile() {
        Logger.logDebugDev("DebugTool", "getSafeString path[%s]", new Object[]{null});
        return null;
    }

    // Decodes one of the arrays above; the last element seeds the offset subtracted from each value.
    private static byte[] decodeBytes(long[] encodedBytes) {
        // For an input of n longs the output has n-1 bytes, filled from the last index down to 0.
        // For {v0, v1, s}, result[1] comes from v0 and result[0] comes from v1.
        byte result[] = new byte[encodedBytes.length-1];
        int sign = result.length - 1;
        // The seed is pre-shifted so that after k halvings the offset for index k is s << k. In
        // the three-element example that is s << 1 for result[1] and s for result[0].
        long add = ((long) encodedBytes[encodedBytes.length-1]) << sign;
        // The loop also visits the seed element itself, but sign has reached -1 by then, so the
        // guard skips it.
        for (long value: encodedBytes) {
            if (sign >= 0) {
                // The complemented value minus the offset may wrap around in long arithmetic, but
                // only its low 8 bits are kept.
                long newValue = (~value) - add;
                byte shift = (byte) (newValue & 0xff);
                result[sign] = (byte) shift;
                sign--;
                add /= 2;
            }
        }
        return result;
    }


    /**
     * Collects every view under rootView, including rootView, then writes one line per view to
     * dstPath, overwriting any existing file. A null rootView still produces the header with
     * "Views [1]" and no entry lines.
     */
    public static void dumpViewHierarchy(String dstPath, View rootView) {
        DataOutputStream dos = null;
        FileOutputStream fos = null;

        // queue is used first-in first-out: remove(0) takes the oldest entry. The result order is
        // therefore the root, then its children, then its grandchildren, level by level.
        List<View> queue = new ArrayList<>();
        List<View> result = new ArrayList<>();

        queue.add(rootView);

        while (!queue.isEmpty()) {
            View v = queue.remove(0);

            result.add(v);

            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                final int childCount = vg.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    queue.add(vg.getChildAt(i));
                }
            }
        }

        // Any exception, including failure to open dstPath, is swallowed. Whatever was written
        // before the failure stays in the file.
        try {
            fos = new FileOutputStream(dstPath);
            dos = new DataOutputStream(fos);

            // Locale.US keeps the count in ASCII digits whatever the device locale.
            dos.writeBytes(String.format(Locale.US, "Path [%s] / Views [%d]\n\n", dstPath, result.size()));

            for (View view : result) {
                if (view != null) {
                    // The id is printed in hex; View.NO_ID (-1) appears as 0xffffffff.
                    dos.writeBytes(String.format(Locale.US,"- id [0x%x] / visibility [%d] / view [%s]\n", view.getId(), view.getVisibility(),
                            view.toString()));

                    final Drawable bg = view.getBackground();
                    if (bg != null) {
                        if (bg instanceof BitmapDrawable) {
                            BitmapDrawable bgImg = (BitmapDrawable) bg;
                            Bitmap bgBitmap = bgImg.getBitmap();
                            // Only bitmaps that are already recycled are reported; views with live
                            // bitmaps get just their summary line.
                            if (bgBitmap != null && bgBitmap.isRecycled()) {
                                dos.writeBytes(String.format("\t=> View[0x%x] uses recycled bitmap[%s] as background\n", view.getId(), bgBitmap));
                            }
                        }
                    }

                    if (view instanceof ImageView) {
                        ImageView iv = (ImageView) view;
                        Drawable d = iv.getDrawable();
                        if (d != null) {
                            if (d instanceof BitmapDrawable) {
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
                                Bitmap bitmap = bitmapDrawable.getBitmap();
                                if (bitmap != null && bitmap.isRecycled()) {
                                    dos.writeBytes(String.format("\t=> ImageView[0x%x] uses recycled bitmap[%s]\n", view.getId(), bitmap));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        } finally {
            result.clear();
            // Each close sits in its own try, so a failure closing one stream does not skip
            // closing the other.
            if (dos != null){
                try {
                    dos.close();
                } catch (Exception ignored) {}
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {}
            }
        }
    }

    // Returns true if the system property named by the first encoded key reads "true".
    public static boolean isPropertyEnabled(int level) {

        // The default "false" means a failed or missing read counts as disabled. equalsIgnoreCase
        // also accepts "TRUE" or "True".
        if (encodedKeyB.length > 0) {
            return getSystemProperty(new String(decodeBytes(encodedKeyB[0])), Boolean.valueOf(false).toString()).equalsIgnoreCase(Boolean.valueOf(true).toString());
        }
        else {
            return false;
        }
    }

    /**
     * Starts a getprop child process and returns the first line it prints. aDefault is kept when
     * the command cannot start, throws, or prints nothing.
     */
    private static String getSystemProperty(String aKey, String aDefault) {
        Process process = null;
        BufferedReader bufferedReader = null;

        String property = aDefault;
        try {
            // Runtime.exec(String) splits the command on whitespace, so a key containing spaces
            // would reach getprop as several arguments.
            process = Runtime.getRuntime().exec("getprop " + aKey);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String readProperty = bufferedReader.readLine();
            if (null != readProperty) property = readProperty;
        } catch (Exception e) {
        } finally {
            // The process is destroyed once its first line has been read; the rest of its output
            // is never read.
            if (null != process) process.destroy();
            try {
                if (null != bufferedReader) bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return property;
    }


}
