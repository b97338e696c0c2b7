package com.symedex.khata.ui.report;

import android.app.Activity;
import android.os.Environment;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.symedex.khata.beans.PDFHeaderBeans;
import com.symedex.khata.beans.ReportInfoBeans;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Writes a report as a PDF table to Documents/ExampleLedger/&lt;fileName&gt;.pdf, the folder the
 * documents screen lists. The header row repeats on every page; the column widths come from
 * clmWidth. A failure to write leaves isCreated() false.
 */
public class PDFViewPage {
    private boolean created = false;

    public PDFViewPage(Activity activity, String fileName, float[] clmWidth, ReportInfoBeans reportInfoBeans, ArrayList<PDFHeaderBeans> header, ArrayList<ArrayList<PDFHeaderBeans>> row) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + "ExampleLedger");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName + ".pdf");
        Document document = new Document(PageSize.A4);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();
            document.addTitle(fileName);
            PdfPTable table = new PdfPTable(clmWidth.length);
            table.setTotalWidth(clmWidth);
            table.setLockedWidth(true);
            table.setHeaderRows(1);
            for (int i = 0; i < header.size(); i++) {
                table.addCell(getCell(header.get(i)));
            }
            for (int i = 0; i < row.size(); i++) {
                int column = 0;
                for (int j = 0; j < row.get(i).size(); j++) {
                    // A cell wider than its column spans the next ones until its width is
                    // reached, e.g. a company heading of width 225 over three 75-wide columns.
                    PdfPCell cell = getCell(row.get(i).get(j));
                    float width = clmWidth[column];
                    int span = 1;
                    while (width < row.get(i).get(j).getColumnSize() && column + span < clmWidth.length) {
                        width += clmWidth[column + span];
                        span++;
                    }
                    cell.setColspan(span);
                    table.addCell(cell);
                    column += span;
                }
            }
            document.add(table);
            document.close();
            created = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PdfPCell getCell(PDFHeaderBeans cellBeans) {
        Font font = new Font(Font.FontFamily.HELVETICA, cellBeans.getFontSize(), cellBeans.getFontStyle(), cellBeans.getfColor());
        PdfPCell cell = new PdfPCell(new Phrase(cellBeans.getName(), font));
        cell.setHorizontalAlignment(cellBeans.getAlign());
        // iText keeps a translucent fill's opacity for every fill after it, so a translucent
        // background is laid on the white page here instead.
        BaseColor bg = cellBeans.getBgColor();
        float alpha = bg.getAlpha() / 255f;
        cell.setBackgroundColor(new BaseColor(Math.round(255 - alpha * (255 - bg.getRed())),
                Math.round(255 - alpha * (255 - bg.getGreen())), Math.round(255 - alpha * (255 - bg.getBlue()))));
        cell.setBorderColor(cellBeans.getBrColor());
        cell.setPadding(4);
        return cell;
    }

    public boolean isCreated() {
        return created;
    }
}
