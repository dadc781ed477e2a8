/*
 * Builds the object property dialog for the current selection and ties the insert flow to the
 * clipboard controller. The constructor registers property and item handlers by content type code
 * and attaches an AudioFocusHandler to both object managers, with a PasteCallback and a
 * PasteListener. showPropertyDialog rebuilds the dialog only while one is showing, deriving a bit
 * mask from the selected object types. scheduleDialogFocus posts a keyboard task for the open
 * dialog. onShown releases every held reference, after which the dialog-dependent methods find
 * null and do nothing.
 */
package lanrelia.control.ui.clipboard.insert;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.SparseArray;
import android.view.WindowManager;

import com.samsung.android.spdfnote.R;

import java.util.ArrayList;

import lanrelia.a.log.Logger;
import lanrelia.control.core.clipboard.ObjectManager;
import lanrelia.control.core.clipboard.ObjectUtil;
import lanrelia.control.core.clipboard.PanelListener;
import lanrelia.control.core.audio.AudioFocusHandler;
import lanrelia.control.core.common.ContentType;
import lanrelia.control.core.note.PdfBaseHelper;
import lanrelia.control.ui.clipboard.ClipboardController;
import lanrelia.control.ui.insert.image.size.InsertObjectPropertyDialog;
import lanrelia.control.ui.insert.image.size.KeyboardShowTask;

public class InsertObjectController implements PanelListener {
    protected Activity activity;
    protected PdfBaseHelper pdfHelper;
    protected InsertObjectPropertyDialog dialog;
    protected ClipboardController controller;
    protected ObjectManager objectManager;
    /**
     * Created in the constructor and attached to both object managers; onShown detaches it and
     * sets it to null.
     */
    protected AudioFocusHandler pasteManager;
    /**
     * Cleared by onShown, and by onDismissed only when it is an ImageListDialog.
     */
    private ImageListHost pendingDialog;

    /**
     * Keyed by ContentType code; SparseArray allows lookup by a primitive int.
     */
    private SparseArray<PropertyHandler> propertyHandlers;
    private final PropertyHandler basicHandler = new BasicPropertyHandler(this);
    private final PropertyHandler imageHandler = new ImagePropertyHandler(this);
    private final PropertyHandler strokeHandler = new StrokePropertyHandler(this);
    private final PropertyHandler frameHandler = new FramePropertyHandler(this);
    private final PropertyHandler noneHandler = new NonePropertyHandler(this);
    private SparseArray<ItemHandler> itemHandlers;
    private final ItemHandler textItemHandler = new BasicItemHandler(this);
    private final ItemHandler pasteItemHandler = new PasteItemHandler(this);

    /**
     * clipboardController must not be null, because its objectManager is read at 501. If object is
     * not an ObjectManager, the mismatch is only logged and objectManager stays null.
     */
    public InsertObjectController(Activity activity, Object object, ClipboardController clipboardController, PdfBaseHelper pdfHelper) {
        this.activity = activity;
        this.pdfHelper = pdfHelper;
        this.controller = clipboardController;

        if (object instanceof ObjectManager)
            objectManager = (ObjectManager) object;
        else
            Logger.logInfo(toString(), "mObjectManager is not ObjcetManager Type");

        pasteManager = new AudioFocusHandler(activity, pdfHelper);
        propertyHandlers = new SparseArray<PropertyHandler>();
        // Both text content types share basicHandler, and the paste type maps to strokeHandler.
        propertyHandlers.put(ContentType.TYPE_TEXT_BASIC.code, basicHandler);
        propertyHandlers.put(ContentType.TYPE_PASTE.code, strokeHandler);
        propertyHandlers.put(ContentType.TYPE_TEXT_LOCATION.code, basicHandler);
        propertyHandlers.put(ContentType.TYPE_NONE.code, noneHandler);

        itemHandlers = new SparseArray<ItemHandler>();
        itemHandlers.put(ContentType.TYPE_TEXT_BASIC.code, textItemHandler);
        itemHandlers.put(ContentType.TYPE_PASTE.code, pasteItemHandler);

        // Attaches this controller's manager together with the clipboard's ObjectClipboard, which
        // is still null if the clipboard controller was never initialized.
        pasteManager.attach(objectManager, controller.objectManager);
        PasteCallback pasteCallback = new PasteCallback(this);
        pasteManager.focusSink = pasteCallback;
        PasteListener pasteListener = new PasteListener(this);
        pasteManager.focusCallback = pasteListener;
    }

