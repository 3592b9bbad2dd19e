/*
 * Stores a layout's sections, along with revoked buttons and related lists held only as strings.
 * All three lists start empty, and the getters return them live.
 */
package com.meltevo.platform.layout.model;

import java.util.List;

import com.meltevo.platform.layout.model.editpage.layoutData.Section;

public class Layout {

	private List<Section> sections = new java.util.ArrayList<Section>();
	private List<String> buttonsRevoked = new java.util.ArrayList<String>();
	private List<String> relatedLists = new java.util.ArrayList<String>();

	/**
	 * Despite its name, this takes a Section, not the Selection type that DataGrid uses, and
	 * appends it to sections.
	 */
	public void addSelection(Section selection) {
		sections.add(selection);
	}

	public List<Section> getSections() {
		return sections;
	}

	public void setSections(List<Section> sections) {
		this.sections = sections;
	}

	public List<String> getButtonsRevoked() {
		return buttonsRevoked;
	}

	public void setButtonsRevoked(List<String> buttonsRevoked) {
		this.buttonsRevoked = buttonsRevoked;
	}

	public List<String> getRelatedLists() {
		return relatedLists;
	}

	public void setRelatedLists(List<String> relatedLists) {
		this.relatedLists = relatedLists;
	}

}
