package com.symedex.khata.ui.report;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Shares a report PDF that PDFViewPage wrote to Documents/ExampleLedger. The file travels as a
 * file:// Uri, which the app's targetSdk (below 24) still allows.
 */
public class PdfView {
    Activity activity;

    public PdfView(Activity activity) {
        this.activity = activity;
    }

    /**
     * fileName is the name PDFViewPage was given, without ".pdf".
     */
    public void SharePdfToWhatsapp(String fileName) {
        File file = new File(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + "ExampleLedger"), fileName + ".pdf");
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(shareIntent);
    }
}