    @SuppressWarnings("unused")
    protected int getFlagsForType(final ContentType contentType) {
        return 0;
    }

    public final void showPropertyDialog() {
        // 다이얼로그가 보이는 중일 때만 닫고 현재 선택 기준으로 다시 띄운다
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissInternal(true);
            dialog = null;

            // 선택된 객체 확인
            final ObjectManager objectManager = this.objectManager;
            // selectedTypes stays null when nothing is selected. flags then stays 0 and no new
            // dialog appears, although the old one has already been dismissed.
            ArrayList<ContentType> selectedTypes = null;
            if (objectManager.selectedObjects != null && !objectManager.selectedObjects.isEmpty()) {
                selectedTypes = new ArrayList<ContentType>();
                for (int m = 0, size = objectManager.selectedObjects.size(); m < size; ++m) {
                    selectedTypes.add(ObjectUtil.getObjectType(objectManager.selectedObjects.get(m)));
                }
            }

            // Bits are ORed across all selected types. Example: a basic image gives 0x33 and a
            // basic text gives 0x345, so together they give 0x377; the multi-selection rule below
            // then clears 0x2 and 0x20, leaving 0x355.
            int flags = 0;
            if (selectedTypes != null) {
                for (ContentType type : selectedTypes) {
                    switch (type) {
                        case TYPE_IMAGE_BASIC:
                        case TYPE_IMAGE_CLIPART:
                        case TYPE_IMAGE_MAP:
                            flags |= 1 | 0x10 | 0x20 | 2;
                            break;
                        case TYPE_IMAGE_SHAPE:
                            flags |= 1 | 0x40 | 4;
                            break;
                        // Strokes add no bits, so a selection of strokes alone produces no dialog.
                        case TYPE_STROKE_COMMON:
                            break;
                        case TYPE_SOR_PHOTOFRAME:
                            flags |= 1 | 0x10 | 0x20;
                            break;
                        case TYPE_SOR_STROKEFRAME:
                            flags |= 1 | 0x40 | 0x20;
                            break;
                        case TYPE_SOR_VIDEO:
                        case TYPE_SOR_YOUTUBE:
                        case TYPE_SOR_VIDEOFRAME:
                            flags |= 1 | 0x1000;
                            break;
                        case TYPE_TEXT_BASIC:
                        case TYPE_TEXT_LOCATION:
                            flags |= 1 | 0x100 | 0x200 | 0x40 | 4;
                            break;
                        case TYPE_CONTAINER_MONTBLANC_YEAR:
                            flags |= 1 | 0x100 | 0x40 | 4;
                            break;
                        default:
                            flags |= getFlagsForType(type);
                            break;
                    }
                }

                // With more than one selected object, bits 0x2 and 0x20 are always removed,
                // whatever the types.
                if (selectedTypes.size() > 1) {
                    flags &= ~2;
                }

                if (selectedTypes.size() > 1) {
                    flags &= ~0x20;
                }
            }

            if (flags != 0) {
                dialog = new InsertObjectPropertyDialog(activity, flags, pasteManager, objectManager, pdfHelper);
                // Removes the dimming so the note behind the dialog stays fully visible.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                if (dialog != null) {
                    // 다이얼로그를 붙일 객체 영역 (지정되지 않으면 위치 조정을 하지 않음)
                    Rect rect = null;

                    // Only in DeX mode, and only with a target rect, the rect is shifted down by
                    // the DeX gap before placement.
                    if (ObjectUtil.isConnected(activity) && rect != null) {
                        // Dex 모드 시 텍스트 박스 다이얼로그 위치 조정
                        float adjustment = activity.getResources().getDimensionPixelOffset(R.dimen.insert_object_property_dialog_text_box_gap_dex_mode);
                        rect.bottom += adjustment;
                        rect.top += adjustment;
                    }

                    final InsertObjectPropertyDialog shownDialog = dialog;

                    // The dialog is shown first; its window attributes are then edited and
                    // reapplied at 644.
                    shownDialog.show();
                    if (rect != null && shownDialog.rootLayout != null) {
                        // 크기 조정 및 위치 설정
                        Rect screenRect = ObjectUtil.getScreenRect(shownDialog.context);
                        Resources resources = shownDialog.context.getResources();
                        int gap = resources.getDimensionPixelOffset(R.dimen.insert_object_property_dialog_gap);
                        int dialogWidth = resources.getDimensionPixelOffset(R.dimen.insert_object_property_dialog_width);
                        int arrangePanelHeight = resources.getDimensionPixelOffset(R.dimen.insert_object_property_arrange_line_height) * 2;
                        int dialogHeight = resources.getDimensionPixelSize(R.dimen.insert_object_property_dialog_tab_title_height) + arrangePanelHeight;
                        Point position = new Point();

                        // Horizontal placement: the dialog goes on the roomier side of the rect,
                        // clamped to the screen edge by gap. Example: screen 0..1000, rect
                        // 100..300, width 400, gap 20 gives spaceBefore 100 and spaceAfter 700;
                        // since 700 ≥ 420, x = 300 + 20 = 320. If the screen is narrower than the
                        // dialog, x is simply gap.
                        int spaceBefore = rect.left - screenRect.left;
                        int spaceAfter = screenRect.right - rect.right;
                        if (screenRect.width() < dialogWidth) {
                            position.x = gap;
                        } else if (spaceBefore < spaceAfter) {
                            if (spaceAfter < dialogWidth + gap) {
                                position.x = screenRect.right - dialogWidth - gap;
                            } else {
                                position.x = rect.right + gap;
                            }
                        } else {
                            if (spaceBefore < dialogWidth + gap) {
                                position.x = gap;
                            } else {
                                position.x = rect.left - dialogWidth - gap;
                            }
                        }

                        // Vertical placement follows the same rule, using the top and bottom space
                        // and dialogHeight (tab title height plus two arrange lines).
                        spaceBefore = rect.top - screenRect.top;
                        spaceAfter = screenRect.bottom - rect.bottom;
                        if (screenRect.height() < dialogHeight) {
                            position.y = gap;
                        } else if (spaceBefore < spaceAfter) {
                            if (spaceAfter < dialogHeight + gap) {
                                position.y = screenRect.bottom - dialogHeight - gap;
                            } else {
                                position.y = rect.bottom + gap;
                            }
                        } else {
                            if (spaceBefore < dialogHeight + gap) {
                                position.y = gap;
                            } else {
                                position.y = rect.top - dialogHeight - gap;
                            }
                        }

                        // Fetched lazily from the window so the attributes the dialog already has
                        // are kept.
                        if (shownDialog.windowParams == null) {
                            shownDialog.windowParams = shownDialog.getWindow().getAttributes();
                        }
                        shownDialog.windowParams.x = position.x;
                        shownDialog.windowParams.y = position.y;
                        shownDialog.getWindow().setAttributes(shownDialog.windowParams);
                    }
                }
            }
        }
    }

    @Override
    public final void onShown() {
        // Detaches pasteManager and drops every reference. Afterwards showPropertyDialog,
        // scheduleDialogFocus and onDismissed see null and do nothing.
        activity = null;
        pasteManager.attach(null, null);
        pasteManager = null;
        objectManager = null;
        dialog = null;
        pendingDialog = null;
    }

    @Override
    public final void onDismissed() {
        // Only an ImageListDialog is marked dismissed and released; any other pending host is
        // kept.
        if (pendingDialog != null) {
            if (pendingDialog instanceof ImageListDialog) {
                ((ImageListDialog) pendingDialog).markDismissed(true);
                pendingDialog = null;
            }
        }
    }

    public final void scheduleDialogFocus() {
        if (dialog != null) {
            // new Handler() binds to the calling thread's looper, so this must be called from a
            // looper thread. It posts a KeyboardShowTask for the dialog's arrange panel 300 ms
            // later.
            new Handler().postDelayed(new KeyboardShowTask(dialog.arrangePanel), 300L);
        }
    }
}
