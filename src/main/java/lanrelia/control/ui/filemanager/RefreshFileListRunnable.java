/*
 * Runnable that rebinds the owner's files to the adapter, redraws the list and options menu, and
 * then posts UpdateEmptyViewRunnable so the empty-text check runs on a later pass.
 */
package lanrelia.control.ui.filemanager;

final class RefreshFileListRunnable implements Runnable {
    final RemoveCallback holder;

    RefreshFileListRunnable(RemoveCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        this.holder.owner.adapter.setItems(this.holder.owner.files);
        this.holder.owner.adapter.notifyDataSetChanged();
        this.holder.owner.getActivity().invalidateOptionsMenu();
        this.holder.owner.listView.post(new UpdateEmptyViewRunnable(this));
    }
}
