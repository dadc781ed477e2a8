/*
 * Adds text boxes and images to the current page of a note document while holding per-kind count
 * limits, and inserts text into the page's main text box. An instance comes only from create(),
 * which captures the host context, document and screen density and derives a default text-box
 * rectangle. addTextBox and addImage prepare one object, record it as the sole selection and hand
 * it to addObject; addObjects appends a batch and pans so the lowest new object stays in view.
 * When a limit is hit, showLimitMessage posts a message to WeakEventHandler, which passes it
 * through the listener field to ToastEventHandler for a toast.
 */
package lanrelia.control.core.clipboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectImage;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.engine.SpenControl;
import com.samsung.android.sdk.pen.engine.SpenTextMeasure;
import com.samsung.android.sdk.pen.engine.contextmenu.SpenContextMenu;
import com.samsung.android.spdfnote.R;

import java.util.ArrayList;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;
import lanrelia.control.MainApp;
import lanrelia.control.core.common.ContentType;
import lanrelia.control.core.note.PdfBaseHelper;
import lanrelia.control.ui.dialog.DialogHelper;
import lanrelia.control.ui.note.NoteContext;

public final class ObjectManager {
   public Context context = null;
   public NoteContext noteView = null;
   public PdfBaseHelper document = null;
   public ArrayList<SpenObjectBase> selectedObjects = null;
   /**
    * Text box that TextResultReceiver fills with returned text; it is package-private so the
    * receiver can read it and cast it to SpenObjectTextBox.
    */
   SpenObjectBase pendingObject = null;
   public DialogHelper toolPanel = null;

   public Handler mainHandler = new Handler(Looper.getMainLooper());
   public Toast pendingToast = null;
   private int primaryMode = 1;
   private int secondaryMode = 2;
   boolean copiedToClipboard = false;
   private int state = 0;
   private static int timeoutMs = 5000;
   /**
    * Display density from the host context's resources; addTextBox uses it to scale the text-box
    * margins.
    */
   public float density = 0.0f;
   /**
    * ToastEventHandler creates this lazily and reuses it for the paste message, so repeated pastes
    * update one toast.
    */
   public Toast pasteToast = null;

   public RefreshListener refreshListener = null;
   public PanelListener panelListener = null;

   public SpenContextMenu contextMenu = null;

   public MenuHolder menuListener = null;
   public ObjectHolder holder = null;

   /**
    * Receives the events that WeakEventHandler translates from messages; by default it shows
    * toasts.
    */
   public EventListener listener = new ToastEventHandler(this);
   /**
    * Target of showLimitMessage; it holds this manager only weakly.
    */
   public WeakEventHandler handler = new WeakEventHandler(this);
   /**
    * Writes returned text into pendingObject and unregisters itself once a broadcast with a
    * matching caller tag arrives.
    */
   final BroadcastReceiver resultReceiver = new TextResultReceiver(this);

   /**
    * Compared with the "caller" extra of incoming broadcasts; while it is null, TextResultReceiver
    * ignores every broadcast.
    */
   String callerTag = null;

   /**
    * Blank text-box bounds computed once in create(); addTextBox copies it so each box gets its
    * own RectF.
    */
   private RectF defaultRect;

   /**
    * Private so that instances come only from create(), which fills the fields the other methods
    * rely on.
    */
   private ObjectManager() {
   }

