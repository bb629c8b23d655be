/*
 * Holds a start and end int pair, set at construction and read through getters.
 */
package com.fenvolio.pclass.upload.model;

public class PartRange {
	int start;
	int end;

	public PartRange(int start, int end){
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
