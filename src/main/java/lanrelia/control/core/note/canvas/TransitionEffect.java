package lanrelia.control.core.note.canvas;

/** Page transition effect direction enum */
public enum TransitionEffect {
    TRANSITION_EFFECT_NONE,
    TRANSITION_EFFECT_LEFT,
    TRANSITION_EFFECT_RIGHT
}