   /**
    * Wires the manager to the note view's host activity and document, then builds defaultRect from
    * resource dimensions. The rectangle starts at the default left and top, ends the same left
    * inset short of the view width, and takes the default height. For example, left 20, top 40,
    * height 60 and view width 1080 give RectF(20, 40, 1060, 100).
    */
   public static ObjectManager create(NoteContext noteView) {
      ObjectManager noteManager = new ObjectManager();
      noteManager.context = noteView.getHostActivity();
      noteManager.noteView = noteView;
      noteManager.document = noteView.getNoteDocument();
      noteManager.density = noteManager.context.getResources().getDisplayMetrics().density;
      if (noteManager.handler == null) {
         noteManager.handler = new WeakEventHandler(noteManager);
      }
      Resources resource = MainApp.getInstance().getResources();
      float defaultWidth = resource.getDimension(R.dimen.insert_object_textbox_blank_default_width);
      float defaultHeight = resource.getDimension(R.dimen.insert_object_textbox_blank_default_height);
      float defaultLeft = resource.getDimension(R.dimen.insert_object_textbox_blank_default_left);
      float defaultTop = resource.getDimension(R.dimen.insert_object_textbox_blank_default_top);
      Point point = ObjectUtil.getViewSize(noteManager.context, noteManager.document);
      noteManager.defaultRect = new RectF(defaultLeft, defaultTop, point.x - defaultLeft, defaultTop + defaultHeight);
      return noteManager;
   }

   /**
    * Inserts plainText at the cursor of the first main text box (the lowest MainTextbox value from
    * getTextBoxes), possibly with a leading space from ObjectUtil, then re-fits the box height. At
    * least one main text box must exist, or get(0) throws IndexOutOfBoundsException. It returns
    * false only when both texts are non-null and equal; a null before or after counts as a change.
    */
   public final boolean insertText(String plainText) {
      SpenObjectTextBox textBox = getTextBoxes().get(0);
      String oldText = textBox.getText();  // 추가 전 텍스트
      String toInsert = ObjectUtil.prependSpaceIfNeeded(textBox, plainText, false);

      textBox.insertTextAtCursor(toInsert);

      String newText = textBox.getText();   // 추가 후 텍스트
      // Re-measured before the comparison, so the box height is refitted even when the method
      // returns false.
      measureTextBoxHeight(textBox);

      if (oldText != null && newText != null && oldText.equals(newText)) {
         return false;
      }
      return true;
   }

   /**
    * Appends one object if its kind is still under its limit, then either selects it or resets the
    * pan, and redraws. When the limit would be exceeded, it posts the limit message and returns
    * false without appending.
    */
   public boolean addObject(SpenObjectBase objBase, boolean isSelect) {
      boolean result = false;
      Logger.logDebug("ObjectManagerSt", "update(SpenObjectBase object, boolean isSelect)");

      Logger.logDebug("ObjectManagerSt", "checkMaxCountAndAppendObject(SpenObjectBase object)");
      // Counts on the current page; voice-tag containers from getObjectList(8) are counted apart
      // from the other containers.
      int imageCount = document.getPageDoc().getObjectList(4).size();
      int textboxCount = document.getPageDoc().getObjectList(2).size();
      ArrayList<SpenObjectBase> containerList = document.getPageDoc().getObjectList(8);

      int containerSize = containerList.size();   // 컨테이너 개수
      int containerCount = 0;     //  voice tag 개수
      for (SpenObjectBase container : containerList) {
         if (container.getExtraDataInt("Type") == ContentType.TYPE_CONTAINER_VOICETAG.code) {   // 음성태그인 경우
            containerCount++;
         }
      }
      // Non-voice-tag containers share the 100 limit with images. For example, 60 images and 5
      // containers of which 2 are voice tags give 60 + 3 = 63 toward that limit.
      int containTypeCount = containerSize - containerCount;   // voice tag 아닌 것의 개수

      int count;
      int limitSize;
      switch (objBase.getType()) {
         case 2:   // 텍스트 박스
            count = textboxCount;
            limitSize = 100;
            break;
         case 3:
            count = imageCount + containTypeCount;
            limitSize = 100;
            break;
         case 4:
            if (objBase.getExtraDataInt("Type") == ContentType.TYPE_CONTAINER_VOICETAG.code) {    // 음성 태그인 경우
               count = containerCount;
               limitSize = 30;
               break;
            }
            count = imageCount + containTypeCount;
            limitSize = 100;
            break;
         // Any other type has no limit; a limitSize of -1 disables the check below.
         default:
            count = 0;
            limitSize = -1;
            break;
      }

      boolean doAppend;
      // The pre-increment counts the new object. With 99 text boxes the count becomes 100, which
      // is not over 100, so the box is appended; with 100 it becomes 101 and the box is refused.
      if (++count > limitSize && limitSize != -1) {
         showLimitMessage(limitSize);
         doAppend = false;
      } else {
         document.getPageDoc().appendObject(objBase);
         doAppend = true;
      }

      if (doAppend) {
         ArrayList<SpenObjectBase> objList = new ArrayList<SpenObjectBase>();
         objList.add(objBase);
         // Voice tags reset the pan to the origin instead of being selected. Other objects are
         // selected only when isSelect is true and hasFlagH is false.
         if (objBase.getExtraDataInt("Type") == ContentType.TYPE_CONTAINER_VOICETAG.code) {
            PointF pan = new PointF(0.0f, 0.0f);
            document.asPdfBase().setPan(pan);
         } else if (isSelect) {
            if (!Common.hasFlagH()) {
               document.getPageDoc().selectObject(objList);
            }
         }
         document.updateCanvas2();
         result = true;
      }

      return result;
   }

