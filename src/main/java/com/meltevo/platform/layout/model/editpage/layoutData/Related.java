/*
 * Mutable bean for one related list in the layout edit data: selectable and customised columns,
 * button collections, sort settings and an untyped init map. Only selectableColumns and
 * customListButtonsAdded start as empty lists, and addSelectableColumn appends to the first of
 * these. columnsLoaded is a separate flag that nothing here sets.
 */
package com.meltevo.platform.layout.model.editpage.layoutData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Related {
    /**
     * This does not set columnsLoaded, so a caller that wants that flag to reflect the added
     * columns must set it separately.
     */
    public void addSelectableColumn(SelectableColumn selectableColumn) {
        this.selectableColumns.add(selectableColumn);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map getApplyToOtherLayoutsInitData() {
        return applyToOtherLayoutsInitData;
    }

    public void setApplyToOtherLayoutsInitData(Map applyToOtherLayoutsInitData) {
        this.applyToOtherLayoutsInitData = applyToOtherLayoutsInitData;
    }

    public boolean isColumnsLoaded() {
        return columnsLoaded;
    }

    public void setColumnsLoaded(boolean columnsLoaded) {
        this.columnsLoaded = columnsLoaded;
    }

    public List<SelectableColumn> getSelectableColumns() {
        return selectableColumns;
    }

    public void setSelectableColumns(List<SelectableColumn> selectableColumns) {
        this.selectableColumns = selectableColumns;
    }

    public List<String> getCustomizedColumns() {
        return customizedColumns;
    }

    public void setCustomizedColumns(List<String> customizedColumns) {
        this.customizedColumns = customizedColumns;
    }

    public List<String> getCustomListButtonsAdded() {
        return customListButtonsAdded;
    }

    public void setCustomListButtonsAdded(List<String> customListButtonsAdded) {
        this.customListButtonsAdded = customListButtonsAdded;
    }

    /**
     * A raw Map, unlike the list of added custom buttons, so its keys and values are not
     * type-checked.
     */
    public Map getStdListButtonsRevoked() {
        return stdListButtonsRevoked;
    }

    public void setStdListButtonsRevoked(Map stdListButtonsRevoked) {
        this.stdListButtonsRevoked = stdListButtonsRevoked;
    }

    public boolean isSortDesc() {
        return sortDesc;
    }

    public void setSortDesc(boolean sortDesc) {
        this.sortDesc = sortDesc;
    }

    public String getSortColumn() {
        return sortColumn;
    }

    public void setSortColumn(String sortColumn) {
        this.sortColumn = sortColumn;
    }

    private String id;
    private List<String> customListButtonsAdded = new ArrayList<>();
    /**
     * The explicit null matches the default, so getStdListButtonsRevoked returns null until it is
     * set.
     */
    private Map stdListButtonsRevoked = null;
    /**
     * Null until set, unlike customListButtonsAdded, which starts empty.
     */
    private List<String> customizedColumns;
    private Map applyToOtherLayoutsInitData;
    private boolean columnsLoaded;
    private List<SelectableColumn> selectableColumns = new ArrayList<>();
    private boolean sortDesc;
    private String sortColumn;
}
