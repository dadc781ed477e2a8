package com.samsung.android.sdk.pen.document;

import android.graphics.RectF;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

/**
 * A page of a note: its objects in drawing order, the selected ones, and the history of their
 * changes for undo and redo. The methods that change the object list are synchronized, because
 * the autosave thread writes the note while the screen edits it.
 */
public class SpenPageDoc {
    /**
     * Told of each new history step and of each change of isUndoable and isRedoable.
     */
    public interface HistoryListener {
        void onCommit(SpenPageDoc page);

        void onUndoable(SpenPageDoc page, boolean undoable);

        void onRedoable(SpenPageDoc page, boolean redoable);
    }

    /**
     * What undoing or redoing one change did, for the view to repaint.
     */
    public static class HistoryUpdateInfo {
        /**
         * COMMAND_ADD, COMMAND_REMOVE, COMMAND_CHANGE or COMMAND_MOVE: what was recorded.
         */
        public int command;
        /**
         * The page area the object covered before and after.
         */
        public RectF rect;
    }

    /**
     * Told of each change of the page's objects and of its selection. The view that shows the
     * page sets it, so that it redraws and opens or closes its selection control.
     */
    public interface ChangeListener {
        void onChanged(SpenPageDoc page);

        void onSelectionChanged(SpenPageDoc page);
    }

    public static final int COMMAND_ADD = 1;
    public static final int COMMAND_REMOVE = 2;
    public static final int COMMAND_CHANGE = 3;
    public static final int COMMAND_MOVE = 4;

    /**
     * One recorded change. An object's change keeps its state before and after; a move keeps the
     * indexes before and after; an add or remove keeps the object's index.
     */
    private static final class Change {
        final int command;
        final SpenObjectBase object;
        final int index;
        final int toIndex;
        SpenObjectBase before;
        SpenObjectBase after;

        Change(int command, SpenObjectBase object, int index, int toIndex) {
            this.command = command;
            this.object = object;
            this.index = index;
            this.toIndex = toIndex;
        }
    }

    private final SpenNoteDoc note;
    private final String id;
    private final int width;
    private final int height;
    private int backgroundColor;
    private HashMap<String, Integer> extraInt = new HashMap<>();
    private final ArrayList<SpenObjectBase> objects = new ArrayList<>();
    private ArrayList<SpenObjectBase> selection = new ArrayList<>();
    /**
     * Each history step is the list of changes that one undo takes back.
     */
    private final ArrayList<ArrayList<Change>> undoSteps = new ArrayList<>();
    private final ArrayList<ArrayList<Change>> redoSteps = new ArrayList<>();
    private ArrayList<Change> group;
    private int groupDepth;
    private HistoryListener historyListener;
    private ChangeListener changeListener;
    private boolean changed;

    SpenPageDoc(SpenNoteDoc note, String id, int width, int height, int backgroundColor) {
        this.note = note;
        this.id = id;
        this.width = width;
        this.height = height;
        this.backgroundColor = backgroundColor;
    }

    SpenPageDoc(SpenNoteDoc note, int width, int height, int backgroundColor) {
        this(note, UUID.randomUUID().toString(), width, height, backgroundColor);
    }

