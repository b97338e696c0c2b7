/*
 * Plain holder tying a report's info to its header cells and rows; the getters return the stored
 * lists themselves, so a caller's changes to them show in the bean.
 */
package com.symedex.khata.beans;

import java.util.ArrayList;

/**
 * Holds one built report: its info, its header cells and its rows.
 */
public class ReportMasterBeans {
	private ReportInfoBeans reportInfoBeans;
	private ArrayList<ReportHeaderBeans> headerBeansArrayList;
	/**
	 * Like the other two fields, null until a setter is called.
	 */
	private ArrayList<ReportRowBeans> listOfRow;

	public ReportInfoBeans getReportInfoBeans() {
		return reportInfoBeans;
	}
	public void setReportInfoBeans(ReportInfoBeans reportInfoBeans) {
		this.reportInfoBeans = reportInfoBeans;
	}
	public ArrayList<ReportHeaderBeans> getHeaderBeansArrayList() {
		return headerBeansArrayList;
	}
	public void setHeaderBeansArrayList(ArrayList<ReportHeaderBeans> headerBeansArrayList) {
		this.headerBeansArrayList = headerBeansArrayList;
	}
	public ArrayList<ReportRowBeans> getListOfRow() {
		return listOfRow;
	}
	public void setListOfRow(ArrayList<ReportRowBeans> listOfRow) {
		this.listOfRow = listOfRow;
	}
}
