/*
 * Describes one layout section: its id, name and label key, whether headers show in edit and
 * detail views, a row and column count, and the fields of its first and second columns. Fields are
 * appended to each column with addCol1Field and addCol2Field in the order they are added. The list
 * setters replace a whole column.
 */
package com.meltevo.platform.modwebtocloudc.component;

import java.util.ArrayList;
import java.util.List;

public class Section
{
    private String          sectionId;
    private String          sectionName;
    private String          labelKey;
    private boolean         showEditHeader;
    private boolean         showDetailHeader;
    /**
     * rows and cols are stored as given, with no range check.
     */
    private int             rows;
    private int             cols;
    /**
     * Both column lists start empty, so the adders work without a prior setter call. The column
     * getters return these same list objects, so changes made through them alter the section.
     */
    private List<Field> col1List = new ArrayList<Field>();
    private List<Field> col2List = new ArrayList<Field>();

    public void addCol1Field(Field field)
    {
        this.col1List.add(field);
    }
    
    public void addCol2Field(Field field)
    {
        this.col2List.add(field);
    }

    public String getSectionId()
    {
        return sectionId;
    }

    public void setSectionId(String sectionId)
    {
        this.sectionId = sectionId;
    }

    public String getSectionName()
    {
        return sectionName;
    }

    public void setSectionName(String sectionName)
    {
        this.sectionName = sectionName;
    }

    public String getLabelKey()
    {
        return labelKey;
    }

    public void setLabelKey(String labelKey)
    {
        this.labelKey = labelKey;
    }

    public boolean isShowEditHeader()
    {
        return showEditHeader;
    }

    public void setShowEditHeader(boolean showEditHeader)
    {
        this.showEditHeader = showEditHeader;
    }

    public boolean isShowDetailHeader()
    {
        return showDetailHeader;
    }

    public void setShowDetailHeader(boolean showDetailHeader)
    {
        this.showDetailHeader = showDetailHeader;
    }

    public int getRows()
    {
        return rows;
    }

    public void setRows(int rows)
    {
        this.rows = rows;
    }

    public int getCols()
    {
        return cols;
    }

    public void setCols(int cols)
    {
        this.cols = cols;
    }

    public List<Field> getCol1List()
    {
        return col1List;
    }

    public void setCol1List(List<Field> col1List)
    {
        this.col1List = col1List;
    }

    public List<Field> getCol2List()
    {
        return col2List;
    }

    public void setCol2List(List<Field> col2List)
    {
        this.col2List = col2List;
    }
}
