/*
 * Mutable bean that describes a whole page layout: sections, related lists, tagging info, button
 * and option lists, and display flags. addSection and addRelated append to lists that start empty,
 * while the string lists, otherLayouts and taggingInfo start null. Test serialises an instance
 * with JSONObject.fromObject, which reads properties through the getters, so the accessor names
 * decide the JSON keys. Getters return the live lists.
 */
package com.meltevo.platform.layout.model.editpage.layoutData;

import java.util.ArrayList;
import java.util.List;

public class LayoutData {
    /**
     * Sections keep the order of the calls, so the first addSection gives sections.get(0).
     */
    public void addSection(Section section) {
        this.sections.add(section);
    }

    public void addRelated(Related related) {
        this.relatedLists.add(related);
    }

    public List<String> getButtonsRevoked() {
        return buttonsRevoked;
    }

    public void setButtonsRevoked(List<String> buttonsRevoked) {
        this.buttonsRevoked = buttonsRevoked;
    }

    public List<String> getSpecialOptions() {
        return specialOptions;
    }

    public void setSpecialOptions(List<String> specialOptions) {
        this.specialOptions = specialOptions;
    }

    public List<Object> getOtherLayouts() {
        return otherLayouts;
    }

    public void setOtherLayouts(List<Object> otherLayouts) {
        this.otherLayouts = otherLayouts;
    }

    /**
     * The field is named isDetailMode, but bean introspection reads the accessor, so the property
     * is detailMode; renaming this method would change that key.
     */
    public boolean isDetailMode() {
        return isDetailMode;
    }

    public void setDetailMode(boolean detailMode) {
        isDetailMode = detailMode;
    }

    public boolean isLayoutNameEditable() {
        return layoutNameEditable;
    }

    public void setLayoutNameEditable(boolean layoutNameEditable) {
        this.layoutNameEditable = layoutNameEditable;
    }

    public boolean isShowClearUserLists() {
        return showClearUserLists;
    }

    public void setShowClearUserLists(boolean showClearUserLists) {
        this.showClearUserLists = showClearUserLists;
    }

    public String getLayoutTitle() {
        return layoutTitle;
    }

    public void setLayoutTitle(String layoutTitle) {
        this.layoutTitle = layoutTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOtherLayoutUrlTpl() {
        return otherLayoutUrlTpl;
    }

    public void setOtherLayoutUrlTpl(String otherLayoutUrlTpl) {
        this.otherLayoutUrlTpl = otherLayoutUrlTpl;
    }

    public List<String> getButtonsAdded() {
        return buttonsAdded;
    }

    public void setButtonsAdded(List<String> buttonsAdded) {
        this.buttonsAdded = buttonsAdded;
    }

    public String getPaletteClass() {
        return paletteClass;
    }

    public void setPaletteClass(String paletteClass) {
        this.paletteClass = paletteClass;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public String getNamespacePrefix() {
        return namespacePrefix;
    }

    public void setNamespacePrefix(String namespacePrefix) {
        this.namespacePrefix = namespacePrefix;
    }

    /**
     * As with isDetailMode, the exposed property is userLayout, not the field name isUserLayout.
     */
    public boolean isUserLayout() {
        return isUserLayout;
    }

    public void setUserLayout(boolean userLayout) {
        isUserLayout = userLayout;
    }

    public List<Section> getSections() {
        return sections;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    /**
     * Starts empty so that addSection works without setSections; after setSections(null),
     * addSection throws NullPointerException.
     */
    private List<Section> sections = new ArrayList<>();

    public TaggingInfo getTaggingInfo() {
        return taggingInfo;
    }

    public void setTaggingInfo(TaggingInfo taggingInfo) {
        this.taggingInfo = taggingInfo;
    }

    public List<Related> getRelatedLists() {
        return relatedLists;
    }

    public void setRelatedLists(List<Related> relatedLists) {
        this.relatedLists = relatedLists;
    }

    /**
     * Starts empty for addRelated; after setRelatedLists(null), addRelated throws
     * NullPointerException.
     */
    private List<Related> relatedLists = new ArrayList<>();

    /**
     * Null on a new instance; no TaggingInfo is created by default.
     */
    private TaggingInfo taggingInfo;
    private String paletteClass;
    private String layoutName;
    private String namespacePrefix;
    private boolean isUserLayout;
    /**
     * This field and the ones after it start null. For example, Test sets buttonsRevoked from
     * Arrays.asList, a fixed-size list, so a later add on it throws UnsupportedOperationException.
     */
    private List<String> buttonsRevoked;
    private List<String> specialOptions;
    private List<Object> otherLayouts;
    private boolean isDetailMode;
    private boolean layoutNameEditable;
    private boolean showClearUserLists;
    private String layoutTitle;
    private String title;
    private String otherLayoutUrlTpl;
    private List<String> buttonsAdded;
}
