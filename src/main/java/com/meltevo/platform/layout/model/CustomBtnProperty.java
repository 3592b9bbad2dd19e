/*
 * Holds one related-list button as ten string properties with getters and setters and no logic.
 * Every property starts null and is stored as given, so the button's order in seq is text rather
 * than a number.
 */
package com.meltevo.platform.layout.model;

/**
 * A standard or custom button of a related list.
 */
public class CustomBtnProperty {
	private String id;
	private String name;
	private String label;
	private String category;
	/**
	 * Links the button to its related list by id only, and nothing here checks that the id exists.
	 */
	private String relatedlistId;
	private String seq;
	/**
	 * url, function, event and behavior are opaque strings kept together for whatever code renders
	 * or runs the button; this class neither parses nor validates them.
	 */
	private String url;
	private String function;
	private String event;
	private String behavior;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getRelatedlistId() {
		return relatedlistId;
	}

	public void setRelatedlistId(String relatedlistId) {
		this.relatedlistId = relatedlistId;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getBehavior() {
		return behavior;
	}

	public void setBehavior(String behavior) {
		this.behavior = behavior;
	}
}