   /**
    * Batch form of addObject: each object is checked against running counts that include earlier
    * objects in the same batch. A batch therefore fills a kind up to its limit and the remaining
    * objects of that kind are skipped rather than aborting the batch. Returns false if any object
    * was skipped, and the message then shows the last limit exceeded.
    */
   public final boolean addObjects(ArrayList<SpenObjectBase> objectList, boolean isSelect) {   // saveObjects
      Logger.logDebug("ObjectManagerSt", "update(ArrayList<SpenObjectBase> objectList)");
      ArrayList<SpenObjectBase> addList = new ArrayList<SpenObjectBase>();
      int containerCount = 0;     //  voice tag 개수
      boolean doAppend = false;

      int imageCount = document.getPageDoc().getObjectList(4).size();
      int textboxCount = document.getPageDoc().getObjectList(2).size();
      ArrayList<SpenObjectBase> containerList = document.getPageDoc().getObjectList(8);

      int containerSize = containerList.size();   // 컨테이너 개수
      for (SpenObjectBase container : containerList) {
         if (container.getExtraDataInt("Type") == ContentType.TYPE_CONTAINER_VOICETAG.code) {   // 음성태그인 경우
            containerCount++;
         }
      }

      float bottom = 0.0f;
      int limitSize = -1;
      int containTypeCount = containerSize - containerCount;   // voice tag 아닌 것의 개수
      boolean overLimit = false;

      for (SpenObjectBase objBase : objectList) {
         int maxCount;
         int count;
         switch (objBase.getType()) {
            case 2:   // 텍스트 박스
               maxCount = 100;
               count = textboxCount;
               break;
            case 3:
               maxCount = 100;
               count = imageCount + containTypeCount;
               break;
            case 4:
               if (objBase.getExtraDataInt("Type") == ContentType.TYPE_CONTAINER_VOICETAG.code) {    // 음성 태그인 경우
                  maxCount = 30;
                  count = containerCount;
                  break;
               }
               maxCount = 100;
               count = imageCount + containTypeCount;
               break;
            default:
               maxCount = -1;
               count = 0;
               break;
         }

         // Skipped objects leave the counts unchanged, so later objects of other kinds are still
         // appended.
         if (++count > maxCount && maxCount != -1) {
            overLimit = true;
            limitSize = maxCount;
            continue;
         }

         // Bumps the counter that the first switch reads, so the next object's check is exact;
         // type 3 bumps imageCount, which is summed with containTypeCount.
         switch (objBase.getType()) {
            case 2:
               textboxCount++;
               break;
            case 3:
               imageCount++;
               break;
            case 4:
               if (objBase.getExtraDataInt("Type") == ContentType.TYPE_CONTAINER_VOICETAG.code) {
                  containerCount++;
                  break;
               }
               containTypeCount++;
               break;
            default:
               break;
         }

         document.getPageDoc().appendObject(objBase);
         doAppend = true;
         addList.add(objBase);
         // Tracks the lowest bottom edge among the appended objects for the pan step below.
         bottom = bottom < objBase.getRect().bottom ? objBase.getRect().bottom : bottom;
      }

      // A null pan is treated as the origin so the visibility check still runs.
      PointF pan = document.asPdfBase().surfaceView.getPan();
      if (pan == null) {
         pan = new PointF(0.0f, 0.0f);
         Logger.logError("ObjectManagerSt", "currentPan==null");
      }

      // If the lowest new object lies below the visible screen, the page bottom is first extended
      // when needed, then the view pans so that edge sits at 70% of screen height. For example,
      // bottom 3000, pan 0 and screenHeight 2000 give pan.y = 3000 - 1400 = 1600.
      if (bottom > pan.y + Common.screenHeight) {
         if (bottom > document.asPdfBase().pageBottom) {
            document.asPdfBase().updatePageBottom();
         }
         pan.y = bottom - Common.screenHeight * 0.70f;
         document.asPdfBase().setPan(pan);
      }

      // Selects only the appended objects; the list is empty if every object was skipped.
      if (isSelect && !Common.hasFlagH()) {
         document.getPageDoc().selectObject(addList);
      }

      if (doAppend) {
         document.updateCanvas2();
      }

      boolean result;
      if (overLimit) {
         showLimitMessage(limitSize);
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   /**
    * arg1 = 1 tells WeakEventHandler this is a limit message, and arg2 carries the limit shown in
    * the toast. Nothing is posted when handler is null.
    */
   void showLimitMessage(int limitSize) {
      if (handler != null) {
         Message msg = Message.obtain();
         msg.arg1 = 1;
         msg.arg2 = limitSize;
         handler.sendMessage(msg);
      }
   }

   /**
    * True when every element is a SpenObjectTextBox; an empty list yields true.
    */
   public static boolean allTextBoxes(ArrayList<SpenObjectBase> subList) {
      boolean result = true;
      for (SpenObjectBase textbox : subList) {
         if (!(textbox instanceof SpenObjectTextBox)) {
            result = false;
            break;
         }
      }
      return result;
   }

   /**
    * Sets the box bottom to its top plus the measured minimum text height, capped at 50 above the
    * page height. It then limits the box's maximum size to the room left above that margin, and
    * returns the resulting height.
    */
   private float measureTextBoxHeight(SpenObjectTextBox textBox) {
      RectF rect = textBox.getRect();

      SpenTextMeasure textMeasure = new SpenTextMeasure(context);
      // Null or empty text is measured on a copy holding one character, so a blank box gets one
      // line's height while its own text stays unchanged.
      if (textBox.getText() == null) {
         SpenObjectTextBox tb = new SpenObjectTextBox();
         tb.copy(textBox);
         tb.setText("a");
         textMeasure.setObjectText(tb);
      } else if (textBox.getText().length() == 0) {
         SpenObjectTextBox tb = new SpenObjectTextBox();
         tb.copy(textBox);
         tb.setText("a");
         textMeasure.setObjectText(tb);
      } else {
         textMeasure.setObjectText(textBox);
      }

      // For example, top 100, minimum height 80 and page height 1000 give bottom 180; with top 940
      // the bottom is clamped to 950.
      rect.bottom = rect.top + textMeasure.getMinHeight();
      int pageHeight = document.getPageHeight();
      if (rect.bottom > pageHeight - 50) {
         rect.bottom = pageHeight - 50;
      }
      textBox.setRect(rect, true);
      textBox.setMaxSize(rect.width(), pageHeight - rect.top - 50.0f);

      return rect.height();
   }

   /**
    * Collects text boxes whose MainTextbox extra is nonzero and sorts them ascending by that value
    * with an in-place exchange sort. The list is empty when there is no document, no page or no
    * such box.
    */
   public final ArrayList<SpenObjectTextBox> getTextBoxes() {
      ArrayList<SpenObjectTextBox> textboxList = new ArrayList<SpenObjectTextBox>();

      if (document != null && document.getPageDoc() != null) {
         ArrayList<SpenObjectBase> objectList = document.getPageDoc().getObjectList(2);

         for (SpenObjectBase object : objectList) {
            if (object instanceof SpenObjectTextBox) {
               if (object.getExtraDataInt("MainTextbox") != 0) {
                  textboxList.add((SpenObjectTextBox) object);
               }
            }
         }

         if (textboxList.size() > 1) {
            int size = textboxList.size();
            for (int i = 0; i < size - 1; ++i) {
               SpenObjectTextBox object = textboxList.get(i);
               for (int j = i + 1; j < size; ++j) {
                  SpenObjectTextBox candidate = textboxList.get(j);
                  // Reassigning object after a swap keeps slot i holding the smallest value seen
                  // so far.
                  if (candidate.getExtraDataInt("MainTextbox") < object.getExtraDataInt("MainTextbox")) {
                     textboxList.set(i, candidate);
                     textboxList.set(j, object);
                     object = candidate;
                  }
               }
            }
         }
      }

      return textboxList;
   }

   public final SpenControl getSpenControl() {
      SpenControl control = document.asPdfBase().getControl();
      return control;
   }

   /**
    * Returns the rect top-left of the object with the smallest left edge, breaking ties by the
    * smaller top, truncated to int. The search starts at (10000, 10000), which is returned for an
    * empty list or when every object lies beyond it.
    */
   public static Point getTopLeftPoint(ArrayList<SpenObjectBase> subList) {
      RectF rect;
      Point pos = new Point(10000, 10000);
      for (SpenObjectBase object : subList) {
         rect = object.getRect();
         if (rect.left < pos.x) {
            pos.x = (int) rect.left;
            pos.y = (int) rect.top;
         } else if (rect.left == pos.x && rect.top < pos.y) {
            pos.x = (int) rect.left;
            pos.y = (int) rect.top;
         }
      }

      return pos;
   }

   /**
    * Replaces the selection with a new list that holds only the given object.
    */
   public final void selectSingle(SpenObjectBase object) {
      selectedObjects = null;
      selectedObjects = new ArrayList<SpenObjectBase>();
      selectedObjects.add(object);
   }

   /**
    * Calls onDismissed only when forceRefresh is false and a panel listener is set; a forced
    * refresh does nothing.
    */
   public final void refreshPanel(boolean forceRefresh) {
      if (panelListener != null && !forceRefresh) {
         panelListener.onDismissed();
      }
   }

   /**
    * A MainTextbox value of 1 makes getTextBoxes include this box, and so makes it a candidate
    * target for insertText.
    */
   public static void markAsMain(SpenObjectTextBox textBox) {
      textBox.setExtraDataInt("MainTextbox", 1);
   }


   /**
    * Builds a blank text box at defaultRect with density-scaled margins, fits its height to one
    * line, marks it as main and returns addObject's result. setHistoryTag is called before any
    * change is made.
    */
   public final boolean addTextBox(boolean isSelect) { // saveTextBox
      document.getPageDoc().setHistoryTag();

      SpenObjectTextBox textBox = new SpenObjectTextBox();
      textBox.setRect(new RectF(defaultRect), true);
      textBox.setExtraDataInt("Type", ContentType.TYPE_TEXT_BASIC.code);
      textBox.setMargin(7 * density, 7 * density, 10 * density, 7 * density);
      textBox.setAutoFitOption(2);
      ObjectUtil.initTextSpans(document, textBox);
      measureTextBoxHeight(textBox);
      selectSingle(textBox);
      markAsMain(textBox);
      textBox.parseHyperText();
      return addObject(textBox, isSelect);
   }

   /**
    * The cast means any object that is not a SpenObjectImage throws ClassCastException. Converts
    * the rect with ObjectUtil.toNoteRect, tags the image as basic and adds it through addObject.
    */
   public final boolean addImage(SpenObjectBase objBase, boolean isSelect) {   // saveImage
      SpenObjectImage imageObject = (SpenObjectImage) objBase;
      imageObject.setRect(ObjectUtil.toNoteRect(new RectF(imageObject.getRect()), false, document), true);
      imageObject.setExtraDataInt("Type", ContentType.TYPE_IMAGE_BASIC.code);
      selectSingle(imageObject);

      return addObject(imageObject, isSelect);
   }
}
