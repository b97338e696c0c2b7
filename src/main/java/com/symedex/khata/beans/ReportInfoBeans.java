package com.symedex.khata.beans;

/**
 * Holds what a report's PDF shows besides its table; ReportForPdf passes it on to PDFViewPage.
 */
public class ReportInfoBeans {
}
