/*
 * Entity that adds a children list. The list is a plain field outside readProperty and
 * writeProperty, so it is neither persisted nor tracked, and it stays null until it is set.
 */
package com.meltevo.dbu.opcf;

import com.meltevo.dbu.opcf.auto._TblOpLabel;

import java.util.List;

public class TblOpLabel extends _TblOpLabel {
	
	private List<TblOpLabel> children;

	public List<TblOpLabel> getChildren() {
		return children;
	}

	public void setChildren(List<TblOpLabel> children) {
		this.children = children;
	}
}
