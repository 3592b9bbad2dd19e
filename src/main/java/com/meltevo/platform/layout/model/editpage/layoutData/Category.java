/*
 * Holds six independent boolean flags, each false on a new instance, with a getter and setter for
 * each. Nothing keeps the flags exclusive, so several can be true at once. main only creates an
 * instance and discards it.
 */
package com.meltevo.platform.layout.model.editpage.layoutData;

public class Category {
    /**
     * Field names start with a capital letter, so the setters assign without this.; bean property
     * names come from the accessors, so isCustomField gives the property customField.
     */
    private boolean CustomField;
    private boolean EmptySpace;
    private boolean Page;
    private boolean StandardField;
    private boolean CustomSControl;
    private boolean Control;

    public boolean isCustomField() {
        return CustomField;
    }

    public void setCustomField(boolean customField) {
        CustomField = customField;
    }

    public boolean isEmptySpace() {
        return EmptySpace;
    }

    public void setEmptySpace(boolean emptySpace) {
        EmptySpace = emptySpace;
    }

    public boolean isPage() {
        return Page;
    }

    public void setPage(boolean page) {
        Page = page;
    }

    public boolean isStandardField() {
        return StandardField;
    }

    public void setStandardField(boolean standardField) {
        StandardField = standardField;
    }

    public boolean isCustomSControl() {
        return CustomSControl;
    }

    public void setCustomSControl(boolean customSControl) {
        CustomSControl = customSControl;
    }

    public boolean isControl() {
        return Control;
    }

    public void setControl(boolean control) {
        Control = control;
    }

    public static void main(String[] args) {
        Category category = new Category();
    }
}
