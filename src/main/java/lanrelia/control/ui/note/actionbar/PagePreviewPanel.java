/*
 * Page preview strip of the note editor. It inflates or reuses a stub layout, sizes it for the
 * page orientation and fills a horizontal RecyclerView through NotePagePreviewAdapter, scrolled to
 * the current page. A thumbnail tap goes through PagePreviewItemClickListener to the callback's
 * onItemSelected, and the close button hides the panel and calls onClose. show and hide toggle
 * visibility, and hide writes the document back when pages changed.
 */
package lanrelia.control.ui.note.actionbar;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;

import com.samsung.android.compat.HoverPopupCompat;
import com.samsung.android.spdfnote.R;

import lanrelia.a.resources.Common;
import lanrelia.control.core.note.PdfBaseHelper;
import lanrelia.control.ui.note.NoteContext;

/**
 * 편집 preview 처리 객체
 */
public final class PagePreviewPanel implements View.OnClickListener {

    // Instances
    private NoteContext editorContext;
    PagePreviewCallback callback;

    public Activity activity;
    public View previewView = null;
    private ViewStub viewStub = null;
    public RecyclerView recyclerView;
    public NotePagePreviewAdapter adapter;
    public PdfBaseHelper note = null;
    public boolean visible = false;
    public int selectedPage = -1;

    private boolean inflatedByPanel = false;

    // Class instances
    private Button closeButton;

    public PagePreviewPanel(NoteContext editorContext, ViewStub stub, View inflated)
    {
        this.editorContext = editorContext;

        this.activity = this.editorContext.getHostActivity();
        this.note = this.editorContext.getNoteDocument();

        this.previewView = inflated;
        this.viewStub = stub;

        // When no stub is passed, it is looked up in the activity; if none is found, the close
        // button, list and adapter stay null and show or hide would throw.
        if (this.viewStub == null) {
            this.viewStub = (ViewStub) this.activity.findViewById(R.id.note_editpage_preview);
        }

        if (this.viewStub != null)
        {
            if (this.previewView == null) {
                this.previewView = this.viewStub.inflate();
                // Records that this panel did the inflation, so setCallback can report the new
                // view once.
                this.inflatedByPanel = true;
            }

            ViewGroup.LayoutParams layoutParams = this.previewView.getLayoutParams();
            if (this.note.isLandscape()) {
                layoutParams.height = this.activity.getResources().getDimensionPixelSize(R.dimen.note_editpage_preview_land_height);
            } else {
                layoutParams.height = this.activity.getResources().getDimensionPixelSize(R.dimen.note_editpage_preview_height);
            }

            this.previewView.setLayoutParams(layoutParams);

            // The close button and list are looked up from the activity, so they are found only
            // once the preview layout is part of its view hierarchy.
            this.closeButton = (Button) this.activity.findViewById(R.id.note_editpage_preview_close_btn);
            this.closeButton.setOnClickListener(this);
            if (Common.showButtonBackground(this.activity.getApplicationContext())) {
                this.closeButton.setBackgroundResource(R.drawable.btn_bg_for_show_button_background);
            }
            HoverPopupCompat.setPopupType(this.closeButton, HoverPopupCompat.popupTypeDefault);

            this.recyclerView = (RecyclerView) this.activity.findViewById(R.id.note_editpage_preview_listview);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);

            this.recyclerView.setLayoutManager(layoutManager);

            this.adapter = new NotePagePreviewAdapter(this);
            this.recyclerView.setAdapter(this.adapter);

            // itemClickListener is declared after this constructor, but as a field initialiser it
            // is already non-null here.
            this.adapter.setOnItemClickListener(this.itemClickListener);

            // The list starts scrolled to the document's current page; for example, page index 4
            // brings the fifth thumbnail into view.
            int selected = this.note.getPageIndex();
            this.recyclerView.scrollToPosition(selected);
            this.selectedPage = selected;

            previewView.setOnHoverListener(new PagePreviewHoverListener(this));
        }
    }

    public final void setCallback(PagePreviewCallback callback) {
        this.callback = callback;

        // The flag is cleared after the first report, so later calls replace the callback without
        // repeating onInflated.
        if (this.inflatedByPanel) {
            this.callback.onInflated(this.previewView, this.viewStub);
            this.inflatedByPanel = false;
        }
    }

    public final boolean show() {
        // Reads the show-button-background setting on every show, so the close button follows its
        // current value rather than the one seen at construction.
        if (Common.showButtonBackground(this.activity.getApplicationContext())) {
            this.closeButton.setBackgroundResource(R.drawable.btn_bg_for_show_button_background);
        } else {
            this.closeButton.setBackgroundResource(R.drawable.tw_action_item_background_image_ripple);
        }

        this.note.initView();

        previewView.setVisibility(View.VISIBLE);
        visible = true;
        adapter.notifyDataSetChanged();

        return visible;
    }

    public final boolean hide() {
        this.closeButton.setBackground(null);
        // Returns true if the panel was already hidden and false once this call hides it.
        if (previewView.getVisibility() != View.VISIBLE) {
            return true;
        } else {
            previewView.setVisibility(View.GONE);
            visible = false;

            // Changes made while the preview was open are written back only when the document
            // reports a page change.
            if (this.note.isPageChanged()) {
                this.note.updateNote();
            }

            return visible;
        }
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.note_editpage_preview_close_btn: {
                // hide runs before onClose, so the callback sees the panel already hidden; with no
                // callback set, this click throws.
                this.hide();
                this.callback.onClose();
                break;
            }

            default:
                break;
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new PagePreviewItemClickListener(this);

    public final void release() {
        this.activity = null;

        if (previewView != null)
        {
            previewView.setOnHoverListener(null);
            previewView = null;
        }
        viewStub = null;

        note = null;
        if (closeButton != null)
        {
            closeButton.setOnClickListener(null);
            closeButton = null;
        }
        if (recyclerView != null)
        {
            // The adapter's click listener is cleared only when the list exists, matching a
            // constructor that created both together.
            adapter.setOnItemClickListener(null);
            recyclerView = null;
        }
        adapter = null;
        callback = null;
        editorContext = null;
    }
}
