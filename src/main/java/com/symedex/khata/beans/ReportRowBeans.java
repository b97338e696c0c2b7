package com.symedex.khata.beans;

import java.util.ArrayList;

/**
 * Holds one report row as its cells.
 */
public class ReportRowBeans {
	private ArrayList<ReportHeaderBeans> listOfStr;

	public ArrayList<ReportHeaderBeans> getListOfStr() {
		return listOfStr;
	}
	public void setListOfStr(ArrayList<ReportHeaderBeans> listOfStr) {
		this.listOfStr = listOfStr;
	}
}
