package com.symedex.khata.html;

/**
 * Builds the web server's page from the parts of its response: the report list ("n|name&..."), the
 * parties ("id|name|type&..."), the years ("yyyy|..."), and, when a report was asked for, its header
 * ("a|b|...") and rows ("c|c|...$..."). The page is a GET form back to its own address, which
 * carries the server's key, and the report's table.
 */
public class HrptechWebViewDiv
{
    String htmlCode = "";

    public void HrptechWebViewLoad(String parties, String reports, String years, String header, String rows)
    {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Khata Reports</title>");
        html.append("<style>body{font-family:sans-serif}table{border-collapse:collapse}"
                + "th,td{border:1px solid #999;padding:4px 8px}th{background:#ddd}</style></head><body>");
        html.append("<form method=\"get\">");

        appendSelect(html, "Report", "reports", reports);
        appendSelect(html, "Party", "category", parties);

        html.append("<label>Year <select name=\"Years\">");
        for (String year : years.split("\\|"))
        {
            html.append("<option>").append(year).append("</option>");
        }
        html.append("</select></label> ");

        html.append("<label>From <input type=\"date\" name=\"fromDate\"></label> ");
        html.append("<label>To <input type=\"date\" name=\"toDate\"></label> ");
        html.append("<input type=\"submit\" value=\"Show\"></form>");

        if (!header.equals(""))
        {
            html.append("<table><tr>");
            for (String name : header.split("\\|"))
            {
                html.append("<th>").append(name).append("</th>");
            }
            html.append("</tr>");
            for (String row : rows.split("\\$"))
            {
                html.append("<tr>");
                for (String cell : row.split("\\|"))
                {
                    html.append("<td>").append(cell).append("</td>");
                }
                html.append("</tr>");
            }
            html.append("</table>");
        }
        html.append("</body></html>");
        htmlCode = html.toString();
    }

    // A select whose options come from "value|text&value|text...".
    private static void appendSelect(StringBuilder html, String label, String name, String options)
    {
        html.append("<label>").append(label).append(" <select name=\"").append(name).append("\">");
        for (String option : options.split("&"))
        {
            String[] items = option.split("\\|");
            if (items.length > 1)
            {
                html.append("<option value=\"").append(items[0]).append("\">").append(items[1]).append("</option>");
            }
        }
        html.append("</select></label> ");
    }

    public String getHtmlCode()
    {
        return htmlCode;
    }
}
