package com.symedex.khata.beans;

/**
 * Holds one report cell, header or body: its text and its column width.
 */
public class ReportHeaderBeans {
	private String name;
	private float columnSize;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public float getColumnSize() {
		return columnSize;
	}
	public void setColumnSize(float columnSize) {
		this.columnSize = columnSize;
	}
}
