/*
 * Builds the list from the public Documents/ExampleLedger folder: LoadDocuments scans it, turns
 * each PDF into an ImageBeans row for PaginationDocumentsListAdapter and toggles the empty
 * message. The static instance lets the adapter call DeleteFile, which removes the file and runs
 * LoadDocuments again, so after each deletion the list is rebuilt from disk rather than edited in
 * place.
 */
package com.symedex.khata.ui.documents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symedex.khata.MoreActivity;
import com.symedex.khata.R;
import com.symedex.khata.beans.ImageBeans;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Lists the report PDFs of Documents/ExampleLedger, newest first, each with its date and time and
 * its size. A row's menu opens, shares or deletes the file (see PaginationDocumentsListAdapter).
 */
public class DocumentsActivity extends Activity {
    /**
     * The instance created last, set in onCreate; the list adapter deletes through it.
     */
    private static DocumentsActivity initName;
    PaginationDocumentsListAdapter documentsAdapter;
    RecyclerView recyclerView;
    TextView errorMsg_txt;

    public static DocumentsActivity getInstance() {
        return initName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        // Set before LoadDocuments, so the adapter can reach this screen from its first rows; a
        // later instance replaces it.
        initName = this;

        ImageView back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        errorMsg_txt = findViewById(R.id.error_msg);
        recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        documentsAdapter = new PaginationDocumentsListAdapter(this);
        LoadDocuments();
    }

    /**
     * Reads the folder again and shows its PDFs; the empty text shows when there are none.
     */
    public void LoadDocuments() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + "ExampleLedger");
        ArrayList<File> files = new ArrayList<>();
        // listFiles gives null when the folder is missing or cannot be read, which leaves the list
        // empty and shows the error text.
        File[] list = dir.listFiles();
        if (list != null) {
            for (File file : list) {
                // The extension check ignores case, so both report.pdf and REPORT.PDF are listed;
                // other files are skipped.
                if (file.getName().toLowerCase().endsWith(".pdf")) {
                    files.add(file);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Comparing f2 before f1 gives descending order, so a file changed later sorts
                // first.
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        ArrayList<ImageBeans> documents = new ArrayList<>();
        for (File file : files) {
            ImageBeans imageBeans = new ImageBeans();
            imageBeans.setTitle(file.getName());
            // hh with a gives a 12-hour clock with an AM/PM marker, formatted in the device's
            // default locale.
            imageBeans.setDateTime(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a").format(new Date(file.lastModified())));
            imageBeans.setSize(getSize(file.length()));
            imageBeans.setPath(file.getAbsolutePath());
            documents.add(imageBeans);
        }
        documentsAdapter.addAll(documents, "");
        documentsAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(documentsAdapter);
        errorMsg_txt.setVisibility(documents.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * For example, 512 gives "512 B" and 2150 gives "2.10 KB".
     */
    private String getSize(long length) {
        if (length < 1024) {
            return length + " B";
        } else if (length < 1024 * 1024) {
            // One KB is 1024 bytes, so 1024 gives "1.00 KB". From 1,048,576 bytes the size
            // switches to MB, so 3,145,728 gives "3.00 MB".
            return new DecimalFormat("0.00").format(length / 1024.0) + " KB";
        }
        return new DecimalFormat("0.00").format(length / (1024.0 * 1024.0)) + " MB";
    }

    public void DeleteFile(File file) {
        // The result of delete is not checked; the reload shows whatever is on disk afterwards.
        file.delete();
        LoadDocuments();
    }

    @Override
    public void onBackPressed() {
        // Goes straight to MoreActivity, and finish keeps this screen off the back stack.
        startActivity(new Intent(this, MoreActivity.class));
        finish();
    }
}
