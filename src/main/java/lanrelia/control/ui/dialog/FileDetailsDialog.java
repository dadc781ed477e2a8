/*
 * Builds an AlertDialog that describes one or more FileItem entries: a single item gets name,
 * size, date and location rows, while several items get a summed size and a file count. All the
 * work happens in the constructor, so callers only need to show the public dialog field
 * afterwards. Sizes are read from disk with File.length and shown in megabytes with up to two
 * decimals when the total is at least 1 MB, otherwise in whole kilobytes. DetailsShowListener
 * styles the OK button when the dialog appears.
 */
package lanrelia.control.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.spdfnote.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import lanrelia.control.core.drive.FileItem;

public final class FileDetailsDialog implements DialogInterface.OnClickListener {
    private Context context = null;
    ArrayList<FileItem> files = null;
    public AlertDialog dialog;

    public FileDetailsDialog(Context context, ArrayList<FileItem> files) {
        this.context = context;
        this.files = files;

        buildDialog();
    }

    private void buildDialog() {
        AlertDialog.Builder builder = null;

        View layout = null;
        DecimalFormat decimalFormat;

        // With a null list nothing is built and dialog stays null, so callers must check it before
        // showing.
        if (files == null)
            return;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // An empty list matches neither branch, leaving layout null, so the dialog is still
        // created but with no content view.
        if (files.size() > 1) {
            layout = inflater.inflate(R.layout.filemanager_multi_details_dialog, null);
            TextView sizeText = (TextView) layout.findViewById(R.id.filemanager_multi_details_diaolg_total_size);
            TextView fileCount = (TextView) layout.findViewById(R.id.filemanager_multi_details_diaolg_contains);

            String fileSize;
            double size = 0;

            // File.length returns 0 for a missing path, so absent entries add nothing to the
            // total.
            for (int i = 0; i < files.size(); i++)
                size += new File(files.get(i).path).length();

            decimalFormat = new DecimalFormat(".##");
            // Example: 1,572,864 bytes is 1.5 after dividing by 1,048,576, so it is shown as "1.5
            // MB"; 512,000 bytes gives 0.49, so it falls to KB and becomes 500.
            fileSize = size / (1024 * 1024) >= 1 ? "MB" : "KB";
            size = size / (1024 * 1024) >= 1 ? size / (1024 * 1024) : size / 1024;
            if (fileSize.equals("MB")) {
                sizeText.setText(decimalFormat.format(size) + " " + fileSize);
            } else {
                // Kilobytes are rounded to the nearest whole number, so a total under 512 bytes
                // shows as "0 KB".
                sizeText.setText(String.valueOf(Math.round(size)) + " " + fileSize);
            }
            // The file count is passed as the format argument of the string_num_of_files resource.
            fileCount.setText(context.getString(R.string.string_num_of_files, files.size()));
        } else if (files.size() > 0) {
            layout = inflater.inflate(R.layout.filemanager_details_dialog, null);
            TextView nameText = (TextView) layout.findViewById(R.id.filemanager_details_diaolg_name);
            TextView sizeText = (TextView) layout.findViewById(R.id.filemanager_details_diaolg_size);
            TextView timeText = (TextView) layout.findViewById(R.id.filemanager_details_diaolg_time);
            TextView pathText = (TextView) layout.findViewById(R.id.filemanager_details_diaolg_path);

            // The stored name has no extension, so ".pdf" is appended for display.
            nameText.setText(files.get(0).name + ".pdf");

            File file = new File(files.get(0).path);
            // Only an existing file is measured on disk; for a missing one the size string already
            // held in the FileItem is shown unchanged.
            if(file.exists()) {
                String fileSize;
                double size = file.length();
                decimalFormat = new DecimalFormat(".##");
                fileSize = size / (1024 * 1024) >= 1 ? "MB" : "KB";
                size = size / (1024 * 1024) >= 1 ? size / (1024 * 1024) : size / 1024;
                if (fileSize.equals("MB")) {
                    sizeText.setText(decimalFormat.format(size) + " " + fileSize);
                } else {
                    sizeText.setText(String.valueOf(Math.round(size)) + " " + fileSize);
                }
            }else{
                sizeText.setText(files.get(0).size);
            }

            timeText.setText(files.get(0).date);

            pathText.setText(files.get(0).location);
        }

        builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        // The OK button reports to this object's onClick, and the AlertDialog dismisses itself
        // after the click.
        builder.setPositiveButton(context.getText(R.string.string_ok), this);

        dialog = builder.create();
        // Styling is deferred to the show listener because the buttons do not exist yet.
        dialog.setOnShowListener(new DetailsShowListener(this));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