    public String getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        notifyChanged();
    }

    /**
     * 0 when the key was never set.
     */
    public int getExtraDataInt(String key) {
        Integer value = extraInt.get(key);
        return value != null ? value : 0;
    }

    public synchronized void setExtraDataInt(String key, int value) {
        extraInt.put(key, value);
    }

    public void setChangeListener(ChangeListener listener) {
        changeListener = listener;
    }

    public synchronized void appendObject(SpenObjectBase object) {
        objects.add(object);
        object.setPage(this);
        record(new Change(COMMAND_ADD, object, objects.size() - 1, -1));
        notifyChanged();
    }

    public synchronized void removeObject(SpenObjectBase object) {
        int index = objects.indexOf(object);
        if (index < 0) {
            return;
        }
        objects.remove(index);
        object.setPage(null);
        record(new Change(COMMAND_REMOVE, object, index, -1));
        dropRemovedFromSelection();
        notifyChanged();
    }

    /**
     * One history step takes all of them back.
     */
    public synchronized void removeAllObject() {
        startHistoryGroup();
        while (!objects.isEmpty()) {
            removeObject(objects.get(objects.size() - 1));
        }
        stopHistoryGroup();
    }

    /**
     * Moves the object step places up (later, drawn above) or down the drawing order.
     */
    public synchronized void moveObjectIndex(SpenObjectBase object, int step, boolean recordHistory) {
        int index = objects.indexOf(object);
        int to = Math.max(0, Math.min(objects.size() - 1, index + step));
        if (index < 0 || to == index) {
            return;
        }
        objects.remove(index);
        objects.add(to, object);
        if (recordHistory) {
            record(new Change(COMMAND_MOVE, object, index, to));
        }
        notifyChanged();
    }

    public int getObjectIndex(SpenObjectBase object) {
        return objects.indexOf(object);
    }

    public boolean isObjectContained(SpenObjectBase object) {
        return objects.contains(object);
    }

    public synchronized int getObjectCount(boolean includeInvisible) {
        int count = 0;
        for (SpenObjectBase object : objects) {
            count += includeInvisible || object.isVisible() ? 1 : 0;
        }
        return count;
    }

    /**
     * The objects whose type is in mask (1 stroke, 2 text box, 4 image, 8 container), in drawing
     * order.
     */
    public synchronized ArrayList<SpenObjectBase> getObjectList(int mask) {
        ArrayList<SpenObjectBase> list = new ArrayList<>();
        for (SpenObjectBase object : objects) {
            if (inMask(object, mask)) {
                list.add(object);
            }
        }
        return list;
    }

    /**
     * The shown objects of mask whose drawn rect holds the point, the topmost first.
     */
    public synchronized ArrayList<SpenObjectBase> findObjectAtPosition(int mask, float x, float y) {
        ArrayList<SpenObjectBase> list = new ArrayList<>();
        for (int i = objects.size() - 1; i >= 0; i--) {
            SpenObjectBase object = objects.get(i);
            if (object.isVisible() && inMask(object, mask) && object.getDrawnRect().contains(x, y)) {
                list.add(object);
            }
        }
        return list;
    }

    /**
     * The shown objects of mask that lie wholly in rect (whole) or touch it, the topmost first.
     */
    public synchronized ArrayList<SpenObjectBase> findObjectInRect(int mask, RectF rect, boolean whole) {
        ArrayList<SpenObjectBase> list = new ArrayList<>();
        for (int i = objects.size() - 1; i >= 0; i--) {
            SpenObjectBase object = objects.get(i);
            RectF drawn = object.getDrawnRect();
            if (object.isVisible() && inMask(object, mask) && (whole ? rect.contains(drawn) : RectF.intersects(rect, drawn))) {
                list.add(object);
            }
        }
        return list;
    }

    private static boolean inMask(SpenObjectBase object, int mask) {
        return (mask & (1 << (object.getType() - 1))) != 0;
    }

    /**
     * The union of the objects' drawn rects; an empty rect at 0,0 for a page without objects.
     */
    public synchronized RectF getDrawnRectOfAllObject() {
        RectF all = new RectF();
        for (int i = 0; i < objects.size(); i++) {
            SpenObjectBase.include(all, i == 0, objects.get(i).getDrawnRect());
        }
        return all;
    }

    /**
     * Nothing in the program makes template objects, so there are none.
     */
    public ArrayList<SpenObjectBase> getTemplateObjectList() {
        return new ArrayList<>();
    }

    /**
     * Selects the object alone, or nothing for null.
     */
    public void selectObject(SpenObjectBase object) {
        ArrayList<SpenObjectBase> list = new ArrayList<>();
        if (object != null) {
            list.add(object);
        }
        setSelection(list);
    }

    public void selectObject(ArrayList<SpenObjectBase> list) {
        setSelection(list != null ? new ArrayList<>(list) : new ArrayList<>());
    }

    private void setSelection(ArrayList<SpenObjectBase> list) {
        selection = list;
        if (changeListener != null) {
            changeListener.onSelectionChanged(this);
        }
    }

    private void dropRemovedFromSelection() {
        if (selection.removeIf(object -> !objects.contains(object))) {
            setSelection(selection);
        }
    }

    public ArrayList<SpenObjectBase> getSelectedObject() {
        return new ArrayList<>(selection);
    }

    public int getSelectedObjectCount() {
        return selection.size();
    }

    public void setHistoryListener(HistoryListener listener) {
        historyListener = listener;
    }

    public boolean isUndoable() {
        return !undoSteps.isEmpty();
    }

    public boolean isRedoable() {
        return !redoSteps.isEmpty();
    }

    /**
     * Takes back the last history step; no infos when there is none.
     */
    public synchronized HistoryUpdateInfo[] undo() {
        return move(undoSteps, redoSteps, true);
    }

    public synchronized HistoryUpdateInfo[] redo() {
        return move(redoSteps, undoSteps, false);
    }

    public synchronized HistoryUpdateInfo[] undoAll() {
        ArrayList<HistoryUpdateInfo> infos = new ArrayList<>();
        while (isUndoable()) {
            infos.addAll(Arrays.asList(undo()));
        }
        return infos.toArray(new HistoryUpdateInfo[0]);
    }

    public synchronized HistoryUpdateInfo[] redoAll() {
        ArrayList<HistoryUpdateInfo> infos = new ArrayList<>();
        while (isRedoable()) {
            infos.addAll(Arrays.asList(redo()));
        }
        return infos.toArray(new HistoryUpdateInfo[0]);
    }

    private HistoryUpdateInfo[] move(ArrayList<ArrayList<Change>> from, ArrayList<ArrayList<Change>> to, boolean undo) {
        if (from.isEmpty()) {
            return new HistoryUpdateInfo[0];
        }
        boolean undoable = isUndoable();
        boolean redoable = isRedoable();
        ArrayList<Change> step = from.remove(from.size() - 1);
        HistoryUpdateInfo[] infos = new HistoryUpdateInfo[step.size()];
        for (int i = 0; i < step.size(); i++) {
            infos[i] = apply(step.get(undo ? step.size() - 1 - i : i), undo);
        }
        to.add(step);
        changed = true;
        dropRemovedFromSelection();
        notifyChanged();
        notifyHistory(undoable, redoable);
        return infos;
    }

    private HistoryUpdateInfo apply(Change change, boolean undo) {
        SpenObjectBase object = change.object;
        HistoryUpdateInfo info = new HistoryUpdateInfo();
        info.command = change.command;
        info.rect = object.getDrawnRect();
        boolean add = change.command == COMMAND_REMOVE ? undo : !undo;
        switch (change.command) {
            case COMMAND_ADD:
            case COMMAND_REMOVE:
                if (add) {
                    objects.add(change.index, object);
                    object.setPage(this);
                } else {
                    objects.remove(object);
                    object.setPage(null);
                }
                break;
            case COMMAND_CHANGE:
                object.assign(undo ? change.before : change.after);
                SpenObjectBase.include(info.rect, false, object.getDrawnRect());
                break;
            default:
                objects.remove(object);
                objects.add(undo ? change.index : change.toIndex, object);
                break;
        }
        return info;
    }

    public void clearHistory() {
        boolean undoable = isUndoable();
        boolean redoable = isRedoable();
        undoSteps.clear();
        redoSteps.clear();
        notifyHistory(undoable, redoable);
    }

    /**
     * Marks a point in the history to undo back to; nothing in the program undoes to a mark, so
     * none is kept.
     */
    public void setHistoryTag() {
    }

    /**
     * The changes until the matching stopHistoryGroup make one history step.
     */
    public synchronized void startHistoryGroup() {
        if (groupDepth++ == 0) {
            group = new ArrayList<>();
        }
    }

    public synchronized void stopHistoryGroup() {
        if (groupDepth > 0 && --groupDepth == 0 && !group.isEmpty()) {
            commit(group);
        }
    }

    /**
     * Stops recording strokes for replay; the model keeps no replay, so there is nothing to stop.
     */
    public void stopRecord() {
    }

    /**
     * Whether the page changed since it was made, opened or last saved.
     */
    public boolean isChanged() {
        return changed;
    }

    /**
     * Writes the note, with this page as it is now, into the note's recovery copy.
     */
    public void save() throws IOException {
        note.saveRecovery();
    }

    synchronized void objectChanged(SpenObjectBase object, SpenObjectBase before) {
        Change change = new Change(COMMAND_CHANGE, object, -1, -1);
        change.before = before;
        change.after = object.snapshot();
        record(change);
        notifyChanged();
    }

    void notifyChanged() {
        if (changeListener != null) {
            changeListener.onChanged(this);
        }
    }

    /**
     * In a group, an object's changes are joined into one, from its first state to its last.
     */
    private void record(Change change) {
        changed = true;
        if (groupDepth > 0) {
            for (Change earlier : group) {
                if (change.command == COMMAND_CHANGE && earlier.command == COMMAND_CHANGE && earlier.object == change.object) {
                    earlier.after = change.after;
                    return;
                }
            }
            group.add(change);
            return;
        }
        ArrayList<Change> step = new ArrayList<>();
        step.add(change);
        commit(step);
    }

    private void commit(ArrayList<Change> step) {
        boolean undoable = isUndoable();
        boolean redoable = isRedoable();
        undoSteps.add(step);
        redoSteps.clear();
        if (historyListener != null) {
            historyListener.onCommit(this);
        }
        notifyHistory(undoable, redoable);
    }

    private void notifyHistory(boolean undoable, boolean redoable) {
        if (historyListener != null && undoable != isUndoable()) {
            historyListener.onUndoable(this, isUndoable());
        }
        if (historyListener != null && redoable != isRedoable()) {
            historyListener.onRedoable(this, isRedoable());
        }
    }

    void setChanged(boolean changed) {
        this.changed = changed;
    }

    synchronized void write(DataOutputStream out) throws IOException {
        SpenNoteFile.writeString(out, id);
        out.writeInt(width);
        out.writeInt(height);
        out.writeInt(backgroundColor);
        SpenNoteFile.writeIntMap(out, extraInt);
        out.writeInt(objects.size());
        for (SpenObjectBase object : objects) {
            SpenObjectBase.writeObject(out, object);
        }
    }

    static SpenPageDoc read(SpenNoteDoc note, DataInputStream in) throws IOException {
        SpenPageDoc page = new SpenPageDoc(note, SpenNoteFile.readString(in), in.readInt(), in.readInt(), in.readInt());
        page.extraInt = SpenNoteFile.readIntMap(in);
        for (int count = in.readInt(); count > 0; count--) {
            SpenObjectBase object = SpenObjectBase.readObject(in);
            object.setPage(page);
            page.objects.add(object);
        }
        return page;
    }
}
