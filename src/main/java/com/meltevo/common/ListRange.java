package com.meltevo.common;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list as the list pages read it in JSON: the rows, the total row count
 * and the success flag. A failure reply is written by the actions themselves with
 * success false, so a filled page is successful unless told otherwise.
 */
public class ListRange<T> implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<T> list;
	private int totalSize;
	private boolean success = true;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
