/*
 * Mutable bean for one layout section: id, name, label key, a map of allowed categories,
 * permission and header flags, a sort-order string, and its columns as a list of column lists.
 * addColumns appends one whole column list per call, so columns.get(i) is the i-th list added. The
 * getters return the live structures.
 */
package com.meltevo.platform.layout.model.editpage.layoutData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Section {
    /**
     * The list object itself is stored, not a copy, so later edits to the caller's list show up
     * here; for example, three calls give columns.size() == 3.
     */
    @SuppressWarnings("unchecked")
    public void addColumns(List<? extends Column> columnList) {
        this.columns.add((List<Column>) columnList);
    }

    private String sectionId;

    private String sectionName;

    private String labelKey;

    /**
     * Raw map with unchecked keys and values; null until set.
     */
    private Map categoriesAllowed;

    private boolean nameReadonly;

    private boolean canChangeColumns;

    private boolean canDeleteSection;

    private boolean showEditHeader;

    private boolean showDetailHeader;

    /**
     * Stored as a String; this class applies no ordering of its own.
     */
    private String sortOrder;

    /**
     * Starts empty so that addColumns works on a new instance.
     */
    private List<List<Column>> columns = new ArrayList<>();

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getLabelKey() {
        return labelKey;
    }

    public void setLabelKey(String labelKey) {
        this.labelKey = labelKey;
    }

    public boolean isNameReadonly() {
        return nameReadonly;
    }

    public void setNameReadonly(boolean nameReadonly) {
        this.nameReadonly = nameReadonly;
    }

    public boolean isCanChangeColumns() {
        return canChangeColumns;
    }

    public void setCanChangeColumns(boolean canChangeColumns) {
        this.canChangeColumns = canChangeColumns;
    }

    public boolean isCanDeleteSection() {
        return canDeleteSection;
    }

    public void setCanDeleteSection(boolean canDeleteSection) {
        this.canDeleteSection = canDeleteSection;
    }

    public boolean isShowEditHeader() {
        return showEditHeader;
    }

    public void setShowEditHeader(boolean showEditHeader) {
        this.showEditHeader = showEditHeader;
    }

    public boolean isShowDetailHeader() {
        return showDetailHeader;
    }

    public void setShowDetailHeader(boolean showDetailHeader) {
        this.showDetailHeader = showDetailHeader;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public List<List<Column>> getColumns() {
        return columns;
    }

    public void setColumns(List<List<Column>> columns) {
        this.columns = columns;
    }

    public Map getCategoriesAllowed() {
        return categoriesAllowed;
    }

    public void setCategoriesAllowed(Map categoriesAllowed) {
        this.categoriesAllowed = categoriesAllowed;
    }
}
