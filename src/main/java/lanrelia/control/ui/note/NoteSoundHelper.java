/*
 * Plays short UI sounds through a SoundPool that is created on first use. Each sound's resource is
 * loaded once, and its pool id is cached by SoundType.
 */
package lanrelia.control.ui.note;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;

import com.samsung.android.spdfnote.R;

import java.util.HashMap;

import lanrelia.a.log.Logger;

final class NoteSoundHelper {
    Context context;
    // Indexed by SoundType ordinal minus one
    private static final int[] soundResIds = new int[]{
        R.raw.snote_turning_page
    };
    SoundPool soundPool;
    HashMap<SoundType, Integer> soundIds;

    final void playSound(SoundType soundType) {
        SoundPool pool = getSoundPool();
        if(pool != null) {
            // Plays at full volume on both channels, priority 0, with no loop and at normal rate.
            // SoundPool loads asynchronously and play returns 0 when it fails, as it can if the
            // sample is not ready yet; this path only logs a warning.
            int id = pool.play(loadSound(soundType), 1.0F, 1.0F, 0, 0, 1.0F);
            if(id == 0) {
                Logger.logWarning("NoteSoundHelper", "play - failed to play");
            }
        }
    }

    SoundPool getSoundPool() {
        if(soundPool == null) {
            // Allows one stream at a time on the system audio stream.
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        }
        return soundPool;
    }

    int loadSound(SoundType soundType) {
        Integer id = soundIds.get(soundType);
        if(id == null) {
            try {
                SoundPool pool = getSoundPool();
                // TYPE_TURN_PAGE has ordinal 1 and maps to index 0, the page-turn sound. TYPE_NONE
                // would map to index -1.
                id = pool.load(context, soundResIds[soundType.ordinal() - 1], 1);
                soundIds.put(soundType, id);
            } catch(Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return id;
    }
}
