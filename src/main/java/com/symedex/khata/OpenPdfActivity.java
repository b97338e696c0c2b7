/*
 * Renders the PDF with the platform's PdfRenderer into one bitmap per page, adding them in page
 * order to a vertical layout, all during onCreate. A failure to open or render shows a toast and
 * keeps any pages already added.
 */
package com.symedex.khata;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symedex.khata.ui.documents.DocumentsActivity;
import com.symedex.khata.utility.Utilities;

import java.io.File;

/**
 * Shows the pages of the PDF named by the extras "path" (the file) and "name" (its title), one
 * image per page. Back returns to the documents list, which finished when it opened this screen.
 */
public class OpenPdfActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_pdf);
        // Both values come from Utilities.getValue with the saved state and the key; path must
        // name a readable PDF, else the open or the renderer throws and the toast shows.
        String path = Utilities.getValue(this, savedInstanceState, "path");
        String name = Utilities.getValue(this, savedInstanceState, "name");
        ((TextView) findViewById(R.id.name_txt)).setText(name);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        LinearLayout pages_lay = findViewById(R.id.pages_lay);
        try {
            ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(fileDescriptor);
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Twice the page's point size, so the text stays sharp when the image is scaled
                // to the screen's width.
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                // Rendering leaves unpainted areas transparent, so filling white first gives each
                // page a paper background rather than the layout's.
                bitmap.eraseColor(Color.WHITE);
                // With a null clip and transform the page fills the whole bitmap, so a 612 by 792
                // point page becomes 1224 by 1584 pixels.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so this close must come before
                // the next openPage.
                page.close();
                ImageView pageView = new ImageView(this);
                // With the width matched to the layout, this lets the height follow the bitmap's
                // aspect ratio, so pages are not letterboxed.
                pageView.setAdjustViewBounds(true);
                // Padding is in pixels, giving a 16 pixel gap between pages.
                pageView.setPadding(0, 8, 0, 8);
                pageView.setImageBitmap(bitmap);
                pages_lay.addView(pageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            renderer.close();
            fileDescriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.rp_open_failed), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, DocumentsActivity.class));
        finish();
    }
}
