/*
 * Extends InsertObjectController and gives it a fixed integer flag value for each content type.
 * The constructor forwards the activity, extra source, clipboard and note to the superclass.
 */
package lanrelia.control.ui.clipboard.insert;

import android.app.Activity;

import lanrelia.control.core.common.ContentType;
import lanrelia.control.core.note.PdfBaseHelper;
import lanrelia.control.ui.clipboard.ClipboardController;
import lanrelia.control.ui.note.NoteActionBar;

public final class ObjectSizeEditor extends InsertObjectController
{
    public ObjectSizeEditor (Activity activity, Object extraSource, ClipboardController clipboard, PdfBaseHelper note, NoteActionBar actionBar)
    {
        super( activity, extraSource, clipboard, note );
    }

    /**
     * The four text picker types share one value. The date and voice tag containers share another,
     * and the idea sketch and chart images a third. Any type without a case here returns 0.
     */
    @Override
    protected final int getFlagsForType ( ContentType conType )
    {
        int flags = 0;
        switch ( conType )
        {
            case TYPE_TEXT_STARTTIMEPICKER:
            case TYPE_TEXT_ENDTIMEPICKER:
            case TYPE_TEXT_TIMEPICKER:
            case TYPE_TEXT_DATEPICKER:
                flags = 837;
                break;
            case TYPE_CONTAINER_DATE:
                flags = 8193;
                break;
            case TYPE_CONTAINER_VOICETAG:
                flags = 8193;
                break;
            case TYPE_CONTAINER_TABLE:
                flags = 1;
                break;
            case TYPE_IMAGE_IDEASKETCH:
            case TYPE_IMAGE_CHART:
                flags = 51;
                break;
            case TYPE_IMAGE_FORMULAR:
                flags = 49;
                break;
        }

        return flags;
    }
}
