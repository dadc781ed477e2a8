package lanrelia.control.ui.note;

/**
 * Sound kinds for NoteSoundHelper; TYPE_NONE has no resource entry.
 */
enum SoundType {
    TYPE_NONE, TYPE_TURN_PAGE;
}
