/*
 * Reads and writes record page layouts in the tp_sys_* tables through one shared BaseService and
 * hand-built SQL. createLayoutHeader turns a saved layout into the editor's layoutData JSON, and
 * generateTroughData builds the editor's palette array. On save, modifyLayout deletes the layout's
 * section fields, sections, related-list fields and button links, parses the submitted JSON with
 * generateDataGrid(layoutId, fieldJson, ...) and inserts fresh rows. Ids reach the editor with
 * BTN__, RL__ and PAGE_ prefixes, which are stripped again when stored. Other methods create or
 * clone layout rows, and the profile-based generateDataGrid overloads build the runtime DataGrid
 * of fields, defaults and permitted buttons.
 */
package com.meltevo.platform.layout.generator;

import com.meltevo.dbu.oltp.TpSysButton;
import com.meltevo.dbu.oltp.TpSysLayout;
import com.meltevo.dbu.oltp.TpSysLayoutButton;
import com.meltevo.dbu.oltp.TpSysLayoutSection;
import com.meltevo.dbu.oltp.TpSysLookupFilterCondition;
import com.meltevo.dbu.oltp.TpSysMultiLang;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileField;
import com.meltevo.dbu.oltp.TpSysProfileLayout;
import com.meltevo.dbu.oltp.TpSysRelatedlist;
import com.meltevo.dbu.oltp.TpSysRelatedlistButton;
import com.meltevo.dbu.oltp.TpSysRelatedlistField;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysSectionField;
import com.meltevo.platform.common.service.Currency;
import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.platform.layout.model.CustomBtnProperty;
import com.meltevo.platform.layout.model.DataGrid;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.layout.model.RelatedObject;
import com.meltevo.platform.layout.model.Selection;
import com.meltevo.platform.layout.model.editpage.layoutData.Column;
import com.meltevo.platform.layout.model.editpage.layoutData.LayoutData;
import com.meltevo.platform.layout.model.editpage.layoutData.Related;
import com.meltevo.platform.layout.model.editpage.layoutData.Section;
import com.meltevo.platform.layout.model.editpage.layoutData.SelectableColumn;
import com.meltevo.platform.layout.model.editpage.layoutData.TaggingInfo;
import com.meltevo.platform.layout.model.editpage.troughData.Button;
import com.meltevo.platform.layout.model.editpage.troughData.Field;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Json文件生成
 */
public class LayoutGeneratorUtil {
    /**
     * One BaseService per instance runs the queries, inserts, updates and deletes of these
     * methods. The addOrdering calls made before several queries go to this same object, so an
     * instance carries that ordering request from one call to the next.
     */
    BaseService baseService = new BaseService();


    //调试输出，当前不输出任何内容
    public static void p(Object arg) {
    }


    /**
     * Builds the layoutData JSON for an existing layout from several query groups: the layout's
     * detail buttons, the object's localized label, the sections with their field columns, the
     * shown related lists with their columns, and those lists' buttons. Layout and object ids are
     * spliced straight into the SQL text. Any exception is printed and rethrown unchanged.
     */
    public String createLayoutHeader(TpSysLayout layout) throws Exception {
        String rtnJson = "";

        try {


            LayoutData layoutData = new LayoutData();

            //根据LayoutId,objectId确定布局
            //1.去除的button
            //2.添加的button

            //获得button信息
            List<String> btnRemoveList = new ArrayList<String>();
            List<String> btnAddList = new ArrayList<String>();
            // The left join on tp_sys_layout_button for this layout makes layoutBtnId non-null
            // only for buttons linked to this layout. The link means opposite things by category:
            // modifyLayout stores a link for a revoked standard button and for a custom button
            // that was added, and the loop below reads the links back that way. Row keys arrive in
            // camel case, so the column layout_btn_id is read as layoutBtnId.
            String sql = new StringBuilder(" select t0.id, name, category, t1.id layout_btn_id").append(" from tp_sys_button t0")
                    .append("   left outer join tp_sys_layout_button t1 ")
                    .append("       on t0.id=t1.button_id and t1.layout_id='")
                    .append(layout.getId())
                    .append("'")
                    .append(" where t0.obj_id='")
                    .append(layout.getObjId())
                    .append("' and t0.btn_type='detailBtn'")
                    .append(" order by t0.seq,t1.seq")
                    .toString();
            List<Map> btnList = baseService.queryBySQL(sql);
            for (int i = 0; i < btnList.size(); i++) {
                // Example: a linked standard button with id X goes into the revoked list as
                // BTN__X, a linked custom button Y goes into the added list as plain Y, and an
                // unlinked button of either category goes into neither list. The BTN__ prefix
                // matches the ids generateTroughData gives standard buttons in the palette.
                if ("StandardButton".equals(btnList.get(i).get("category")) && btnList.get(i).get("layoutBtnId") != null) {
                    btnRemoveList.add(new StringBuilder("BTN__").append(btnList.get(i).get("id").toString()).toString());
                } else if ("CustomButton".equals(btnList.get(i).get("category")) && btnList.get(i).get("layoutBtnId") != null) {
                    btnAddList.add((String) btnList.get(i).get("id"));
                }
            }

            layoutData.setButtonsRevoked(btnRemoveList);
            layoutData.setButtonsAdded(btnAddList);

            //Layout Title
            layoutData.setLayoutNameEditable(true);
            layoutData.setShowClearUserLists(true);
            //获取对象在当前语言下的标签
            String objectSQL = "select t1.object_label label " +
                    "  from tp_sys_object  t0 left outer join (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as object_label " +
                    "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                    "         on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "' " +
                    " and t1.type='object' and t1.isdefault='0'  " +
                    " where t0.type='object' and t0.isdefault='1') t1 on t0.id=t1.relation_id " +
                    " where  t0.id='" + layout.getObjId() + "'";

            // The nested multi-lang query pairs the object's default-language row (isdefault 1)
            // with the current language's row (isdefault 0) and falls back to the default label
            // when no translation exists. get(0) below expects the object row to exist: an empty
            // result throws IndexOutOfBoundsException, and a null label is concatenated as the
            // text null.
            List<Map> objectList = baseService.queryBySQL(objectSQL);
            // Both titles are the localized object label, a space, and a message-bundle text. For
            // example, an object labelled Order gives Order followed by the label.detailinfo
            // message here and by the label.example message in the next line.
            layoutData.setLayoutTitle(objectList.get(0).get("label") + " " + LocalUtils.getMessage("label.detailinfo"));
            layoutData.setTitle(objectList.get(0).get("label") + " " + LocalUtils.getMessage("label.example"));

            // Requests seq ascending ordering on the shared baseService before the section query;
            // the SQL below also sorts by t0.seq itself.
            baseService.addOrdering("seq", "asc");
            // Section labels come from a multi-lang row whose country is fixed to en and whose
            // type is layoutsection, not from the current language; when no such row exists, the
            // section's own name is used. Both the inner query and the outer filter restrict the
            // rows to this layout, and the join on id attaches the label to its section row.
            String sectionSQL = "select t0.*,t1.section_label  " +
                    " from tp_sys_layout_section t0 , " +
                    "(" +
                    "select t0.id ,t1.relation_id, case when t1.label_name is null " +
                    " then t0.name " +
                    "  else t1.label_name" +
                    " end as section_label " +
                    " from tp_sys_layout_section t0 left outer join tp_sys_multi_lang t1 " +
                    " on t0.id=t1.relation_id and t1.country='en' " +
                    " and t1.type='layoutsection' " +
                    " where t0.layout_id='" + layout.getId() + "'" +
                    ") t1 " +
                    " where  t0.id = t1.id and layout_id='" + layout.getId() + "' " +
                    " order  by t0.seq asc";

            List<Map> sectionList = baseService.queryBySQL(sectionSQL);
            // Each section row becomes one Section in seq order. showDetailHeader and
            // showEditHeader are true only when detailShow or editShow is the text 1; a null value
            // turns into the text null through String.valueOf and therefore gives false, as does
            // 0.
            for (int i = 0; i < sectionList.size(); i++) {
                Section section = new Section();
                section.setSectionId(String.valueOf(sectionList.get(i).get("id")));
                section.setSectionName(String.valueOf(sectionList.get(i).get("name")));
                section.setLabelKey(String.valueOf(sectionList.get(i).get("sectionLabel")));
                section.setShowDetailHeader(String.valueOf(sectionList.get(i).get("detailShow")).equals("1"));
                section.setShowEditHeader(String.valueOf(sectionList.get(i).get("editShow")).equals("1"));
                // A LinkedHashMap keeps these six category keys in insertion order, so the
                // serialized categoriesAllowed object lists them in this order. Every section in
                // this loop gets the same fixed settings: all six categories allowed, columns
                // changeable, section deletable and sort order v.
                Map map = new LinkedHashMap();
                map.put("Control", true);
                map.put("CustomField", true);
                map.put("CustomSControl", true);
                map.put("EmptySpace", true);
                map.put("Page", true);
                map.put("StandardField", true);
                section.setCategoriesAllowed(map);
                section.setCanChangeColumns(true);
                section.setCanDeleteSection(true);
                section.setSortOrder("v");


                // The first branch takes the section's ordinary fields whose schema row is not
                // deleted and is enabled, plus placeholder rows whose field_id matches
                // '%__Blank%'. The second branch takes embedded detail pages from
                // tp_sys_visualpage and prefixes their id with PAGE_, the form generateTroughData
                // uses for pages and modifyLayout splits apart again. Each branch is ordered by
                // row_index inside its own subquery.
                sql = new StringBuilder(" select * from (")
                        .append(" select t0.id,t0.section_id,t0.field_id,t0.row_index,t0.col_index,t0.required,t0.readonly,t0.seq,t0.iscustompage from tp_sys_section_field t0 ")
                        .append(" left outer join tp_sys_schemetable t1 ")
                        .append("  on t0.field_id=t1.id where section_id='")
                        .append(sectionList.get(i).get("id"))
                        .append("'")
                        .append(" and ((t1.is_deleted = '0' and t1.field_state='enable') or t0.field_id like '%__Blank%') ")
                        .append(" order by row_index asc)")
                        .append(" union all ")
                        .append(" select * from ( select t2.id,t2.section_id,'PAGE_'||t2.field_id,t2.row_index,t2.col_index,t2.required,t2.readonly,t2.seq,t2.iscustompage from tp_sys_section_field t2,tp_sys_visualpage v")
                        .append(" where t2.field_id = v.id and v.page_type='detailEmbed' and t2.section_id = '")
                        .append(sectionList.get(i).get("id"))
                        .append("'")
                        .append(" and t2.iscustompage='1'  order by t2.row_index asc)")
                        .toString();

                List<TpSysSectionField> fieldList = new ArrayList<TpSysSectionField>();
                List<Map> fieldList_ = baseService.queryBySQL(sql);
                for (Map record : fieldList_) {
                    // Each result map is converted to a TpSysSectionField bean, so the column
                    // loops below can use typed getters such as getColIndex, getReadonly and
                    // getRequired.
                    fieldList.add((TpSysSectionField) BeanUtils.mapToBean(record, TpSysSectionField.class));
                }

                // cols is parsed from its text form. Only 1 and 2 are handled below, so any other
                // value leaves the section without column lists. A null cols becomes the text null
                // and makes parseInt throw NumberFormatException.
                int cols = Integer.parseInt(String.valueOf(sectionList.get(i).get("cols")));

                if (cols == 1) {
                    List<Column> col1List = new ArrayList<Column>();
                    for (int j = 0; j < fieldList.size(); j++) {
                        Column col1 = new Column();
                        col1.setId(fieldList.get(j).getFieldId());
                        // A single-column section takes every field in query order. Here readonly
                        // and required are true for any value other than the exact text 0, and a
                        // null value throws NullPointerException because equals is called on it.
                        if (fieldList.get(j).getReadonly().equals("0")) {
                            col1.setReadonly(false);
                        } else {
                            col1.setReadonly(true);
                        }
                        if (fieldList.get(j).getRequired().equals("0")) {
                            col1.setRequired(false);
                        } else {
                            col1.setRequired(true);
                        }

                        col1List.add(col1);
                    }
                    section.addColumns(col1List);
                } else if (cols == 2) {
                    List<Column> col1List = new ArrayList<Column>();

                    List<Column> col2List = new ArrayList<Column>();
                    for (int j = 0; j < fieldList.size(); j++) {
                        // A two-column section is filled in two passes over the same field list:
                        // the first pass keeps colIndex 1 and the second keeps colIndex 2, each
                        // preserving query order. A null colIndex throws NullPointerException on
                        // intValue.
                        if (fieldList.get(j).getColIndex().intValue() == 1) {
                            Column col1 = new Column();
                            col1.setId(fieldList.get(j).getFieldId());
                            // In this branch null counts as false: readonly is true only for a
                            // non-null value other than 0, so 1 gives true while null and 0 give
                            // false. The same rule is applied to required just below and to both
                            // flags in the right-column pass.
                            if (!"0".equals(fieldList.get(j).getReadonly()) && fieldList.get(j).getReadonly() != null) {
                                col1.setReadonly(true);
                            } else {
                                col1.setReadonly(false);
                            }

                            if (!"0".equals(fieldList.get(j).getRequired()) && fieldList.get(j).getRequired() != null) {
                                col1.setRequired(true);
                            } else {
                                col1.setRequired(false);
                            }


                            col1List.add(col1);
                        }
                    }

                    // The left column is added before the right, so the JSON columns array holds
                    // the left column at index 0 and the right at index 1; generateDataGrid reads
                    // columns 0 and 1 back in that same order when the layout is posted.
                    section.addColumns(col1List);
                    for (int j = 0; j < fieldList.size(); j++) {
                        if (fieldList.get(j).getColIndex().intValue() == 2) {
                            Column col2 = new Column();
                            col2.setId(fieldList.get(j).getFieldId());
                            if (!"0".equals(fieldList.get(j).getReadonly()) && fieldList.get(j).getReadonly() != null) {
                                col2.setReadonly(true);
                            } else {
                                col2.setReadonly(false);
                            }
                            if (!"0".equals(fieldList.get(j).getRequired()) && fieldList.get(j).getRequired() != null) {
                                col2.setRequired(true);
                            } else {
                                col2.setRequired(false);
                            }


                            col2List.add(col2);
                        }
                    }
                    section.addColumns(col2List);

                }
                layoutData.addSection(section);
            }
            // Tagging info, palette class, layout name and an empty namespace prefix complete the
            // header; apart from the layout name these values are constants.
            TaggingInfo taggingInfo = new TaggingInfo();
            layoutData.setTaggingInfo(taggingInfo);
            layoutData.setPaletteClass("listRelatedObject Custom17Block");
            layoutData.setLayoutName(layout.getName());
            layoutData.setNamespacePrefix("");
            // Only related lists with is_show 1 are placed in the header, in seq order. Hidden
            // lists still appear in the palette built by generateTroughData, whose related-list
            // query has no is_show filter.
            sql = new StringBuilder("select id,obj_id,order_dir,order_field from tp_sys_relatedlist")
                    .append(" where layout_id='")
                    .append(layout.getId())
                    .append("' and is_show='1'")
                    .append(" order by seq asc").toString();
            List<Map> list = baseService.queryBySQL(sql);
            // Column rows for the layout's related lists come from one query and are matched to
            // their list in the loop below by t1.id. The plain join with tp_sys_multi_lang on the
            // current country drops a field that has no label row for that language, so such a
            // field becomes neither a selectable nor a customized column.
            sql = new StringBuilder("select t1.id,t3.id as field_id,t3.schemefield_name as name,t3.schemefield_type as type,t4.label_name ")
                    .append(" from tp_sys_relatedlist t1,tp_sys_relatedlist_field t2,tp_sys_schemetable t3,tp_sys_multi_lang t4 ")
                    .append("where t1.id=t2.relatedlist_id ")
                    .append("and t2.field_id=t3.id ")
                    .append("and t3.id=t4.relation_id ")
                    .append("and t4.country='")
                    .append(LocalUtils.getCurrentLanguage())
                    .append("' and type='field'")
                    .append(" and t1.layout_id='")
                    .append(layout.getId())
                    .append("'")
                    .append(" and t3.is_deleted='0'")
                    .append(" order by t2.seq asc")
                    .toString();
            List<Map> fieldList = baseService.queryBySQL(sql);
            // Loads the list buttons of the objects behind the shown related lists, each row
            // carrying relatedlist_id when a tp_sys_relatedlist_button row links it; a button
            // linked to several lists yields one row per link. QueryUtils.convertListToIn builds
            // the IN list from the objId values of the related-list rows.
            sql = new StringBuilder(" select t0.id, t0.name,t0.obj_id, t0.category, t1.relatedlist_id")
                    .append(" from TP_SYS_BUTTON t0 left ")
                    .append("     outer join  TP_SYS_RELATEDLIST_BUTTON t1 ")
                    .append(" \ton t0.id = t1.btn_id where t0.btn_type='listBtn' and t0.obj_id in")
                    .append(QueryUtils.convertListToIn(list, "objId"))
                    .toString();
            List<Map> relatedlistBtnList = baseService.queryBySQL(sql);
            // Each shown related list becomes a Related whose id is RL__ plus its row id, the same
            // prefix generateTroughData uses for palette lists and modifyLayout strips before
            // storing. applyToOtherLayoutsInitData is set to an empty map for each list.
            for (int i = 0; i < list.size(); i++) {
                Related related = new Related();
                related.setId(new StringBuilder("RL__").append(list.get(i).get("id").toString()).toString());
                Map map = new HashMap();
                related.setApplyToOtherLayoutsInitData(map);
                List<String> customizedColumns = new ArrayList<String>();
                for (int j = 0; j < fieldList.size(); j++) {
                    // A field row belongs to this list when its id, which is the related list id
                    // t1.id, equals the list's id. A match becomes a sortable selectable column
                    // and, in the same order, a customized column id.
                    if (fieldList.get(j).get("id").toString().equals(list.get(i).get("id").toString())) {
                        SelectableColumn selectableColumn = new SelectableColumn();
                        selectableColumn.setFilterColumn(fieldList.get(j).get("fieldId").toString());
                        selectableColumn.setLabel(fieldList.get(j).get("labelName").toString());
                        selectableColumn.setSortable(true);
                        selectableColumn.setType(fieldList.get(j).get("type").toString());
                        related.addSelectableColumn(selectableColumn);
                        customizedColumns.add(fieldList.get(j).get("fieldId").toString());
                    }
                }
                related.setCustomizedColumns(customizedColumns);
                Map stdBtns = new HashMap();
                List<String> customBtns = new ArrayList<String>();
                for (Map relatedlistBtn : relatedlistBtnList) {
                    // Buttons are considered only for the list's own object and only when their
                    // link row names this list id. For custom buttons the link means the button
                    // was added, mirroring modifyLayout, which inserts link rows for revoked
                    // standard buttons and for added custom buttons. stdBtns maps each revoked
                    // button id to true, and generateDataGrid later reads only the keys of that
                    // object.
                    if (list.get(i).get("objId").equals(relatedlistBtn.get("objId"))) {
                        if (relatedlistBtn.get("relatedlistId") != null && "StandardButton".equals(relatedlistBtn.get("category")) && relatedlistBtn.get("relatedlistId").equals(list.get(i).get("id"))) {
                            //如果relatedlistBtn.get("relatedlistId")有值，那么表示此relatedlist该按钮是不被选中的。
                            //如果为null，表示该按钮时被选中的。
                            stdBtns.put(relatedlistBtn.get("id"), true);
                        }
                        if (relatedlistBtn.get("relatedlistId") != null && relatedlistBtn.get("relatedlistId").equals(list.get(i).get("id")) && "CustomButton".equals(relatedlistBtn.get("category"))) {
                            customBtns.add((String) relatedlistBtn.get("id"));
                        }
                    }
                }
                related.setStdListButtonsRevoked(stdBtns);
                related.setCustomListButtonsAdded(customBtns);
                // A null orderField becomes an empty sort column, and sortDesc is true only for
                // the exact text desc, so asc, null or upper-case DESC all give false.
                related.setSortColumn(list.get(i).get("orderField") == null ? "" : (String) list.get(i).get("orderField"));
                related.setSortDesc("desc".equals((String) list.get(i).get("orderDir")));
                layoutData.addRelated(related);
            }
            // json-lib's JSONObject.fromObject turns the LayoutData bean graph into a JSON object
            // through its bean properties.
            rtnJson = JSONObject.fromObject(layoutData).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // The caught exception is rethrown as it is after printing, so this catch only adds a
            // stack trace to the output.
            throw e;
        }


        return rtnJson;
    }


    /**
     * Returns a hand-built JSON array of palette items for the layout editor: detail buttons, then
     * object fields, then the layout's related lists, then embedded detail pages. Each item is
     * serialized with JSONObject.fromObject and appended with a trailing comma, which is trimmed
     * at the end. profileId only decides which fields are marked always read-only.
     */
    public String generateTroughData(String profileId, String objid, String layoutId) throws Exception {
        String rtnJson = "[";
        baseService.addOrdering("seq", "asc");
        // Button labels fall back from the current-language translation to the default-language
        // label, then to the button's own label column when no multi-lang row exists. The left
        // join on tp_sys_layout_button only supplies the layout's link seq for ordering; it
        // filters out no buttons.
        String btnSQL = "select case when t1.btn_label is null then t0.label else t1.btn_label end as btn_label ,t0.*  " +
                "from tp_sys_button t0 left outer join  (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as btn_label " +
                "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                "         on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "' " +
                " and t1.type='button' and t1.isdefault='0'  " +
                " where t0.type='button' and t0.isdefault='1') t1 on t0.id=t1.relation_id " +
                " left outer join tp_sys_layout_button t2 on t2.button_id=t0.id" +
                " and t2.layout_id = '" + layoutId + "'" +
                "  where  obj_id='" + objid + "' and  t0.visible='1' and t0.btn_type='detailBtn' " +
                " order by t2.seq ";
        List<Map> btnList = baseService.queryBySQL(btnSQL);
        // Counter for standard buttons only. With standard A, custom B and standard C in query
        // order, A gets order 0 and id BTN__A, B keeps plain id B and no order, and C gets order 1
        // and id BTN__C.
        int index = 0;

        for (int i = 0; i < btnList.size(); i++) {
            Button btn = new Button();

            if ("CustomButton".equals(btnList.get(i).get("category"))) {
                btn.setId(String.valueOf(btnList.get(i).get("id")));
            } else {
                btn.setId(new StringBuilder().append("BTN__").append(btnList.get(i).get("id")).toString());
                btn.setBtnOrder(index++);
            }

            btn.setLabel(String.valueOf(btnList.get(i).get("btnLabel")));
            btn.setCategory(String.valueOf(btnList.get(i).get("category")));
            btn.setRemovable(true);
            btn.setName(String.valueOf(btnList.get(i).get("name")));
            btn.setDisplayCategory("Button");
            // Each serialized item is followed by a comma; the last comma is removed before the
            // closing bracket is added.
            rtnJson += JSONObject.fromObject(btn) + ",";
        }
        // Selects the object's fields that are enabled and not deleted, minus id, createdate,
        // lastmodifydate and six fields named by fixed ids. The join with the multi-lang subquery
        // is an inner join, so a field without a default-language label row is left out of the
        // palette. Results are sorted by the localized label.
        String sql = new StringBuilder(" select t0.*,t1.label_name as label from tp_sys_schemetable t0, ")
                .append("(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name ")
                .append("  from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 ")
                .append("   on t0.relation_id=t1.relation_id and t1.country='")
                .append(LocalUtils.getCurrentLanguage())
                .append("' and t1.type='field' and t1.isdefault='0'")
                .append("  where t0.type='field' and t0.isdefault='1') t1")
                .append(" where t0.id=t1.relation_id and t0.schemetable_id='")
                .append(objid)
                .append("'")
                .append(" and t0.schemefield_name not in('id','createdate','lastmodifydate')")
                .append(" and t0.is_deleted='0'")
                .append(" and t0.field_state='enable'")
                .append(" and t0.id !='ffe2014061332890r82D'")
                .append(" and t0.id !='ffe2014061332890b81D'")
                .append(" and t0.id !='ffe4102061332890b81D'")
                .append(" and t0.id !='ffe4102061332890r82D'")
                .append(" and t0.id !='ffe2014085532x90C8YM'")
                .append(" and t0.id !='ffe4102085532x90C8YM'")
                .append(" order by label")
                .toString();
        List<Map> fieldList = baseService.queryBySQL(sql);

        // Profile rows for this profile and object that are both visible and read-only; their
        // field ids mark palette fields that the editor must keep read-only and not required.
        sql = new StringBuilder("(select field_id from tp_sys_profile_field where profile_id='")
                .append(profileId)
                .append("' ")
                .append(" and obj_id='")
                .append(objid)
                .append("' and visible='1' and readonly='1')")
                .toString();
        List<Map> readonlyFieldList = baseService.queryBySQL(sql);
        // Nested scan: each field is compared with each read-only profile row until the first
        // match. The markers are put into the row maps themselves and read back as presence flags
        // in the next loop.
        for (int i = 0; i < fieldList.size(); i++) {
            for (int j = 0; j < readonlyFieldList.size(); j++) {
                if (readonlyFieldList.get(j).get("fieldId").equals(fieldList.get(i).get("id"))) {
                    fieldList.get(i).put("alwaysReadonly", true);
                    fieldList.get(i).put("alwaysNotRequired", true);
                    break;
                }
            }

            // The name field and any field of type M are forced to be required and displayed; a
            // field can carry both the read-only and the required markers when it matches both
            // rules.
            if ("name".equals(fieldList.get(i).get("schemefieldName"))) {
                fieldList.get(i).put("alwaysRequired", true);
                fieldList.get(i).put("alwaysDisplayed", true);
            }
            if ("M".equals(fieldList.get(i).get("schemefieldType"))) {
                fieldList.get(i).put("alwaysRequired", true);
                fieldList.get(i).put("alwaysDisplayed", true);
            }
        }
        for (int i = 0; i < fieldList.size(); i++) {
            Field field = new Field();
            // A marker key present in the row counts as true and an absent one as false.
            // alwaysNotRequired is read from the alwaysReadonly key, which matches the loop above,
            // where both markers are set together.
            field.setAlwaysDisplayed(fieldList.get(i).get("alwaysDisplayed") != null);
            field.setAlwaysRequired(fieldList.get(i).get("alwaysRequired") != null);
            field.setId((String) fieldList.get(i).get("id"));
            field.setType((String) fieldList.get(i).get("schemefieldType"));
            field.setAlwaysReadonly(fieldList.get(i).get("alwaysReadonly") != null);
            field.setAlwaysNotRequired(fieldList.get(i).get("alwaysReadonly") != null);
            field.setLabel((String) fieldList.get(i).get("label"));
            field.setName((String) fieldList.get(i).get("schemefieldName"));
            field.setDisplayCategory("Field");
            field.setCategory("CustomField");
            // A Z field takes its expressionType as its type before the N check runs, so a Z field
            // whose expression type is N also gets sample data.
            if ("Z".equals(field.getType())) {
                field.setType((String) fieldList.get(i).get("expressionType"));
            }
            if ("N".equals(field.getType())) {
                // Sample data is 890 followed by a point and decimalPlaces zeros: decimalPlaces 2
                // gives 890.00, while 0, null or an empty value gives 890. A non-numeric value
                // throws NumberFormatException from parseInt.
                int dotNum = 0;
                String decimalPlaces = (String) fieldList.get(i).get("decimalPlaces");
                if (decimalPlaces != null && !decimalPlaces.equals("")) {
                    dotNum = Integer.parseInt(decimalPlaces);
                }
                String str = "";
                for (int j = 0; j < dotNum; j++) {
                    if (j == 0) {
                        str = str + ".";
                    }
                    str = str + "0";
                }
                field.setSampleData("890" + str);
            }
            rtnJson += JSONObject.fromObject(field) + ",";
        }

        //继续拼接relatedlist的json数据
        baseService.addOrdering("name", "asc");
        // Selects the layout's related lists, shown or hidden, naming each from the
        // current-language translation, then the default-language label, then the list's own name.
        // The palette therefore also offers lists that createLayoutHeader leaves out because their
        // is_show is 0.
        String relateListSQL = "SELECT  t0.id, t0.order_field, case when t1.name is null then t0.name else t1.name end as name, t0.seq, t0.relatedlist_type, t0.obj_id, t0.layout_id, t0.field_id, t0.order_dir, t0.is_show FROM tp_sys_relatedlist t0 left outer join " +
                "(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as name " +
                "  from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "' and t1.type='relatedlist' and t1.isdefault='0'  " +
                " where t0.type='relatedlist' and t0.isdefault='1') t1 on t0.id=t1.relation_id " +
                "WHERE  t0.layout_id = '" + layoutId + "'  " +
                "ORDER BY name ";

        List<Map> tpSysRelatedlist = baseService.queryBySQL(relateListSQL);


        // For each object that has a lookup field pointing at objid, fetches that object's name
        // field with its localized label. The row key id holds the object id t0.id, which is how
        // the loop below matches a row against a related list's objId.
        sql = new StringBuilder(" select t0.id,t0.label,t1.id as field_id,t1.schemefield_type,t2.label_name" +
                " from tp_sys_object t0,tp_sys_schemetable t1, (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " +
                "  from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "' and t1.type='field' and t1.isdefault='0'" +
                "  where t0.type='field' and t0.isdefault='1') t2 " +
                "where t0.id=t1.schemetable_id" +
                " and t1.id=t2.relation_id" +
                " and t1.schemetable_id in" +
                "(select schemetable_id from tp_sys_schemetable where lookup_obj='")
                .append(objid)
                .append("')")
                .append(" and t1.schemefield_name='name'")
                .append(" and t1.is_deleted='0'")
                .toString();

        List<Map> relatedlistField = baseService.queryBySQL(sql);


        // List buttons of the related-list objects, labelled with the same translation fallback as
        // the detail buttons and sorted by label.
        String relateListBtn = "select case when t1.btn_label is null then t0.label else t1.btn_label end as btn_label ,t0.* " +
                "  from tp_sys_button t0 left outer join  (select t0.relation_id, " +
                " case when t1.label_name is null " +
                "       then t0.label_name " +
                "       else t1.label_name end as btn_label " +
                "         from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                "    on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='button' and t1.isdefault='0' " +
                "   " +
                " where t0.type='button' and t0.isdefault='1') t1 " +
                " on t0.id=t1.relation_id " +
                " where t0.btn_type = 'listBtn' and t0.obj_id in " +
                QueryUtils.convertListToIn(tpSysRelatedlist, "objId") +
                " order by btn_label ";
        List<Map> listBtns = baseService.queryBySQL(relateListBtn);


        for (int i = 0; i < tpSysRelatedlist.size(); i++) {
            Map relateList = new HashMap();
            List<Map> stdBtns = new ArrayList();
            List<Map> cusBtns = new ArrayList();
            // Buttons of the list's object are split by category into standard and custom lists;
            // continue skips the custom check once a button has been placed as standard.
            // isDefaultOff is false for both kinds.
            for (Map btn : listBtns) {
                if (tpSysRelatedlist.get(i).get("objId").equals(btn.get("objId"))) {
                    if ("StandardButton".equals(btn.get("category"))) {
                        Map button = new HashMap();
                        button.put("label", btn.get("btnLabel"));
                        //发现id是系统自动分配的 ，所以这里还是使用btn的id。
                        button.put("id", btn.get("id"));
                        button.put("isCustom", false);
                        button.put("isDefaultOff", false);
                        stdBtns.add(button);
                        continue;
                    }
                    if ("CustomButton".equals(btn.get("category"))) {
                        Map button = new HashMap();
                        button.put("label", btn.get("btnLabel"));
                        button.put("id", btn.get("id"));
                        button.put("isCustom", true);
                        button.put("isDefaultOff", false);
                        cusBtns.add(button);
                    }
                }
            }
            relateList.put("stdListButtons", stdBtns);
            relateList.put("customListButtons", cusBtns);
            relateList.put("label", tpSysRelatedlist.get(i).get("name"));
            relateList.put("isSortCustomizable", true);
            // The RL__ prefix gives these ids the same form createLayoutHeader uses for the lists
            // already placed on the layout.
            relateList.put("id", new StringBuilder().append("RL__").append(tpSysRelatedlist.get(i).get("id")).toString());


            relateList.put("category", "CustomRelatedList");


            List<String> defaultColumns = new ArrayList();
            List<Map> selectableColumns = new ArrayList();
            for (int j = 0; j < relatedlistField.size(); j++) {
                // The default columns are the name fields found above for this list's object.
                // Example: one matching name field row gives defaultColumns with that one id,
                // which also becomes nameColumn; with no match the list stays empty and nameColumn
                // is not set.
                if (relatedlistField.get(j).get("id").toString().equals(tpSysRelatedlist.get(i).get("objId"))) {
                    defaultColumns.add(relatedlistField.get(j).get("fieldId").toString());
                    Map selectableColumn = new HashMap();
                    selectableColumn.put("filterColumn", relatedlistField.get(j).get("fieldId").toString());
                    selectableColumn.put("label", relatedlistField.get(j).get("labelName").toString());
                    selectableColumn.put("isSortable", true);
                    selectableColumn.put("type", relatedlistField.get(j).get("schemefieldType").toString());
                    selectableColumns.add(selectableColumn);
                }
            }
            relateList.put("defaultColumns", defaultColumns);

            if (defaultColumns.size() > 0) {
                relateList.put("nameColumn", defaultColumns.get(0));
            }

            List in = new ArrayList();
            relateList.put("columnsLoaded", false);
            relateList.put("displayCategory", "RelatedList");
            relateList.put("listCustomizable", true);
            relateList.put("selectableColumns", selectableColumns);
            rtnJson += JSONObject.fromObject(relateList) + ",";

        }

        // Every embedded detail page is offered, independent of objid or layoutId, with id PAGE_
        // plus its page id; name and label both carry the page label.
        String pagesql = "select v.id,v.label from tp_sys_visualpage v where v.page_type='detailEmbed'";
        List<Map> pagelist = baseService.queryBySQL(pagesql);
        if (pagelist != null && pagelist.size() > 0) {
            for (int k = 0; k < pagelist.size(); k++) {
                Map pagemap = new HashMap();
                pagemap.put("category", "CustomPage");
                pagemap.put("displayCategory", "CustomPage");
                pagemap.put("id", new StringBuilder().append("PAGE_").append(pagelist.get(k).get("id")).toString());
                pagemap.put("name", pagelist.get(k).get("label"));
                pagemap.put("label", pagelist.get(k).get("label"));
                rtnJson += JSONObject.fromObject(pagemap) + ",";
            }
        }

        //去掉最后一个逗号
        rtnJson = rtnJson.substring(0, rtnJson.length() - 1);
        // Example: the text [{a},{b}, becomes [{a},{b}] after the final character is dropped and
        // the bracket appended.
        rtnJson = rtnJson + "]";


        return rtnJson;
    }


//生成组件

    /**
     * @param layoutId 布局id
     * @param fieldJson 页面提交的布局json
     * @param profileFieldList 简档字段的可见与只读设置
     * @return 布局的datagrid
     */
    public DataGrid generateDataGrid(String layoutId, String fieldJson, List<TpSysProfileField> profileFieldList) throws Exception {
        // Parses the editor's submitted layout JSON into a DataGrid without writing any table.
        // Buttons are split into kept and revoked by comparing the object's visible buttons with
        // buttonsRevoked and buttonsAdded, sections become Selections with left and right field
        // lists filtered by profileFieldList, and relatedLists become RelatedObjects. The keys
        // sections, layoutName, buttonsRevoked, buttonsAdded and relatedLists are read without
        // defaults. The p calls output nothing, but their arguments are still built.
        p(fieldJson);
        JSONObject json = JSONObject.fromObject(fieldJson);
        JSONArray sections = (JSONArray) json.get("sections");
        DataGrid dataGrid = new DataGrid();
        dataGrid.setLayoutId(layoutId);
        dataGrid.setLayoutName(json.getString("layoutName"));
        // Every visible button of the layout's object, found through the layout row; the rows are
        // mapped to TpSysButton beans so they can be compared by id and category.
        String sql = new StringBuilder("select * from tp_sys_button where obj_id=(select obj_id from tp_sys_layout where id='")
                .append(layoutId)
                .append("') and visible='1'")
                .toString();
        List<Map> btnMapList = baseService.queryBySQL(sql);
        List<TpSysButton> btnList = new ArrayList();
        for (Map btn : btnMapList) {
            btnList.add((TpSysButton) BeanUtils.mapToBean(btn, TpSysButton.class));
        }


        for (int i = 0; i < btnList.size(); i++) {
            boolean flag = true;
            boolean flag2 = false;
            // A standard button is revoked when BTN__ plus its id appears in buttonsRevoked, and
            // kept otherwise. Example: buttonsRevoked [BTN__7] with standard buttons 7 and 8
            // revokes 7 and keeps 8.
            if ("StandardButton".equals(btnList.get(i).getCategory())) {
                for (int j = 0; j < json.getJSONArray("buttonsRevoked").size(); j++) {
                    if (new StringBuilder("BTN__").append(btnList.get(i).getId()).toString().equals(json.getJSONArray("buttonsRevoked").getString(j))) {
                        flag = false;
                        //如果这个按钮在移除列表里，则执行赋值
                        dataGrid.addButtonsRevoked(btnList.get(i));
                        break;
                    }
                }
                if (flag) {
                    //遍历revoke列表，如果没有，则说明他没有在revoked列表中
                    dataGrid.addButton(btnList.get(i));
                }
            }

            // A custom button is compared by its plain id. When buttonsAdded does not name it, it
            // is recorded as revoked, so modifyLayout writes no link for it. A listed custom
            // button is not added here; the next loop adds it in editor order.
            if ("CustomButton".equals(btnList.get(i).getCategory())) {
                for (int j = 0; j < json.getJSONArray("buttonsAdded").size(); j++) {
                    if (btnList.get(i).getId().equals(json.getJSONArray("buttonsAdded").getString(j))) {
                        flag2 = true;
                        break;
                    }
                }
                if (!flag2) {
                    dataGrid.addButtonsRevoked(btnList.get(i));
                }
            }

        }

        // Buttons named in buttonsAdded are appended in the order of that array, after the kept
        // standard buttons; modifyLayout numbers the custom button seq from this order.
        for (int j = 0; j < json.getJSONArray("buttonsAdded").size(); j++) {
            for (int k = 0; k < btnList.size(); k++) {
                if (btnList.get(k).getId().equals(json.getJSONArray("buttonsAdded").getString(j))) {
                    dataGrid.addButton(btnList.get(k));
                }
            }
        }
        List<FieldProperty> col1List = new ArrayList<FieldProperty>();
        for (int k = 0; k < sections.size(); k++) {
            p(LocalUtils.getMessage("label.sectionpart") + (k + 1) + "：" + sections.getJSONObject(k).get("sectionName"));
            Selection selection = new Selection();
            // Selection ids are positional, selection0, selection1 and so on; they are not section
            // row ids, and modifyLayout does not use them.
            selection.setId("selection" + k);
            selection.setName(sections.getJSONObject(k).get("sectionName") + "");
            selection.setEditShow(sections.getJSONObject(k).getBoolean("showEditHeader"));
            selection.setDetailShow(sections.getJSONObject(k).getBoolean("showDetailHeader"));
            // columns[0] is the left column and must exist; a second array makes the section
            // two-column. Example: columns [[a,b],[c]] gives colNum 2, while [[a,b]] gives colNum
            // 1.
            JSONArray col_1 = sections.getJSONObject(k).getJSONArray("columns").getJSONArray(0);//左列
            JSONArray col_2 = null;//右列
            if (sections.getJSONObject(k).getJSONArray("columns").size() > 1) {
                col_2 = sections.getJSONObject(k).getJSONArray("columns").getJSONArray(1);
            }
            if (col_2 != null) {
                selection.setColNum(2);
            } else {
                selection.setColNum(1);
            }
            p(LocalUtils.getMessage("label.thefirst"));
            for (int i = 0; i < col_1.size(); i++) {
                FieldProperty field = new FieldProperty();
                //左列默认非readonly，在下面的循环中根据简档设置查值
                field.setReadonly("0");
                boolean flag = true;//visable
                // Profile rows for the field decide visibility first: visible 0 drops the field,
                // otherwise readonly 1 marks it read-only. modifyLayout passes an empty profile
                // list, so there every submitted field is kept and starts as not read-only.
                for (int j = 0; j < profileFieldList.size(); j++) {
                    if (profileFieldList.get(j).getFieldId().equals(col_1.getJSONObject(i).getString("id"))) {
                        if (profileFieldList.get(j).getVisible().equals("0")) {
                            flag = false;
                        } else if (profileFieldList.get(j).getReadonly().equals("1")) {
                            field.setReadonly("1");
                            //可见，且只有只读才能赋值
                        }

                    }
                }
                if (flag) {
                    JSONObject staticData = col_1.getJSONObject(i).getJSONObject("staticData");
                    field.setId((String) col_1.getJSONObject(i).get("id"));
                    // required is copied as 1 or 0 from the JSON Boolean, and a missing key gives
                    // 0.
                    if (col_1.getJSONObject(i).get("required") != null) {
                        field.setRequired(((Boolean) col_1.getJSONObject(i).get("required") ? "1" : "0"));
                    } else {
                        field.setRequired("0");
                    }
                    // A read-only mark from the profile is kept over the JSON value; when the JSON
                    // has no readonly key, the result is 0 regardless of the profile mark.
                    if (col_1.getJSONObject(i).get("readonly") != null) {
                        if (!field.getReadonly().equals("1")) {
                            field.setReadonly(((Boolean) col_1.getJSONObject(i).get("readonly") ? "1" : "0"));
                        }
                    } else {
                        field.setReadonly("0");
                    }
                    // Label, type and name fall back to empty text; edittype is copied only when a
                    // type is present, and a missing name also clears the label.
                    if (staticData.get("label") != null) {
                        field.setLabel(staticData.getString("label"));
                    } else {
                        field.setLabel("");
                    }
                    if (staticData.get("type") != null) {
                        field.setType(staticData.getString("type"));
                        field.setEdittype((String) staticData.get("edittype"));
                    } else {
                        field.setType("");
                    }
                    if (staticData.get("name") != null) {
                        field.setName(staticData.getString("name"));
                    } else {
                        field.setName("");
                        field.setLabel("");
                    }
                    if (field.getType().equals("Y")) {
                        field.setTypeArgs("a01");
                    }


                    p(field.getLabel());
                    selection.addCol1Field(field);
                }

            }
            // The right column is optional and goes through the same profile filtering and the
            // same copying of required, readonly, label, type and name as the left column.
            if (col_2 != null) {
                p(LocalUtils.getMessage("label.thesecond"));
                for (int i = 0; i < col_2.size(); i++) {
                    FieldProperty field = new FieldProperty();
                    field.setReadonly("0");
                    boolean flag = true;//visable
                    for (int j = 0; j < profileFieldList.size(); j++) {
                        if (profileFieldList.get(j).getFieldId().equals(col_2.getJSONObject(i).getString("id"))) {
                            if (profileFieldList.get(j).getVisible().equals("0")) {
                                flag = false;
                            } else if (profileFieldList.get(j).getReadonly().equals("1")) {
                                field.setReadonly("1");
                                //可见，且只有只读才能赋值
                            }

                        }
                    }
                    if (flag) {
                        JSONObject staticData = col_2.getJSONObject(i).getJSONObject("staticData");
                        field.setId((String) col_2.getJSONObject(i).get("id"));
                        if (staticData.get("label") != null) {
                            field.setLabel(staticData.getString("label"));
                        } else {
                            field.setLabel("");
                        }
                        if (staticData.get("type") != null) {
                            field.setType(staticData.getString("type"));
                            field.setEdittype((String) staticData.get("edittype"));
                        } else {
                            field.setType("");
                        }
                        if (staticData.get("name") != null) {
                            field.setName(staticData.getString("name"));
                        } else {
                            field.setName("");
                            field.setLabel("");
                        }
                        if (col_2.getJSONObject(i).get("required") != null) {
                            field.setRequired(((Boolean) col_2.getJSONObject(i).get("required") ? "1" : "0"));
                        } else {
                            field.setRequired("0");
                        }
                        if (col_2.getJSONObject(i).get("readonly") != null) {

                            if (!field.getReadonly().equals("1")) {
                                field.setReadonly(((Boolean) col_2.getJSONObject(i).get("readonly") ? "1" : "0"));
                            }
                        } else {
                            field.setReadonly("0");
                        }
                        field.getType().equals("Y");

                        p(field.getLabel());
                        selection.addCol2Field(field);
                    }
                }
            }
            // The row count is the longer column: 3 left fields and 5 right fields give rowNum 5.
            int col1Rows = selection.getCol1List().size();
            int col2Rows = selection.getCol2List().size();
            if (col1Rows >= col2Rows) {
                selection.setRowNum(col1Rows);
            } else {
                selection.setRowNum(col2Rows);
            }
            dataGrid.addSelection(selection);
        }
        p(fieldJson);
        // Each submitted related list keeps its RL__ id. The instanceof checks below let
        // customizedColumns, applyToOtherLayoutsData, stdListButtonsRevoked,
        // customListButtonsAdded and sortDesc be absent or of another type, while sortColumn is
        // read with getString and must be present.
        JSONArray relatedArray = json.getJSONArray("relatedLists");
        for (int i = 0; i < relatedArray.size(); i++) {
            RelatedObject related = new RelatedObject();
            related.setId(relatedArray.getJSONObject(i).getString("id"));
            p("customizedColumns:" + relatedArray.getJSONObject(i).get("customizedColumns"));
            if (relatedArray.getJSONObject(i).get("customizedColumns") instanceof JSONArray) {
                JSONArray customizedColumns = relatedArray.getJSONObject(i).getJSONArray("customizedColumns");
                for (int j = 0; j < customizedColumns.size(); j++) {
                    FieldProperty field = new FieldProperty();
                    field.setId(customizedColumns.getString(j));
                    related.addFieldProperty(field);
                }
            }
            if (relatedArray.getJSONObject(i).get("applyToOtherLayoutsData") instanceof JSONObject) {
                JSONObject otherLayout = relatedArray.getJSONObject(i).getJSONObject("applyToOtherLayoutsData");
                // applyToOtherLayoutsData is copied key by key into a map from layout key to
                // Boolean.
                Iterator it = otherLayout.keys();
                Map<String, Boolean> map = new HashMap();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    map.put(key, otherLayout.getBoolean(key));
                }
                related.setApplyToOtherLayoutsData(map);
            }
            // Only the keys of stdListButtonsRevoked are used, as revoked button ids; their values
            // are ignored, matching createLayoutHeader, which writes true for each. isNullObject
            // guards against a JSON null in that position.
            if (relatedArray.getJSONObject(i).get("stdListButtonsRevoked") instanceof JSONObject) {
                JSONObject stdBtnRevoked = relatedArray.getJSONObject(i).getJSONObject("stdListButtonsRevoked");
                if (!stdBtnRevoked.isNullObject()) {
                    Iterator it = stdBtnRevoked.keys();
                    while (it.hasNext()) {
                        CustomBtnProperty btn = new CustomBtnProperty();
                        btn.setId((String) it.next());
                        related.addStdBtnRevoked(btn);
                    }
                }
            }
            if (relatedArray.getJSONObject(i).get("customListButtonsAdded") instanceof JSONArray) {
                JSONArray customBtns = relatedArray.getJSONObject(i).getJSONArray("customListButtonsAdded");
                if (customBtns != null) {
                    for (int j = 0; j < customBtns.size(); j++) {
                        CustomBtnProperty btn = new CustomBtnProperty();
                        btn.setId(customBtns.getString(j));
                        related.addCustomBtn(btn);
                    }
                }
            }
            related.setSortColumn(relatedArray.getJSONObject(i).getString("sortColumn"));

            if (relatedArray.getJSONObject(i).get("sortDesc") instanceof Boolean) {
                related.setSortDesc(relatedArray.getJSONObject(i).getBoolean("sortDesc"));
            }
            dataGrid.addRelatedObject(related);
        }

        return dataGrid;

    }

    /**
     * Saves the editor JSON onto an existing layout. It deletes the layout's section fields,
     * related-list fields, button links and sections, parses the JSON with generateDataGrid,
     * inserts sections and section fields afresh, updates the existing related-list rows and
     * rebuilds their fields and button links, and finally stores the layout button links. The
     * deletes run before the inserts, and related-list rows are updated here, not inserted.
     * Exceptions are rethrown unchanged.
     */
    public void modifyLayout(String layoutId, String fieldJson) throws Exception {
        try {
            //删除该布局原有的section字段和相关列表字段
            List<TpSysLayoutSection> sectionList = baseService.query(TpSysLayoutSection.class, "layoutId='" + layoutId + "'");
            // Section fields are deleted before their sections, selected by the ids of the
            // sections queried for this layout.
            String sql = "delete from tp_sys_section_field where section_id in" + QueryUtils.convertListToIn(sectionList);
            baseService.queryNoneSelectBySQL(sql);

            // The related-list rows are loaded once here and reused below to match submitted lists
            // and to look up their object ids; only their field rows are deleted at this point.
            List<TpSysRelatedlist> relatedlist = baseService.query(TpSysRelatedlist.class, "layoutId='" + layoutId + "'");
            sql = "delete from tp_sys_relatedlist_field where relatedlist_id in" + QueryUtils.convertListToIn(relatedlist);
            baseService.queryNoneSelectBySQL(sql);

            //删除先前与layout有关的button info
            sql = "delete from tp_sys_layout_button where layout_id='" + layoutId + "'";
            // Every button link of the layout is removed; the revoked standard buttons and the
            // added custom buttons are written back at the end of the method.
            baseService.queryNoneSelectBySQL(sql);

            baseService.delete(sectionList);

            // An empty profile field list turns off visibility and read-only filtering during
            // parsing, so every submitted field is stored.
            DataGrid dataGrid = generateDataGrid(layoutId, fieldJson, new ArrayList());
            //先要修改layout的名字
            List<TpSysLayout> layout = baseService.queryById(TpSysLayout.class, layoutId);
            // The layout name from the JSON is written only when the layout row is found.
            if (layout.size() > 0) {
                layout.get(0).setName(dataGrid.getLayoutName());
                baseService.update(layout.get(0));
            }
            //插入section和section field
            List<Selection> selectionList = dataGrid.getSections();

            // Sections are inserted in JSON order with seq 1, 2, and so on, taking their column
            // count and header flags from the Selection; insert returns the new section id that
            // the field rows reference.
            for (int i = 0; i < selectionList.size(); i++) {//第一層 layout 底下  的sections
                TpSysLayoutSection section = new TpSysLayoutSection();
                Selection selection = selectionList.get(i);
                section.setName(selection.getName());
                section.setLayoutId(layoutId);
                section.setCols(new BigDecimal(selection.getColNum()));

                section.setDetailShow(selection.isDetailShow() ? "1" : "0");
                section.setEditShow(selection.isEditShow() ? "1" : "0");
                section.setIsSystemInfo("0");
                section.setSeq(new BigDecimal(i + 1));
                String sectionId = baseService.insert(section, "adf");

                for (int j = 0; j < selection.getCol1List().size(); j++) {
                    FieldProperty fieldProperty = (FieldProperty) selection.getCol1List().get(j);
                    TpSysSectionField sectionField = new TpSysSectionField();
                    sectionField.setSectionId(sectionId);
                    //PAGE_开头的是自定义页面
                    String ispage = fieldProperty.getId().split("_")[0];
                    if (ispage.equals("PAGE")) {
                        sectionField.setFieldId(fieldProperty.getId().split("_")[1]);
                        sectionField.setIscustompage("1");
                        String updatesql = "update tp_sys_layout_section set iscustompage='1' where id='" + sectionId + "' ";
                        baseService.queryNoneSelectBySQL(updatesql);
                    } else {
                        sectionField.setFieldId(fieldProperty.getId());
                        sectionField.setIscustompage("0");
                    }
                    // The row index is the 1-based position within the column and colIndex 1 marks
                    // the left column; seq is not set on these rows.
                    sectionField.setRowIndex(new BigDecimal(j + 1));
                    //左列
                    sectionField.setColIndex(new BigDecimal(1));
                    sectionField.setRequired(fieldProperty.getRequired());
                    sectionField.setReadonly(fieldProperty.getReadonly());
                    baseService.insert(sectionField, "aea");
                }

                // The right column is stored with the same id handling and colIndex 2, its row
                // index counting from 1 independently of the left column.
                for (int j = 0; j < selection.getCol2List().size(); j++) {
                    FieldProperty fieldProperty = (FieldProperty) selection.getCol2List().get(j);
                    TpSysSectionField sectionField = new TpSysSectionField();
                    sectionField.setSectionId(sectionId);
                    //PAGE_开头的是自定义页面
                    String ispage = fieldProperty.getId().split("_")[0];
                    if (ispage.equals("PAGE")) {
                        sectionField.setFieldId(fieldProperty.getId().split("_")[1]);
                        sectionField.setIscustompage("1");
                        String updatesql = "update tp_sys_layout_section set iscustompage='1' where id='" + sectionId + "' ";
                        baseService.queryNoneSelectBySQL(updatesql);
                    } else {
                        sectionField.setFieldId(fieldProperty.getId());
                        sectionField.setIscustompage("0");
                    }
                    sectionField.setRowIndex(new BigDecimal(j + 1));
                    //右列
                    sectionField.setColIndex(new BigDecimal(2));
                    sectionField.setRequired(fieldProperty.getRequired());
                    sectionField.setReadonly(fieldProperty.getReadonly());
                    baseService.insert(sectionField, "aea");
                }
            }

            List<RelatedObject> relatedObjectList = dataGrid.getRelatedList();
            // Matching is by RL__ plus the database id. A matched list is shown, takes seq from
            // its position in the submitted array (the third submitted list gets 3), its sort
            // column, and desc or asc from sortDesc; its columns are reinserted in submitted
            // order.
            for (int m = 0; m < relatedlist.size(); m++) {
                boolean flag = false;
                for (int i = 0; i < relatedObjectList.size(); i++) {
                    if (relatedObjectList.get(i).getId().equals(new StringBuilder().append("RL__").append(relatedlist.get(m).getId()).toString())) {
                        RelatedObject relatedObject = relatedObjectList.get(i);
                        relatedlist.get(m).setIsShow("1");
                        relatedlist.get(m).setSeq(new BigDecimal(i + 1));
                        relatedlist.get(m).setOrderField(relatedObject.getSortColumn());
                        relatedlist.get(m).setOrderDir(relatedObject.isSortDesc() ? "desc" : "asc");
                        baseService.update(relatedlist.get(m));
                        String relatelistId = relatedlist.get(m).getId();
                        for (int j = 0; j < relatedObject.getFieldList().size(); j++) {
                            TpSysRelatedlistField relatedField = new TpSysRelatedlistField();
                            relatedField.setFieldId(((FieldProperty) relatedObject.getFieldList().get(j)).getId());
                            relatedField.setRelatedlistId(relatelistId);
                            relatedField.setSeq(new BigDecimal(j + 1));
                            baseService.insert(relatedField, "afa");
                        }
                        // With no submitted columns, the first schema row returned for the list's
                        // object becomes its only column with seq 1; when the object has no schema
                        // rows, nothing is inserted.
                        if (relatedObject.getFieldList().size() == 0) {
                            sql = new StringBuilder(" select t0.id, t0.schemefield_name from tp_sys_schemetable t0 where schemetable_id='")
                                    .append(relatedlist.get(m).getObjId() + "'")
                                    .toString();
                            List<Map> nameField = baseService.queryBySQL(sql);
                            if (nameField.size() > 0) {
                                TpSysRelatedlistField relatedField = new TpSysRelatedlistField();
                                relatedField.setFieldId(nameField.get(0).get("id").toString());
                                relatedField.setRelatedlistId(relatelistId);
                                relatedField.setSeq(new BigDecimal(1));
                                baseService.insert(relatedField, "afa");
                            }
                        }
                        flag = true;
                    }
                }
                if (!flag) {//如果这个related list在此次提交的layout 找不到，那么表示这个related list数据库中存在过而现在没有了，那么需要把is_show置为0，不做删除操作，用户可能重新的启动这个Relatedlist
                    // seq is cleared together with is_show 0, so a hidden list keeps no position.
                    relatedlist.get(m).setSeq(null);
                    relatedlist.get(m).setIsShow("0");
                    baseService.update(relatedlist.get(m));
                }
            }

            // Button links of the submitted lists are deleted before they are rebuilt; the RL__
            // prefix is stripped from the generated IN text so it holds database ids. Example:
            // RL__a and RL__b become a and b.
            sql = "delete from tp_sys_relatedlist_button where relatedlist_id in" + QueryUtils.convertListToIn(relatedObjectList, "id").replace("RL__", "");
            baseService.queryNoneSelectBySQL(sql);

            // Collects the object id of each submitted list found in the database, quoted and
            // comma separated, and stores it on the RelatedObject for the button match below. Two
            // matches give ('o1','o2'); none gives ('') so the IN clause still parses.
            String relatedlistObjIds = "";
            for (int i = 0; i < relatedObjectList.size(); i++) {
                RelatedObject relatedObject = relatedObjectList.get(i);
                for (TpSysRelatedlist l : relatedlist) {
                    if (relatedObject.getId().equals(new StringBuilder().append("RL__").append(l.getId()).toString())) {
                        relatedlistObjIds = relatedlistObjIds + "'" + l.getObjId() + "',";
                        relatedObject.setObjid(l.getObjId());
                        break;
                    }
                }
            }
            if (relatedlistObjIds.length() > 0) {
                relatedlistObjIds = "(" + relatedlistObjIds.substring(0, relatedlistObjIds.length() - 1) + ")";
            } else {
                relatedlistObjIds = "('')";
            }

            // Standard list buttons of those objects. For each list, a standard button whose id is
            // in stdListButtonsRevoked gets a link row with seq counting 1, 2, and so on within
            // that list; these rows are what createLayoutHeader reads back as revoked.
            List<TpSysButton> stdBtns = baseService.query(TpSysButton.class, "category='StandardButton' and btnType='listBtn' and objId in" + relatedlistObjIds);
            for (int i = 0; i < relatedObjectList.size(); i++) {
                RelatedObject relatedObject = relatedObjectList.get(i);
                List<CustomBtnProperty> stdBtnsRevoked = relatedObject.getStdListButtonsRevoked();
                int index = 1;
                for (TpSysButton stdBtn : stdBtns) {
                    if (stdBtn.getObjId().equals(relatedObject.getObjid())) {
                        boolean flag = true;
                        for (CustomBtnProperty stdBtnRevoked : stdBtnsRevoked) {
                            if (stdBtn.getId().equals(stdBtnRevoked.getId())) {
                                flag = false;
                                break;
                            }
                        }
                        if (!flag) {
                            TpSysRelatedlistButton relatedlistBtn = new TpSysRelatedlistButton();
                            relatedlistBtn.setRelatedlistId(relatedObject.getId().replace("RL__", ""));
                            relatedlistBtn.setBtnId(stdBtn.getId());
                            relatedlistBtn.setSeq(new BigDecimal(index++));
                            baseService.insert(relatedlistBtn);
                        }
                    }
                }

                // Added custom buttons get link rows numbered from 1 in submitted order, a count
                // separate from the standard links of the same list.
                List<CustomBtnProperty> cusBtns = relatedObject.getCustomListButtonsAdded();
                for (int j = 0; j < cusBtns.size(); j++) {
                    TpSysRelatedlistButton relatedlistBtn = new TpSysRelatedlistButton();
                    relatedlistBtn.setRelatedlistId(relatedObject.getId().replace("RL__", ""));
                    relatedlistBtn.setBtnId(cusBtns.get(j).getId());
                    relatedlistBtn.setSeq(new BigDecimal(j + 1));
                    baseService.insert(relatedlistBtn);
                }
            }

            // Revoked standard detail buttons are stored as layout links without seq. Revoked
            // custom buttons get no row, since a custom button without a link is read back as not
            // added.
            List<TpSysButton> removeBtnList = dataGrid.getButtonsRevoked();
            for (TpSysButton btn : removeBtnList) {
                if ("StandardButton".equals(btn.getCategory())) {
                    TpSysLayoutButton layoutBtn = new TpSysLayoutButton();
                    layoutBtn.setLayoutId(layoutId);
                    layoutBtn.setButtonId(btn.getId());
                    baseService.insert(layoutBtn, "ade");
                }
            }


            // Custom buttons kept in the DataGrid get links with seq 1, 2, and so on in
            // buttonsAdded order; createLayoutHeader and generateTroughData sort buttons by this
            // seq.
            int index = 1;
            for (TpSysButton btn : dataGrid.getButtons()) {
                if ("CustomButton".equals(btn.getCategory())) {
                    TpSysLayoutButton layoutBtn = new TpSysLayoutButton();
                    layoutBtn.setLayoutId(layoutId);
                    layoutBtn.setButtonId(btn.getId());
                    layoutBtn.setSeq(new BigDecimal(index++));
                    baseService.insert(layoutBtn, "ade");
                }
            }
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * Appends a field at the bottom of the left column of the layout's seq 1 section. The row
     * index is the count of existing left-column rows plus one, so 4 rows give 5. A layout without
     * a seq 1 section makes get(0) throw IndexOutOfBoundsException.
     */
    public void addField2Layout(String layoutId, TpSysSchemetable field) throws Exception {
        List<TpSysLayoutSection> sectionList = baseService.query(TpSysLayoutSection.class, "seq=1 and layoutId='" + layoutId + "'");
        String sql = new StringBuilder(" select * from tp_sys_section_field  where section_id='")
                .append(sectionList.get(0).getId())
                .append("'")
                .append(" and col_index=1")
                .toString();
        List<Map> sectionFieldList = baseService.queryBySQL(sql);
        TpSysSectionField sectionField = new TpSysSectionField();
        sectionField.setSectionId(sectionList.get(0).getId());
        sectionField.setFieldId(field.getId());
        sectionField.setRowIndex(new BigDecimal(sectionFieldList.size() + 1));
        sectionField.setColIndex(new BigDecimal(1));
        sectionField.setRequired("0");
        sectionField.setReadonly("0");
        baseService.insert(sectionField, "aea");
    }


    /**
     * Adds a hidden custom related list for objid, linked through fieldId, named after the
     * object's label and with the object's name field as its single column. seq is the count of
     * the layout's lists plus one, so 0 existing lists give 1 and 3 give 4. is_show 0 keeps it out
     * of the shown lists until modifyLayout finds it in submitted JSON. An object without a name
     * field makes get(0) throw.
     */
    public void createRelatedList(String layoutId, String objid, String fieldId) throws Exception {
        //页面上点击加号后产生的相关列表的方法
        List<TpSysRelatedlist> list = baseService.query(TpSysRelatedlist.class, "layoutId='" + layoutId + "'");
        String sql = new StringBuilder(" select t0.label,t1.id from tp_sys_object t0,tp_sys_schemetable t1 where t0.id=t1.schemetable_id ")
                .append(" and t1.schemefield_name='name' and t0.id='")
                .append(objid)
                .append("'")
                .toString();
        List<Map> nameField = baseService.queryBySQL(sql);

        TpSysRelatedlist related = new TpSysRelatedlist();
        related.setName(nameField.get(0).get("label").toString());
        related.setLayoutId(layoutId);
        related.setSeq(list.size() == 0 ? new BigDecimal(1) : new BigDecimal(list.size() + 1));
        related.setObjId(objid);
        related.setFieldId(fieldId);
        related.setIsShow("0");
        related.setRelatedlistType("custom");
        String relatedId = baseService.insert(related, "aee");

        TpSysRelatedlistField relatedlistField = new TpSysRelatedlistField();
        relatedlistField.setRelatedlistId(relatedId);
        relatedlistField.setFieldId(nameField.get(0).get("id").toString());
        relatedlistField.setSeq(new BigDecimal(1));
        baseService.insert(relatedlistField, "afa");
    }

    /**
     * Same as the three-argument version, except the list is named relationlabel and three
     * multi-lang label rows are inserted for it.
     */
    public void createRelatedList(String layoutId, String objid, String fieldId, String relationlabel) throws Exception {
        //页面上点击加号后产生的相关列表的方法
        List<TpSysRelatedlist> list = baseService.query(TpSysRelatedlist.class, "layoutId='" + layoutId + "'");
        String sql = new StringBuilder(" select t0.label,t1.id from tp_sys_object t0,tp_sys_schemetable t1 where t0.id=t1.schemetable_id ")
                .append(" and t1.schemefield_name='name' and t0.id='")
                .append(objid)
                .append("'")
                .toString();
        List<Map> nameField = baseService.queryBySQL(sql);

        TpSysRelatedlist related = new TpSysRelatedlist();
        related.setName(relationlabel);
        related.setLayoutId(layoutId);
        related.setSeq(list.size() == 0 ? new BigDecimal(1) : new BigDecimal(list.size() + 1));
        related.setObjId(objid);
        related.setFieldId(fieldId);
        related.setIsShow("0");
        related.setRelatedlistType("custom");
        String relatedId = baseService.insert(related, "aee");

        TpSysRelatedlistField relatedlistField = new TpSysRelatedlistField();
        relatedlistField.setRelatedlistId(relatedId);
        relatedlistField.setFieldId(nameField.get(0).get("id").toString());
        relatedlistField.setSeq(new BigDecimal(1));
        baseService.insert(relatedlistField, "afa");

        //相关列表名称的多语言记录
        List<TpSysMultiLang> tsmlList = new ArrayList<TpSysMultiLang>();
        // The zh row is the default (isdefault 1) and the en and jp rows are translations
        // (isdefault 0), all carrying the same label; the label queries elsewhere pick the current
        // country's translation and fall back to the default row.
        TpSysMultiLang tsml_zh = new TpSysMultiLang();
        tsml_zh.setCountry("zh");
        tsml_zh.setLabelName(relationlabel);
        tsml_zh.setIsdefault("1");
        tsml_zh.setType("relatedlist");
        tsml_zh.setRelationId(relatedId);
        tsmlList.add(tsml_zh);

        TpSysMultiLang tsml_en = new TpSysMultiLang();
        tsml_en.setCountry("en");
        tsml_en.setIsdefault("0");
        tsml_en.setLabelName(relationlabel);
        tsml_en.setType("relatedlist");
        tsml_en.setRelationId(relatedId);
        tsmlList.add(tsml_en);

        TpSysMultiLang tsml_jp = new TpSysMultiLang();
        tsml_jp.setCountry("jp");
        tsml_jp.setIsdefault("0");
        tsml_jp.setLabelName(relationlabel);
        tsml_jp.setType("relatedlist");
        tsml_jp.setRelationId(relatedId);
        tsmlList.add(tsml_jp);
        baseService.insert(tsmlList);
    }

    /**
     * 增加相关列表的标准组件
     *
     * @param layoutId
     * @throws Exception
     */
    public void createStandardRelatedList(String layoutId) throws Exception {
        // Inserts five hidden related lists with fieldId none and relatedlistType openActivities,
        // activityHistory, approvalHistory, attachement and track. seq is computed from the list
        // count read once before any insert, so with 3 existing lists each new one gets seq 4.
        List<TpSysRelatedlist> list = baseService.query(TpSysRelatedlist.class, "layoutId='" + layoutId + "'");

        //open activities
        TpSysRelatedlist related1 = new TpSysRelatedlist();
        related1.setName(LocalUtils.getMessage("page.un.activities"));
        related1.setLayoutId(layoutId);
        related1.setSeq(list.size() == 0 ? new BigDecimal(1) : new BigDecimal(list.size() + 1));
        related1.setObjId("activity");
        related1.setFieldId("none");
        related1.setIsShow("0");
        related1.setRelatedlistType("openActivities");
        String relatedId1 = baseService.insert(related1, "aee");

        TpSysRelatedlistField relatedlistField1 = new TpSysRelatedlistField();
        relatedlistField1.setRelatedlistId(relatedId1);
        // The two activity lists each get one column row with the same fixed field id; the other
        // three lists get no column rows.
        relatedlistField1.setFieldId("ffe2011000032890C8YA");
        relatedlistField1.setSeq(new BigDecimal(1));
        baseService.insert(relatedlistField1, "afa");
        //history
        TpSysRelatedlist related2 = new TpSysRelatedlist();
        related2.setName(LocalUtils.getMessage("page.activity.history"));
        related2.setLayoutId(layoutId);
        related2.setSeq(list.size() == 0 ? new BigDecimal(1) : new BigDecimal(list.size() + 1));
        related2.setObjId("activity");
        related2.setFieldId("none");
        related2.setIsShow("0");
        related2.setRelatedlistType("activityHistory");
        String relatedId2 = baseService.insert(related2, "aee");

        TpSysRelatedlistField relatedlistField2 = new TpSysRelatedlistField();
        relatedlistField2.setRelatedlistId(relatedId2);
        relatedlistField2.setFieldId("ffe2011000032890C8YA");
        relatedlistField2.setSeq(new BigDecimal(1));
        baseService.insert(relatedlistField2, "afa");

        //approvalHistory
        TpSysRelatedlist related3 = new TpSysRelatedlist();
        related3.setName(LocalUtils.getMessage("page.approval.history"));
        related3.setLayoutId(layoutId);
        related3.setSeq(list.size() == 0 ? new BigDecimal(1) : new BigDecimal(list.size() + 1));
        related3.setObjId("fff000abe");
        related3.setFieldId("none");
        related3.setIsShow("0");
        related3.setRelatedlistType("approvalHistory");
        baseService.insert(related3, "aee");

        //notesAndAcc
        TpSysRelatedlist related4 = new TpSysRelatedlist();
        related4.setName(LocalUtils.getMessage("page.note.acc"));
        related4.setLayoutId(layoutId);
        related4.setSeq(list.size() == 0 ? new BigDecimal(1) : new BigDecimal(list.size() + 1));
        related4.setObjId("attachement");
        related4.setFieldId("none");
        related4.setIsShow("0");
        related4.setRelatedlistType("attachement");
        baseService.insert(related4, "bda");

        //field track
        TpSysRelatedlist related5 = new TpSysRelatedlist();
        related5.setName(LocalUtils.getMessage("page.field.track"));
        related5.setLayoutId(layoutId);
        related5.setSeq(list.size() == 0 ? new BigDecimal(1) : new BigDecimal(list.size() + 1));
        related5.setObjId("track");
        related5.setFieldId("none");
        related5.setIsShow("0");
        related5.setRelatedlistType("track");
        baseService.insert(related5, "bda");
    }

    /**
     * With a null recordtype, overload resolution picks the (String, String, TpSysObject) version,
     * which looks up the profile layout by profile and object only, with detail null and
     * isweilayout false.
     */
    public DataGrid generateDataGrid(String profileId, TpSysObject obj) throws Exception {
        return generateDataGrid(profileId, null, obj);
    }


    //页面上点击clone button后产生的layout

    /**
     * 复制页面布局及其section、按钮和相关列表。
     *
     * @param layoutId
     * @param layoutName
     * @return
     * @throws Exception
     */
    public String cloneLayout(String layoutId, String layoutName) throws Exception {

        // Copies a layout with its sections, section fields, button links, related lists and
        // related-list fields under layoutName. Each copy is filled from the original through
        // BeanUtils.copyProperties, its id cleared so insert assigns a new one, and its parent
        // reference pointed at the new parent id. The source layout must exist, or get(0) throws.
        List<TpSysLayout> layoutList = baseService.queryById(TpSysLayout.class, layoutId);

        TpSysLayout layoutOrig = layoutList.get(0);
        TpSysLayout layout = new TpSysLayout();
        BeanUtils.copyProperties(layout, layoutOrig);
        layout.setId(null);
        layout.setName(layoutName);
        String layoutNewId = baseService.insert(layout, "add");

        List<TpSysLayoutSection> sectionList = baseService.query(TpSysLayoutSection.class, "layoutId='" + layoutId + "'");
        for (TpSysLayoutSection sectionOrig : sectionList) {
            TpSysLayoutSection section = new TpSysLayoutSection();
            BeanUtils.copyProperties(section, sectionOrig);
            section.setId(null);
            section.setLayoutId(layoutNewId);
            String sectionId = baseService.insert(section, "adf");

            List<TpSysSectionField> sectionFieldList = baseService.query(TpSysSectionField.class, "sectionId='" + sectionOrig.getId() + "'");
            for (TpSysSectionField sectionFieldOrig : sectionFieldList) {
                TpSysSectionField sectionField = new TpSysSectionField();
                BeanUtils.copyProperties(sectionField, sectionFieldOrig);
                sectionField.setId(null);
                sectionField.setSectionId(sectionId);
                baseService.insert(sectionField, "aea");
            }
        }

        List<TpSysLayoutButton> layoutBtnList = baseService.query(TpSysLayoutButton.class, "layoutId='" + layoutId + "'");
        for (TpSysLayoutButton layoutBtnOrig : layoutBtnList) {
            TpSysLayoutButton layoutBtn = new TpSysLayoutButton();
            BeanUtils.copyProperties(layoutBtn, layoutBtnOrig);
            layoutBtn.setId(null);
            layoutBtn.setLayoutId(layoutNewId);
            baseService.insert(layoutBtn, "ade");
        }

        List<TpSysRelatedlist> relatedList = baseService.query(TpSysRelatedlist.class, "layoutId='" + layoutId + "'");
        for (TpSysRelatedlist relatedOrig : relatedList) {
            TpSysRelatedlist related = new TpSysRelatedlist();
            BeanUtils.copyProperties(related, relatedOrig);
            related.setId(null);
            related.setLayoutId(layoutNewId);
            String relatedId = baseService.insert(related, "aee");

            List<TpSysRelatedlistField> relatedFields = baseService.query(TpSysRelatedlistField.class, "relatedlistId='" + relatedOrig.getId() + "'");
            for (TpSysRelatedlistField relatedFieldOrig : relatedFields) {
                TpSysRelatedlistField relatedField = new TpSysRelatedlistField();
                BeanUtils.copyProperties(relatedField, relatedFieldOrig);
                relatedField.setId(null);
                relatedField.setRelatedlistId(relatedId);
                baseService.insert(relatedField, "afa");
            }
        }
        // A failure while copying the child layout is printed and swallowed, so the main copy
        // stays in place and its id is still returned.
        try {
            cloneWeiLayout(layoutId, layoutNewId, layoutName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return layoutNewId;
    }


    /**
     * parentid页面布局clone方法
     *
     * @param layoutId
     * @param newlayoutid 新建布局的id，作为复制后布局的parentid
     * @param layoutName
     * @return
     * @throws Exception
     */
    public String cloneWeiLayout(String layoutId, String newlayoutid, String layoutName) throws Exception {

        // Copies the first layout whose parentid is layoutId, naming it layoutName with parentid
        // newlayoutid, and returns an empty string when there is none. The sections, button links
        // and related lists copied below are those read by layoutId.
        List<TpSysLayout> layoutList = baseService.query(TpSysLayout.class, "parentid='" + layoutId + "'");
        if (layoutList.size() == 0) {
            return "";
        }
        TpSysLayout layoutOrig = layoutList.get(0);
        TpSysLayout layout = new TpSysLayout();
        BeanUtils.copyProperties(layout, layoutOrig);
        layout.setId(null);
        layout.setName(layoutName);
        layout.setParentid(newlayoutid);
        String layoutNewId = baseService.insert(layout, "add");

        List<TpSysLayoutSection> sectionList = baseService.query(TpSysLayoutSection.class, "layoutId='" + layoutId + "'");
        for (TpSysLayoutSection sectionOrig : sectionList) {
            TpSysLayoutSection section = new TpSysLayoutSection();
            BeanUtils.copyProperties(section, sectionOrig);
            section.setId(null);
            section.setLayoutId(layoutNewId);
            String sectionId = baseService.insert(section, "adf");

            List<TpSysSectionField> sectionFieldList = baseService.query(TpSysSectionField.class, "sectionId='" + sectionOrig.getId() + "'");
            for (TpSysSectionField sectionFieldOrig : sectionFieldList) {
                TpSysSectionField sectionField = new TpSysSectionField();
                BeanUtils.copyProperties(sectionField, sectionFieldOrig);
                sectionField.setId(null);
                sectionField.setSectionId(sectionId);
                baseService.insert(sectionField, "aea");
            }
        }

        List<TpSysLayoutButton> layoutBtnList = baseService.query(TpSysLayoutButton.class, "layoutId='" + layoutId + "'");
        for (TpSysLayoutButton layoutBtnOrig : layoutBtnList) {
            TpSysLayoutButton layoutBtn = new TpSysLayoutButton();
            BeanUtils.copyProperties(layoutBtn, layoutBtnOrig);
            layoutBtn.setId(null);
            layoutBtn.setLayoutId(layoutNewId);
            baseService.insert(layoutBtn, "ade");
        }

        List<TpSysRelatedlist> relatedList = baseService.query(TpSysRelatedlist.class, "layoutId='" + layoutId + "'");
        for (TpSysRelatedlist relatedOrig : relatedList) {
            TpSysRelatedlist related = new TpSysRelatedlist();
            BeanUtils.copyProperties(related, relatedOrig);
            related.setId(null);
            related.setLayoutId(layoutNewId);
            String relatedId = baseService.insert(related, "aee");

            List<TpSysRelatedlistField> relatedFields = baseService.query(TpSysRelatedlistField.class, "relatedlistId='" + relatedOrig.getId() + "'");
            for (TpSysRelatedlistField relatedFieldOrig : relatedFields) {
                TpSysRelatedlistField relatedField = new TpSysRelatedlistField();
                BeanUtils.copyProperties(relatedField, relatedFieldOrig);
                relatedField.setId(null);
                relatedField.setRelatedlistId(relatedId);
                baseService.insert(relatedField, "afa");
            }
        }
        return layoutNewId;
    }

    /**
     * 默认页面布局产生方法
     *
     * @param objid
     * @param layoutName
     * @return layoutId
     */
    public String createDefaultLayout(String objid, String layoutName) throws Exception {
        // Creates a layout with two 2-column sections: the first holds the name field at row 1,
        // column 1, and the second, flagged isSystemInfo 1, holds createbyid and lastmodifybyid
        // side by side in row 1. All three fields must exist on the object; a missing one leaves
        // its variable null and throws NullPointerException below. Returns the new layout id.
        List<TpSysSchemetable> fieldList = baseService.query(TpSysSchemetable.class, "schemetableId='" + objid + "' and schemefieldName in('name','createbyid','lastmodifybyid')");

        TpSysSchemetable name = null;
        TpSysSchemetable createbyid = null;
        TpSysSchemetable lastmodifybyid = null;
        for (TpSysSchemetable field : fieldList) {
            if ("name".equals(field.getSchemefieldName())) {
                name = field;
            }
            if ("createbyid".equals(field.getSchemefieldName())) {
                createbyid = field;
            }
            if ("lastmodifybyid".equals(field.getSchemefieldName())) {
                lastmodifybyid = field;
            }
        }
        TpSysLayout layout = new TpSysLayout();
        layout.setName(layoutName);
        layout.setObjId(objid);
        String layoutId = baseService.insert(layout, "add");

        TpSysLayoutSection section1 = new TpSysLayoutSection();
        section1.setName(LocalUtils.getMessage("page.layout.binfo"));
        section1.setLayoutId(layoutId);
        section1.setCols(new BigDecimal(2));
        section1.setDetailShow("1");
        section1.setEditShow("1");
        section1.setSeq(new BigDecimal(1));
        section1.setIsSystemInfo("0");

        TpSysLayoutSection section2 = new TpSysLayoutSection();
        section2.setName(LocalUtils.getMessage("page.layout.sysinfo"));
        section2.setLayoutId(layoutId);
        section2.setCols(new BigDecimal(2));
        section2.setDetailShow("1");
        section2.setEditShow("1");
        section2.setSeq(new BigDecimal(2));
        section2.setIsSystemInfo("1");

        String sectionId1 = baseService.insert(section1, "adf");
        String sectionId2 = baseService.insert(section2, "adf");

        TpSysSectionField nameField = new TpSysSectionField();
        nameField.setSectionId(sectionId1);
        nameField.setFieldId(name.getId());
        nameField.setRowIndex(new BigDecimal(1));
        nameField.setColIndex(new BigDecimal(1));
        // A name field of type V is stored read-only and not required; any other type is stored
        // required and editable.
        if (name.getSchemefieldType().equals("V")) {
            nameField.setReadonly("1");
            nameField.setRequired("0");
        } else {
            nameField.setReadonly("0");
            nameField.setRequired("1");
        }
        nameField.setSeq(new BigDecimal(1));

        TpSysSectionField createbyidField = new TpSysSectionField();
        createbyidField.setSectionId(sectionId2);
        createbyidField.setFieldId(createbyid.getId());
        createbyidField.setRowIndex(new BigDecimal(1));
        createbyidField.setColIndex(new BigDecimal(1));
        createbyidField.setRequired("0");
        createbyidField.setReadonly("1");

        TpSysSectionField lastmodifybyidField = new TpSysSectionField();
        lastmodifybyidField.setSectionId(sectionId2);
        lastmodifybyidField.setFieldId(lastmodifybyid.getId());
        lastmodifybyidField.setRowIndex(new BigDecimal(1));
        lastmodifybyidField.setColIndex(new BigDecimal(2));
        lastmodifybyidField.setRequired("0");
        lastmodifybyidField.setReadonly("1");

        baseService.insert(nameField, "aea");
        baseService.insert(createbyidField, "aea");
        baseService.insert(lastmodifybyidField, "aea");


        return layoutId;
    }


    /**
     * 根据profileid和recordtype找到对应的页面布局，并生成datagrid。
     *
     * @param profileId
     * @param recordtype
     * @param obj
     * @return
     * @throws Exception
     */
    public DataGrid generateDataGrid(String profileId, String recordtype, TpSysObject obj) throws Exception {
        // Delegates with detail null, which in the main overload hides C fields, Z fields and ref
        // IMG fields and keeps ownerid read-only.
        return generateDataGrid(profileId, recordtype, obj, null);
    }

    public DataGrid generateDataGrid(String profileId, String recordtype, TpSysObject obj, String detail) throws Exception {
        // Passes false as a Boolean, so the call resolves to the isweilayout overload rather than
        // the one taking a String layoutId.
        return generateDataGrid(profileId, recordtype, obj, detail, false);
    }

    /**
     * Builds the runtime DataGrid for a profile and object. It finds the profile's layout, loads
     * the fields of all its sections in one query, then per section applies the detail filter,
     * visibility, picklist and currency options, default values and read-only rules, adds the
     * detail buttons the security map permits, and adds the related lists with their linked
     * buttons. The overload taking a layoutId repeats the layout part.
     */
    public DataGrid generateDataGrid(String profileId, String recordtype, TpSysObject obj, String detail, Boolean isweilayout) throws Exception {

        String objid = obj.getId();
        List<TpSysProfileLayout> profileLayoutList = null;
        // With a recordtype the profile layout must match it; without one, the first
        // profile-layout row for the profile and object is used. No matching row makes get(0)
        // throw.
        if (recordtype != null && !recordtype.equals("")) {
            profileLayoutList = baseService.query(TpSysProfileLayout.class, "profileId='" + profileId + "' and objId='" + objid + "' and recordtypeId='" + recordtype + "'");
        } else {
            profileLayoutList = baseService.query(TpSysProfileLayout.class, "profileId='" + profileId + "' and objId='" + objid + "'");
        }
        String layoutId = profileLayoutList.get(0).getLayoutId();
        // isweilayout true switches to the first layout whose parentid is the found layout, when
        // one exists; a null isweilayout throws NullPointerException on unboxing.
        if (isweilayout) {
            List<TpSysLayout> weilayouts = baseService.query(TpSysLayout.class, "parentid='" + layoutId + "'");
            if (weilayouts.size() > 0) {
                layoutId = weilayouts.get(0).getId();
            }
        }

        // With EditReadOnlyFields every field is made editable later, overriding profile and
        // layout read-only settings but not the ownerid and type V rules applied after it.
        boolean editReadOnlyFields = SecurityService.getIntance().getManagePermisstion("EditReadOnlyFields");

        // All profile field rows for the object, used both for hiding fields and for forcing them
        // read-only.
        List<TpSysProfileField> unVisableOrReadonlyFields = baseService.query(TpSysProfileField.class, "profileId='" + profileId + "' and objId='" + objid + "'");

        DataGrid dataGrid = new DataGrid();
        dataGrid.setLayoutId(layoutId);

        String sql = "";
        baseService.addOrdering("seq", "asc");
        List<TpSysLayoutSection> sectionList = baseService.query(TpSysLayoutSection.class, "layoutId='" + layoutId + "'");

        // One query for the fields of all sections, with the field id aliased as id and __Blank
        // placeholder rows included with null schema columns. lookup_obj is replaced by the prefix
        // of the looked-up object, which setLookupObj later stores.
        sql = new StringBuilder(" select t0.col_index,t0.required,t0.readonly, t0.section_id, t1.expression_type,t1.summarized_obj,t1.aggregate_field,t1.has_filter,t1.schemefield_name,t1.edittype,t1.datafield_ref,t0.field_id id,t1.schemefield_type,t1.help,t1.schemefield_length,t1.visible_lines as visiblelines,t1.decimal_places,t1.default_value defaultvalue,t2.label_name,isenable_filter,schemetable_id, (select prefix from tp_sys_object where id=t1.lookup_obj) lookup_obj ")
                .append(" from tp_sys_section_field t0 ")
                .append(" left outer join tp_sys_schemetable t1")
                .append(" on t0.field_id = t1.id")
                .append(" left outer join (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name ")
                .append("  from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 ")
                .append("   on t0.relation_id=t1.relation_id and t1.country='").append(LocalUtils.getCurrentLanguage()).append("' and t1.type='field' and t1.isdefault='0'")
                .append("  where t0.type='field' and t0.isdefault='1') t2")
                .append(" on t1.id = t2.relation_id ")
                .append(" where ((t1.is_deleted = '0' and t1.field_state='enable') or t0.field_id like '%__Blank%')")
                .append(" and t0.section_id in").append(QueryUtils.convertListToIn(sectionList, "id"))
                .append(" order by t0.row_index asc").toString();

        List<Map> allSectionFieldList = baseService.queryBySQL(sql);//直接一次读取所有的field。
        // The collected field ids feed the IN lists of the option, dependency and filter queries;
        // the currency flag becomes true when any field has type ct.
        String[] fieldIds = new String[allSectionFieldList.size()];
        boolean containerCurrencyType = false;//在第一次遍历的时候判断是否含有币别属性，后面就不用再次遍历
        for (int i = 0; i < allSectionFieldList.size(); i++) {
            fieldIds[i] = (String) allSectionFieldList.get(i).get("id");
            if ("ct".equals(allSectionFieldList.get(i).get("schemefieldType"))) {
                containerCurrencyType = true;
            }
        }
        String fieldIdsIn = QueryUtils.convertArrayToIn(fieldIds);
        // Option rows come from tp_sys_code where codetype is a field id; a translation row linked
        // by render in the current language replaces codevalue when present, while key keeps the
        // default code value.
        String queryOptions = "select t0.sortorder,t0.codevalue as key, t0.isactive,t0.forecasttype, t0.isdefaultvalue, t0.codetype field_id, case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code t0 " +
                " left outer join tp_sys_code t1 on t0.id=t1.render " +
                " and t1.lang='" + LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'" +
                " where t0.codetype in" + fieldIdsIn + " ";

        /***
         * 这里判断是否有record type的依赖值，如果有，只需要找到这依赖值下的option,而不用查询所有值
         */
        if (recordtype != null && !recordtype.equals("")) {
            //进度是没有依赖的 t0.codetype='ffe201320292aalexYM'
            queryOptions += " and ((t0.id in(select dependency_field_value_id from tp_sys_field_dependency where control_field_value_id='" + recordtype + "')) or t0.codetype='ffe201320292aalexYM' )";
        }
        // Only default code rows are kept, ordered by sortorder converted to a number. With a
        // recordtype, the condition added above keeps options depending on that value plus the
        // options of one hard-coded field.
        queryOptions += " and t0.isdefault='1' order by to_number(t0.sortorder)";

        List<Map> allOptions = baseService.queryBySQL(queryOptions);

        List<Map> currencyList = null;//如果section field里包含币别
        String userDefaultCurrencyCode = null;
        // The currency list and the login user's default currency code are fetched only when a ct
        // field exists.
        if (containerCurrencyType) {
            currencyList = Currency.getCurrencyList();

            Currency currency = new Currency();
            userDefaultCurrencyCode = currency.getUserDefaultCurrencyCode(WebUtils.getLoginUserId());
        }

        // Field ids that act as control fields in a dependency; they set isContrField on L, Q and
        // B fields below.
        List<Map> allContrFields = baseService.queryBySQL("select control_field_id from tp_sys_field_dependency where control_field_id in" + fieldIdsIn);
        baseService.addOrdering("seq", "asc");
        // Lookup filter conditions for all fields come from one query, ordered by seq, and are
        // grouped per field later.
        List<TpSysLookupFilterCondition> allConditionList = baseService.query(TpSysLookupFilterCondition.class, "parentid in" + fieldIdsIn);
        for (int i = 0; i < sectionList.size(); i++) {
            Selection selection = new Selection();//section映射为selection
            selection.setId(sectionList.get(i).getId());
            selection.setColNum(sectionList.get(i).getCols().intValue());
            selection.setName(sectionList.get(i).getName());
            selection.setSectionType(sectionList.get(i).getSectionType());
            selection.setDetailShow(sectionList.get(i).getDetailShow().equals("1"));
            selection.setEditShow(sectionList.get(i).getEditShow().equals("1"));
            // The fields of this section are picked from the single result by sectionId, keeping
            // row_index order.
            List<Map> sectionFieldList = new ArrayList<Map>();
            for (Map map : allSectionFieldList) {
                if (sectionList.get(i).getId().equals(map.get("sectionId"))) {
                    sectionFieldList.add(map);
                }
            }

            for (int j = 0; j < sectionFieldList.size(); j++) {
                Map sectionField = sectionFieldList.get(j);
                // Nested condition: type C, type Z, and type IMG with expressionType ref are kept
                // only when detail is the text true; other types pass. With detail null, a C field
                // is skipped and a plain text field is kept.
                if (("C".equals(sectionField.get("schemefieldType")) ? "true".equals(detail) : "Z".equals(sectionField.get("schemefieldType")) ? "true".equals(detail) : "IMG".equals(sectionField.get("schemefieldType")) && "ref".equals(sectionField.get("expressionType")) ? "true".equals(detail) : true)) {
                    boolean visible = true;
                    boolean readonly = false;

                    // The first profile row for this field with visible 0 or readonly 1 decides
                    // and ends the scan; matching rows with neither value let the scan continue.
                    for (TpSysProfileField unVisableOrReadonlyField : unVisableOrReadonlyFields) {
                        if (unVisableOrReadonlyField.getFieldId().equals(sectionField.get("id"))) {
                            if ("0".equals(unVisableOrReadonlyField.getVisible())) {
                                visible = false;
                                break;
                            }
                            if ("1".equals(unVisableOrReadonlyField.getReadonly())) {
                                readonly = true;
                                break;
                            }
                        }
                    }


                    if (visible) {
                        FieldProperty field = new FieldProperty();

                        field.setId((String) sectionField.get("id"));
                        field.setLabel((String) sectionField.get("labelName"));
                        field.setName((String) sectionField.get("schemefieldName"));
                        field.setExpressionType((String) sectionField.get("expressionType"));
                        // Placeholder ids starting with __Blank become empty, read-only blank
                        // cells in their column and skip the remaining steps.
                        if (((String) sectionField.get("id")).startsWith("__Blank")) {
                            field.setLabel("");
                            field.setType("blank");
                            field.setName("blank");
                            field.setDefaultvalue("");
                            field.setReadonly("1");
                            if (sectionField.get("colIndex").toString().equals("1")) {
                                selection.addCol1Field(field);
                            } else if (sectionField.get("colIndex").toString().equals("2")) {
                                selection.addCol2Field(field);
                            }
                            continue;
                        }


                        if (sectionField.get("isenableFilter") != null) {
                            field.setIsenableFilter((String) sectionField.get("isenableFilter"));
                            if ("true".equals(sectionField.get("isenableFilter"))) {//启用了查找过滤，收集条件中用到的本对象字段
                                List<TpSysLookupFilterCondition> conditionList = new ArrayList<TpSysLookupFilterCondition>();//该字段的所有过滤条件
                                for (TpSysLookupFilterCondition condition : allConditionList) {
                                    if (field.getId().equals(condition.getParentid())) {
                                        conditionList.add(condition);
                                    }
                                }
                                // Collects this object's own fields used by the lookup's filter
                                // conditions: a left field when the condition's left object is the
                                // field's table, and a right field when valueField is field and
                                // the right object is that table. The set drops repeats while the
                                // list keeps first-seen order, so conditions A against B and A
                                // against C give A, B, C.
                                Set<String> strsets = new HashSet();//leftfield,rightfield用于消除重复
                                List<String> strlists = new ArrayList<String>();//记录leftfield和rightfield
                                //分别记录条件里的leftField和rightField
                                String tabid = (String) sectionField.get("schemetableId");
                                for (TpSysLookupFilterCondition con : conditionList) {
                                    if (tabid.equals(con.getLeftObject())) {
                                        if (!strsets.contains(con.getLeftField())) {
                                            strsets.add(con.getLeftField());
                                            strlists.add(con.getLeftField());
                                        }
                                    }
                                    if ("field".equals(con.getValueField()) && tabid.equals(con.getRightObject())) {
                                        if (!strsets.contains(con.getRightField())) {
                                            strsets.add(con.getRightField());
                                            strlists.add(con.getRightField());
                                        }
                                    }
                                }
                                field.setCurrentObjFields(strlists);
                            }
                        }


                        // datafieldRef becomes the entity field name, and the field keeps a
                        // reference to the Selection it belongs to.
                        field.setEntityFieldName((String) sectionField.get("datafieldRef"));
                        field.setSection(selection);

                        if (sectionField.get("lookupObj") != null) {
                            field.setLookupObj((String) sectionField.get("lookupObj"));
                        }
                        // L and Q fields get their options from the bulk result. Each option with
                        // isdefaultvalue 1 overwrites the default, so the last default option
                        // wins; sortorder must be numeric text for Integer.valueOf.
                        if (sectionField.get("schemefieldType").equals("L") || sectionField.get("schemefieldType").equals("Q")) {
                            List<Map> options = new ArrayList<Map>();
                            for (Map map : allOptions) {
                                if (field.getId().equals(map.get("fieldId"))) {
                                    options.add(map);
                                }
                            }
                            List<SelectOption> opList = new ArrayList<SelectOption>();
                            for (Map op : options) {
                                String isdefaultvalue = op.get("isdefaultvalue") != null ? (String) op.get("isdefaultvalue") : "0";
                                SelectOption option = new SelectOption((String) op.get("key"), (String) op.get("codevalue"), (String) op.get("isactive"), isdefaultvalue);
                                option.setSortorder(Integer.valueOf((String) op.get("sortorder")));
                                opList.add(option);
                                // For the one hard-coded field id checked below, a default option
                                // of a second hard-coded field that carries a forecasttype
                                // supplies the default instead, and isflag false then suppresses
                                // the option's own default; this scan runs again for each option.
                                boolean isflag = true;
                                //这里判断是进度的话，判断阶段的默认值，赋值给进度，如果阶段无默认值，就以进度的默认值为准。
                                if ("ffe201320292aalexYM".equals(field.getId())) {
                                    for (Map map : allOptions) {
                                        if ("ffe201100003943eFUc8".equals(map.get("fieldId"))) {
                                            String jieduandefault = map.get("isdefaultvalue") != null ? (String) map.get("isdefaultvalue") : "0";
                                            if ("1".equals(jieduandefault)) {
                                                if (map.get("forecasttype") != null && !"".equals(map.get("forecasttype"))) {
                                                    isflag = false;
                                                    field.setDefaultvalue((String) map.get("forecasttype"));
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                                if ("1".equals(isdefaultvalue) && isflag) {
                                    field.setDefaultvalue((String) op.get("key"));
                                }
                            }
                            field.setSelectOptions(opList);

                            // visiblelines falls back to 5 when the schema leaves it null.
                            if (sectionField.get("visiblelines") != null) {
                                field.setVisiblelines((String) sectionField.get("visiblelines"));
                            } else {
                                field.setVisiblelines("5");
                            }

                        }


                        // Currency fields list each currency as code, a dash and its name, marked
                        // default when the code equals the user's default code; the field's
                        // default value comes separately from the userDefaultCurrencyCode Boolean
                        // of each currency map.
                        if (containerCurrencyType) {
                            //当前section含有币别属性时，取币别列表，并以用户默认币别作为默认值
                            if ("ct".equals(sectionField.get("schemefieldType"))) {
                                List<SelectOption> opList = new ArrayList<SelectOption>();
                                for (Map currency : currencyList) {
                                    SelectOption option = new SelectOption((String) currency.get("currencyCode"), (String) currency.get("currencyCode") + " - " + (String) currency.get("currencyName"), "1");
                                    if (option.getValue().equals(userDefaultCurrencyCode)) {
                                        option.setIsDefault("1");
                                    } else {
                                        option.setIsDefault("0");
                                    }
                                    opList.add(option);

                                    if ((Boolean) currency.get("userDefaultCurrencyCode")) {//是默认值,独立的查询用户default币别
                                        field.setDefaultvalue((String) currency.get("currencyCode"));
                                    }
                                }
                                field.setSelectOptions(opList);
                            }
                        }
                        // L, Q and B fields start as non-control fields and become control fields
                        // when their id appears among the dependency control ids.
                        if (sectionField.get("schemefieldType").equals("L") || sectionField.get("schemefieldType").equals("Q") || sectionField.get("schemefieldType").equals("B")) {
                            field.setIsContrField(false);
                            for (int k = 0; k < allContrFields.size(); k++) {
                                if (field.getId().equals(allContrFields.get(k).get("controlFieldId"))) {
                                    field.setIsContrField(true);
                                }
                            }

                        }
                        field.setType((String) sectionField.get("schemefieldType"));
                        field.setEdittype((String) sectionField.get("edittype"));
                        // Type C fields also carry expression, aggregate, summarized-object and
                        // filter settings.
                        if ("C".equals(sectionField.get("schemefieldType"))) {
                            field.setExpressionType((String) sectionField.get("expressionType"));
                            if (sectionField.get("aggregateField") != null) {
                                field.setAggregateField((String) sectionField.get("aggregateField"));
                            } else {
                                field.setAggregateField(null);
                            }
                            field.setSummarizedObj((String) sectionField.get("summarizedObj"));
                            field.setHasFilter((String) sectionField.get("hasFilter"));
                        }
                        if (sectionField.get("schemefieldLength") != null) {
                            field.setLength((String) sectionField.get("schemefieldLength"));
                        }
                        if (sectionField.get("decimalPlaces") != null) {
                            field.setDecimalPlaces((String) sectionField.get("decimalPlaces"));
                        }

                        if (sectionField.get("schemefieldType") != null) {
                            // For N, P and c fields with decimals, the length counts digits, the
                            // point and the decimals: schemefieldLength 16 with decimalPlaces 2
                            // gives 19. Without decimals the plain length stays.
                            if ("N".equals(sectionField.get("schemefieldType")) || "P".equals(sectionField.get("schemefieldType")) || "c".equals(sectionField.get("schemefieldType"))) {
                                if ("" == sectionField.get("decimalPlaces") || sectionField.get("decimalPlaces") == null || "null".equals(sectionField.get("decimalPlaces"))) {
                                    field.setLength((String) sectionField.get("schemefieldLength"));
                                } else {
                                    int length2 = Integer.parseInt(sectionField.get("schemefieldLength").toString()) + Integer.parseInt(sectionField.get("decimalPlaces").toString()) + 1;
                                    field.setLength(length2 + "");
                                }
                            }
                        }

                        if (sectionField.get("help") != null) {
                            field.setHelpText((String) sectionField.get("help"));
                        } else {
                            field.setHelpText("");
                        }
                        // Default values are normalized by type. Numbers with decimal places are
                        // formatted with a #...0 pattern plus that many zeros, so 3.5 with 2
                        // places becomes 3.50; a parse failure is printed and leaves the default
                        // unset. For B, only 1 becomes true. For D and F, the text Today() becomes
                        // the current date, or date and time for F; other values pass unchanged.
                        if (sectionField.get("defaultvalue") != null && !"".equals(sectionField.get("defaultvalue"))) {
                            if (sectionField.get("schemefieldType").equals("N") || sectionField.get("schemefieldType").equals("P") || sectionField.get("schemefieldType").equals("c")) {
                                try {
                                    if (sectionField.get("decimalPlaces") != null && !"".equals(sectionField.get("decimalPlaces"))) {
                                        int decialp = Integer.valueOf((String) sectionField.get("decimalPlaces"));
                                        String pattenstr = "#################0";
                                        if (decialp > 0) {
                                            pattenstr += ".";
                                            for (int al = 0; al < decialp; al++) {
                                                pattenstr += "0";
                                            }
                                        }
                                        DecimalFormat df = new DecimalFormat(pattenstr);

                                        field.setDefaultvalue(df.format(Double.valueOf((String) sectionField.get("defaultvalue"))));
                                    } else {
                                        field.setDefaultvalue(String.valueOf(sectionField.get("defaultvalue")));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                if ("B".equals(sectionField.get("schemefieldType"))) {
                                    if ("1".equals(sectionField.get("defaultvalue"))) {
                                        field.setDefaultvalue("true");
                                    }
                                } else {
                                    String defval = String.valueOf(sectionField.get("defaultvalue"));
                                    if ("D".equals(sectionField.get("schemefieldType")) || "F".equals(sectionField.get("schemefieldType")) ) {
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                        if("F".equals(sectionField.get("schemefieldType"))){
                                            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        }

                                        if ("Today()".equals(defval.trim())) {//今天的日期，使用当前的日期填充
                                            defval = sdf.format(new Date());
                                        }
                                    }
                                    field.setDefaultvalue(defval);
                                }
                            }
                        }

                        // Read-only precedence: the EditReadOnlyFields permission makes the field
                        // editable, else a profile read-only mark forces 1, else the section
                        // field's own value applies. ownerid is then read-only unless detail is
                        // true, where it takes the section value, and type V ends up read-only in
                        // every case.
                        if (editReadOnlyFields) {
                            field.setReadonly("0");
                        } else if (readonly) {
                            field.setReadonly("1");
                        } else {
                            field.setReadonly((String) sectionField.get("readonly"));
                        }
                        if ("ownerid".equals(field.getName())) {
                            if ("true".equals(detail)) {
                                field.setReadonly((String) sectionField.get("readonly"));
                            } else {
                                field.setReadonly("1");
                            }
                        }
                        if ("V".equals(field.getType())) {
                            field.setReadonly("1");
                        }
                        // required comes from the section field alone, untouched by profile or
                        // permission; a colIndex other than 1 or 2 leaves the field out of the
                        // selection.
                        field.setRequired((String) sectionField.get("required"));
                        if (sectionField.get("colIndex").toString().equals("1")) {
                            selection.addCol1Field(field);
                        } else if (sectionField.get("colIndex").toString().equals("2")) {
                            selection.addCol2Field(field);
                        }
                    }
                }
            }
            int col1Rows = selection.getCol1List().size();
            int col2Rows = selection.getCol2List().size();
            if (col1Rows >= col2Rows) {
                selection.setRowNum(col1Rows);
            } else {
                selection.setRowNum(col2Rows);
            }
            dataGrid.addSelection(selection);
        }


        // The security map supplies modifyAll, modify, delete and add flags for the object and
        // profile; the casts below expect Boolean values under those keys.
        SecurityService security = new SecurityService();
        Map btnSecurity = security.getServices(objid, profileId);

        // Kept detail buttons: standard ones without a layout link, meaning not revoked, and
        // custom ones with a link, meaning added, restricted to visible buttons of this object.
        sql = new StringBuilder(" select t0.*,t2.id layout_btn_id, case when t1.label_name is null then t0.label else t1.label_name end as label ")
                .append(" from tp_sys_button t0 ")
                .append(" left outer join  (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name ")
                .append("       from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 ")
                .append("          on t0.relation_id=t1.relation_id and t1.country='").append(LocalUtils.getCurrentLanguage()).append("' and t1.type='button' and t1.isdefault='0'")
                .append("       where t0.type='button' and t0.isdefault='1') t1 on t0.id=t1.relation_id")
                .append(" left outer join tp_sys_layout_button t2 on t0.id=t2.button_id and t2.layout_id='")
                .append(layoutId)
                .append("'")
                .append(" where ((t0.category='StandardButton' and t2.id is null)")
                .append(" or (t0.category='CustomButton' and t2.id is not null))")
                .append(" and obj_id='")
                .append(objid)
                .append("' and visible='1' and btn_type='detailBtn' order by t0.category,t0.seq,t2.seq asc")
                .toString();


        List<Map> btns = baseService.queryDataTableBySql(sql);
        List<TpSysButton> btnList = new ArrayList<TpSysButton>();
        for (Map map : btns) {
            btnList.add((TpSysButton) BeanUtils.mapToBean(map, TpSysButton.class));
        }

        // Standard buttons other than Edit, Delete, Clone and Share are added directly. Edit needs
        // modifyAll or modify, Delete needs modifyAll or delete, Clone needs add, and Share is
        // added when the object's accessable value is 0.
        for (TpSysButton btn : btnList) {
            if ("StandardButton".equals(btn.getCategory())) {
                if (!btn.getName().equals("Edit") && !btn.getName().equals("Delete") && !btn.getName().equals("Clone") && !btn.getName().equals("Share")) {
                    dataGrid.addButton(btn);
                } else {
                    if (btn.getName().equals("Edit")) {
                        if ((Boolean) btnSecurity.get("modifyAll") || (Boolean) btnSecurity.get("modify")) {
                            dataGrid.addButton(btn);
                        }
                    } else if (btn.getName().equals("Delete")) {
                        if ((Boolean) btnSecurity.get("modifyAll") || (Boolean) btnSecurity.get("delete")) {
                            dataGrid.addButton(btn);
                        }
                    } else {
                        if (btn.getName().equals("Clone")) {
                            if (((Boolean) btnSecurity.get("add")) == true) {
                                dataGrid.addButton(btn);
                            }
                        }
                    }
                    if (btn.getName().equals("Share")) {
                        if (obj.getAccessable().equals("0")) {
                            dataGrid.addButton(btn);
                        }
                    }
                }
            }
        }
        // Custom buttons are added after the standard ones, whatever the SQL order.
        for (TpSysButton btn : btnList) {
            if ("CustomButton".equals(btn.getCategory())) {
                dataGrid.addButton(btn);
            }
        }

        // Shown related lists of the layout whose object either has a profile infoset row for this
        // profile with 1 as the first character of obj_operate_type, or has table_type 1
        // regardless of profile. union removes rows found by both branches; labelname is the
        // related object's label in the current country, falling back to the object label when
        // that row's label is null.
        sql = "select * from ( select t0.*,t1.prefix,(select case when  m.label_name is null then t1.label else m.label_name end  " +
                "	from tp_sys_multi_lang m where m.relation_id=t1.id and m.country='" + LocalUtils.getCurrentLanguage().trim() + "') labelname," +
                "(select table_type from tp_sys_object where id=t0.obj_id) table_type " +
                " from tp_sys_relatedlist t0, tp_sys_object t1, tp_sys_profile_infoset t2" +
                " where t0.obj_id=t1.id " +
                " and t2.relate_id=t1.id and profile_id='" + profileId + "' and substr(obj_operate_type, 0, 1)='1' " +
                " and t0.layout_id='" + layoutId + "' and t0.is_show='1'" +
                " union " +
                " select t0.*,t1.prefix," +
                "(select case when  m.label_name is null then t1.label else m.label_name end " +
                " 	from tp_sys_multi_lang m where m.relation_id=t1.id and m.country='" + LocalUtils.getCurrentLanguage().trim() + "') labelname," +
                "(select table_type from tp_sys_object where id=t0.obj_id) table_type " +
                " from tp_sys_relatedlist t0, tp_sys_object t1" +
                " where t0.obj_id=t1.id " +
                " and t0.layout_id='" + layoutId + "' and t0.is_show='1' and t1.table_type='1')" +
                " order by seq";
        List<Map> relatedlist = baseService.queryBySQL(sql);
        String[] relatedlistIds = new String[relatedlist.size()];
        String[] objIds = new String[relatedlist.size()];
        for (int i = 0; i < relatedlist.size(); i++) {
            relatedlistIds[i] = (String) relatedlist.get(i).get("id");
            objIds[i] = (String) relatedlist.get(i).get("objId");
        }


        // List buttons of the related objects, left-joined to their link rows for these lists; the
        // loop below keeps a button for a list only when it belongs to the list's object and its
        // link row names that list, so unlinked buttons are dropped.
        sql = new StringBuilder(" select t0.*, t0.id relatedlist_btn_id, t1.obj_id, t1.id,t1.name,t1.url, t1.label, t1.category,t1.event,t1.function_code,t1.behavior")
                .append(" from tp_sys_button t1 ")
                .append(" 	left outer join tp_sys_relatedlist_button t0")
                .append(" on t0.btn_id=t1.id and relatedlist_id in").append(QueryUtils.convertArrayToIn(relatedlistIds)).append(" ")
                .append(" left outer join (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name ")
                .append("      from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 ")
                .append("         on t0.relation_id=t1.relation_id and t1.country='").append(LocalUtils.getCurrentLanguage()).append("' and t1.type='button' and t1.isdefault='0'")
                .append("      where t0.type='button' and t0.isdefault='1') t2 on t1.id=t2.relation_id")
                .append(" where t1.obj_id in").append(QueryUtils.convertArrayToIn(objIds)).append(" ")
                .append(" and t1.btn_type='listBtn' ")
                .append(" order by t0.seq").toString();
        List<Map> relatedBtnList = baseService.queryBySQL(sql);


        for (Map map : relatedlist) {
            RelatedObject relatedObject = new RelatedObject();
            relatedObject.setId((String) map.get("id"));
            // The list label falls back to the list's own name when the object has no label row
            // for the current country.
            if (map.get("labelname") != null)
                relatedObject.setObjLabel((String) map.get("labelname"));
            else
                relatedObject.setObjLabel((String) map.get("name"));
            relatedObject.setRelatedlistType((String) map.get("relatedlistType"));
            List<CustomBtnProperty> cbtnList = new ArrayList<CustomBtnProperty>();

            for (int j = 0; j < relatedBtnList.size(); j++) {
                Map btnMap = relatedBtnList.get(j);
                //按objId和relatedlistId匹配相关列表的按钮
                if (((String) map.get("objId")).equals(btnMap.get("objId")) && ((String) map.get("id")).equals(btnMap.get("relatedlistId"))) {
                    CustomBtnProperty btnProp = new CustomBtnProperty();
                    btnProp.setId((String) relatedBtnList.get(j).get("id"));
                    btnProp.setName((String) relatedBtnList.get(j).get("name"));
                    btnProp.setCategory((String) relatedBtnList.get(j).get("category"));
                    btnProp.setRelatedlistId((String) relatedBtnList.get(j).get("relatedlistId"));
                    btnProp.setSeq(String.valueOf(relatedBtnList.get(j).get("seq")));
                    btnProp.setUrl((String) relatedBtnList.get(j).get("url"));
                    btnProp.setFunction((String) relatedBtnList.get(j).get("functionCode"));
                    btnProp.setEvent((String) relatedBtnList.get(j).get("event"));
                    cbtnList.add(btnProp);
                }
            }
            relatedObject.setButtons(cbtnList);
            dataGrid.addRelatedObject(relatedObject);
        }

        return dataGrid;

    }


    /**
     * 根据指定的layoutId生成datagrid，并按profileid和recordtype过滤。
     *
     * @param profileId
     * @param recordtype
     * @param obj
     * @param detail
     * @param layoutId
     * @return
     * @throws Exception
     */
    public DataGrid generateDataGrid(String profileId, String recordtype, TpSysObject obj, String detail, String layoutId) throws Exception {

        // Same steps as the profile-layout overload, but for a layout given by id: there is no
        // profile-layout lookup and no parentid switch. It also sets ismylookup to 0 on fields
        // whose lookup prefix equals the object's own prefix.
        String objid = obj.getId();

        boolean editReadOnlyFields = SecurityService.getIntance().getManagePermisstion("EditReadOnlyFields");
        // Profile rows still come from profileId, so hiding and read-only marks apply to whichever
        // layout is passed.
        List<TpSysProfileField> unVisableOrReadonlyFields = baseService.query(TpSysProfileField.class, "profileId='" + profileId + "' and objId='" + objid + "'");

        DataGrid dataGrid = new DataGrid();
        dataGrid.setLayoutId(layoutId);
        String sql = "";
        baseService.addOrdering("seq", "asc");
        List<TpSysLayoutSection> sectionList = baseService.query(TpSysLayoutSection.class, "layoutId='" + layoutId + "'");

        sql = new StringBuilder(" select t0.col_index,t0.required,t0.readonly, t0.section_id, t1.expression_type,t1.summarized_obj,t1.aggregate_field,t1.has_filter,t1.schemefield_name,t1.edittype,t1.datafield_ref,t0.field_id id,t1.schemefield_type,t1.help,t1.schemefield_length,t1.visible_lines as visiblelines,t1.decimal_places,t1.default_value defaultvalue,t2.label_name,isenable_filter,schemetable_id, (select prefix from tp_sys_object where id=t1.lookup_obj) lookup_obj ")
                .append(" from tp_sys_section_field t0 ")
                .append(" left outer join tp_sys_schemetable t1")
                .append(" on t0.field_id = t1.id")
                .append(" left outer join (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name ")
                .append("  from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 ")
                .append("   on t0.relation_id=t1.relation_id and t1.country='").append(LocalUtils.getCurrentLanguage()).append("' and t1.type='field' and t1.isdefault='0'")
                .append("  where t0.type='field' and t0.isdefault='1') t2")
                .append(" on t1.id = t2.relation_id ")
                .append(" where ((t1.is_deleted = '0' and t1.field_state='enable') or t0.field_id like '%__Blank%')")
                .append(" and t0.section_id in").append(QueryUtils.convertListToIn(sectionList, "id"))
                .append(" order by t0.row_index asc").toString();

        // Fields of the given layout's sections come from one query; the steps that follow mirror
        // the other overload, from the option and dependency queries to the per-section field
        // building.
        List<Map> allSectionFieldList = baseService.queryBySQL(sql);//直接一次读取所有的field。
        String[] fieldIds = new String[allSectionFieldList.size()];
        boolean containerCurrencyType = false;//在第一次遍历的时候判断是否含有币别属性，后面就不用再次遍历
        for (int i = 0; i < allSectionFieldList.size(); i++) {
            fieldIds[i] = (String) allSectionFieldList.get(i).get("id");
            if ("ct".equals(allSectionFieldList.get(i).get("schemefieldType"))) {
                containerCurrencyType = true;
            }
        }
        String fieldIdsIn = QueryUtils.convertArrayToIn(fieldIds);
        String queryOptions = "select t0.sortorder,t0.codevalue as key, t0.isactive, t0.isdefaultvalue,t0.forecasttype, t0.codetype field_id, case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code t0 " +
                " left outer join tp_sys_code t1 on t0.id=t1.render " +
                " and t1.lang='" + LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'" +
                " where t0.codetype in" + fieldIdsIn + " ";

        /***
         * 这里判断是否有record type的依赖值，如果有，只需要找到这依赖值下的option,而不用查询所有值
         */
        if (recordtype != null && !recordtype.equals("")) {
            //进度是没有依赖的 t0.codetype='ffe201320292aalexYM'
            queryOptions += " and ((t0.id in(select dependency_field_value_id from tp_sys_field_dependency where control_field_value_id='" + recordtype + "')) or t0.codetype='ffe201320292aalexYM' )";
        }
        // Options are limited to default code rows sorted numerically; with a recordtype, the
        // added condition keeps the options depending on it plus those of the same hard-coded
        // field as in the other overload.
        queryOptions += " and t0.isdefault='1' order by to_number(t0.sortorder)";

        List<Map> allOptions = baseService.queryBySQL(queryOptions);

        List<Map> currencyList = null;//如果section field里包含币别
        String userDefaultCurrencyCode = null;
        if (containerCurrencyType) {
            currencyList = Currency.getCurrencyList();

            Currency currency = new Currency();
            userDefaultCurrencyCode = currency.getUserDefaultCurrencyCode(WebUtils.getLoginUserId());
        }

        List<Map> allContrFields = baseService.queryBySQL("select control_field_id from tp_sys_field_dependency where control_field_id in" + fieldIdsIn);
        baseService.addOrdering("seq", "asc");
        List<TpSysLookupFilterCondition> allConditionList = baseService.query(TpSysLookupFilterCondition.class, "parentid in" + fieldIdsIn);
        for (int i = 0; i < sectionList.size(); i++) {
            Selection selection = new Selection();//section映射为selection
            selection.setId(sectionList.get(i).getId());
            selection.setColNum(sectionList.get(i).getCols().intValue());
            selection.setName(sectionList.get(i).getName());
            selection.setSectionType(sectionList.get(i).getSectionType());
            selection.setDetailShow(sectionList.get(i).getDetailShow().equals("1"));
            selection.setEditShow(sectionList.get(i).getEditShow().equals("1"));
            List<Map> sectionFieldList = new ArrayList<Map>();
            for (Map map : allSectionFieldList) {
                if (sectionList.get(i).getId().equals(map.get("sectionId"))) {
                    sectionFieldList.add(map);
                }
            }

            for (int j = 0; j < sectionFieldList.size(); j++) {
                Map sectionField = sectionFieldList.get(j);
                // The detail flag gates C, Z and ref IMG fields here too. Example: detail true
                // keeps a C field, while any other detail value, including null, drops it.
                if (("C".equals(sectionField.get("schemefieldType")) ? "true".equals(detail) : "Z".equals(sectionField.get("schemefieldType")) ? "true".equals(detail) : "IMG".equals(sectionField.get("schemefieldType")) && "ref".equals(sectionField.get("expressionType")) ? "true".equals(detail) : true)) {
                    boolean visible = true;
                    boolean readonly = false;

                    for (TpSysProfileField unVisableOrReadonlyField : unVisableOrReadonlyFields) {
                        if (unVisableOrReadonlyField.getFieldId().equals(sectionField.get("id"))) {
                            if ("0".equals(unVisableOrReadonlyField.getVisible())) {
                                visible = false;
                                break;
                            }
                            if ("1".equals(unVisableOrReadonlyField.getReadonly())) {
                                readonly = true;
                                break;
                            }
                        }
                    }

                    if (visible) {
                        FieldProperty field = new FieldProperty();

                        field.setId((String) sectionField.get("id"));
                        field.setLabel((String) sectionField.get("labelName"));
                        field.setName((String) sectionField.get("schemefieldName"));
                        field.setExpressionType((String) sectionField.get("expressionType"));
                        // A field whose lookup prefix, as put into lookupObj by the SQL, equals
                        // the object's prefix gets ismylookup 0; other fields leave it unset. A
                        // null object prefix throws NullPointerException here.
                        String prefix = obj.getPrefix();
                        if (prefix.equals(sectionField.get("lookupObj"))) {
                            field.setIsmylookup("0");
                        }
                        // Blank placeholders are handled after ismylookup is set and then skip the
                        // remaining steps.
                        if (((String) sectionField.get("id")).startsWith("__Blank")) {
                            field.setLabel("");
                            field.setType("blank");
                            field.setName("blank");
                            field.setDefaultvalue("");
                            field.setReadonly("1");
                            if (sectionField.get("colIndex").toString().equals("1")) {
                                selection.addCol1Field(field);
                            } else if (sectionField.get("colIndex").toString().equals("2")) {
                                selection.addCol2Field(field);
                            }
                            continue;
                        }


                        if (sectionField.get("isenableFilter") != null) {
                            field.setIsenableFilter((String) sectionField.get("isenableFilter"));
                            if ("true".equals(sectionField.get("isenableFilter"))) {//启用了查找过滤，收集条件中用到的本对象字段
                                List<TpSysLookupFilterCondition> conditionList = new ArrayList<TpSysLookupFilterCondition>();//该字段的所有过滤条件
                                for (TpSysLookupFilterCondition condition : allConditionList) {
                                    if (field.getId().equals(condition.getParentid())) {
                                        conditionList.add(condition);
                                    }
                                }
                                Set<String> strsets = new HashSet();//leftfield,rightfield用于消除重复
                                List<String> strlists = new ArrayList<String>();//记录leftfield和rightfield
                                //分别记录条件里的leftField和rightField
                                String tabid = (String) sectionField.get("schemetableId");
                                // Condition fields are gathered as in the other overload: for a
                                // lookup on table T, conditions comparing T.x with T.y yield x,
                                // then y, each once.
                                for (TpSysLookupFilterCondition con : conditionList) {
                                    if (tabid.equals(con.getLeftObject())) {
                                        if (!strsets.contains(con.getLeftField())) {
                                            strsets.add(con.getLeftField());
                                            strlists.add(con.getLeftField());
                                        }
                                    }
                                    if ("field".equals(con.getValueField()) && tabid.equals(con.getRightObject())) {
                                        if (!strsets.contains(con.getRightField())) {
                                            strsets.add(con.getRightField());
                                            strlists.add(con.getRightField());
                                        }
                                    }
                                }
                                field.setCurrentObjFields(strlists);
                            }
                        }


                        field.setEntityFieldName((String) sectionField.get("datafieldRef"));
                        field.setSection(selection);

                        if (sectionField.get("lookupObj") != null) {
                            field.setLookupObj((String) sectionField.get("lookupObj"));
                        }
                        // Picklist options are built as above: the last default flag wins unless
                        // the hard-coded dependent default applies.
                        if (sectionField.get("schemefieldType").equals("L") || sectionField.get("schemefieldType").equals("Q")) {
                            List<Map> options = new ArrayList<Map>();
                            for (Map map : allOptions) {
                                if (field.getId().equals(map.get("fieldId"))) {
                                    options.add(map);
                                }
                            }
                            List<SelectOption> opList = new ArrayList<SelectOption>();
                            for (Map op : options) {
                                String isdefaultvalue = op.get("isdefaultvalue") != null ? (String) op.get("isdefaultvalue") : "0";
                                SelectOption option = new SelectOption((String) op.get("key"), (String) op.get("codevalue"), (String) op.get("isactive"), isdefaultvalue);
                                option.setSortorder(Integer.valueOf((String) op.get("sortorder")));
                                opList.add(option);
                                boolean isflag = true;
                                //这里判断是进度的话，判断阶段的默认值，赋值给进度，如果阶段无默认值，就以进度的默认值为准。
                                if ("ffe201320292aalexYM".equals(field.getId())) {
                                    for (Map map : allOptions) {
                                        if ("ffe201100003943eFUc8".equals(map.get("fieldId"))) {
                                            String jieduandefault = map.get("isdefaultvalue") != null ? (String) map.get("isdefaultvalue") : "0";
                                            if ("1".equals(jieduandefault)) {
                                                if (map.get("forecasttype") != null && !"".equals(map.get("forecasttype"))) {
                                                    isflag = false;
                                                    field.setDefaultvalue((String) map.get("forecasttype"));
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                                // The option's own default is used only while isflag is true, so a
                                // forecasttype taken from the other field's default option keeps
                                // priority.
                                if ("1".equals(isdefaultvalue) && isflag) {
                                    field.setDefaultvalue((String) op.get("key"));
                                }
                            }
                            field.setSelectOptions(opList);

                            if (sectionField.get("visiblelines") != null) {
                                field.setVisiblelines((String) sectionField.get("visiblelines"));
                            } else {
                                field.setVisiblelines("5");
                            }

                        }


                        // Currency options as above: each option's default flag follows the user's
                        // default code, while the field default follows the currency map's own
                        // flag.
                        if (containerCurrencyType) {
                            //当前section含有币别属性时，取币别列表，并以用户默认币别作为默认值
                            if ("ct".equals(sectionField.get("schemefieldType"))) {
                                List<SelectOption> opList = new ArrayList<SelectOption>();
                                for (Map currency : currencyList) {
                                    SelectOption option = new SelectOption((String) currency.get("currencyCode"), (String) currency.get("currencyCode") + " - " + (String) currency.get("currencyName"), "1");
                                    if (option.getValue().equals(userDefaultCurrencyCode)) {
                                        option.setIsDefault("1");
                                    } else {
                                        option.setIsDefault("0");
                                    }
                                    opList.add(option);

                                    if ((Boolean) currency.get("userDefaultCurrencyCode")) {//是默认值,独立的查询用户default币别
                                        field.setDefaultvalue((String) currency.get("currencyCode"));
                                    }
                                }
                                field.setSelectOptions(opList);
                            }
                        }
                        if (sectionField.get("schemefieldType").equals("L") || sectionField.get("schemefieldType").equals("Q") || sectionField.get("schemefieldType").equals("B")) {
                            field.setIsContrField(false);
                            for (int k = 0; k < allContrFields.size(); k++) {
                                if (field.getId().equals(allContrFields.get(k).get("controlFieldId"))) {
                                    field.setIsContrField(true);
                                }
                            }

                        }
                        field.setType((String) sectionField.get("schemefieldType"));
                        field.setEdittype((String) sectionField.get("edittype"));
                        if ("C".equals(sectionField.get("schemefieldType"))) {
                            field.setExpressionType((String) sectionField.get("expressionType"));
                            if (sectionField.get("aggregateField") != null) {
                                field.setAggregateField((String) sectionField.get("aggregateField"));
                            } else {
                                field.setAggregateField(null);
                            }
                            field.setSummarizedObj((String) sectionField.get("summarizedObj"));
                            field.setHasFilter((String) sectionField.get("hasFilter"));
                        }
                        if (sectionField.get("schemefieldLength") != null) {
                            field.setLength((String) sectionField.get("schemefieldLength"));
                        }
                        if (sectionField.get("decimalPlaces") != null) {
                            field.setDecimalPlaces((String) sectionField.get("decimalPlaces"));
                        }

                        // Length example as elsewhere: length 10 with 3 decimal places is stored
                        // as 14.
                        if (sectionField.get("schemefieldType") != null) {
                            if ("N".equals(sectionField.get("schemefieldType")) || "P".equals(sectionField.get("schemefieldType")) || "c".equals(sectionField.get("schemefieldType"))) {
                                if ("" == sectionField.get("decimalPlaces") || sectionField.get("decimalPlaces") == null || "null".equals(sectionField.get("decimalPlaces"))) {
                                    field.setLength((String) sectionField.get("schemefieldLength"));
                                } else {
                                    int length2 = Integer.parseInt(sectionField.get("schemefieldLength").toString()) + Integer.parseInt(sectionField.get("decimalPlaces").toString()) + 1;
                                    field.setLength(length2 + "");
                                }
                            }
                        }

                        if (sectionField.get("help") != null) {
                            field.setHelpText((String) sectionField.get("help"));
                        } else {
                            field.setHelpText("");
                        }
                        // Default normalization example: a P field with default 7 and
                        // decimalPlaces 0 uses pattern #################0 and stays 7; with 1
                        // place it becomes 7.0.
                        if (sectionField.get("defaultvalue") != null && !"".equals(sectionField.get("defaultvalue"))) {
                            if (sectionField.get("schemefieldType").equals("N") || sectionField.get("schemefieldType").equals("P") || sectionField.get("schemefieldType").equals("c")) {
                                try {
                                    if (sectionField.get("decimalPlaces") != null && !"".equals(sectionField.get("decimalPlaces"))) {
                                        int decialp = Integer.valueOf((String) sectionField.get("decimalPlaces"));
                                        String pattenstr = "#################0";
                                        if (decialp > 0) {
                                            pattenstr += ".";
                                            for (int al = 0; al < decialp; al++) {
                                                pattenstr += "0";
                                            }
                                        }
                                        DecimalFormat df = new DecimalFormat(pattenstr);

                                        field.setDefaultvalue(df.format(Double.valueOf((String) sectionField.get("defaultvalue"))));
                                    } else {
                                        field.setDefaultvalue(String.valueOf(sectionField.get("defaultvalue")));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                if ("B".equals(sectionField.get("schemefieldType"))) {
                                    if ("1".equals(sectionField.get("defaultvalue"))) {
                                        field.setDefaultvalue("true");
                                    }
                                } else {
                                    String defval = String.valueOf(sectionField.get("defaultvalue"));
                                    if ("D".equals(sectionField.get("schemefieldType"))|| "F".equals(sectionField.get("schemefieldType")) ) {//加入datetime类型
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                        if("F".equals(sectionField.get("schemefieldType"))){
                                            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        }
                                        if ("Today()".equals(defval.trim())) {//今天的日期，使用当前的日期填充
                                            defval = sdf.format(new Date());
                                        }
                                    }
                                    field.setDefaultvalue(defval);
                                }
                            }
                        }

                        // Same read-only precedence: a profile read-only field shown to a holder
                        // of EditReadOnlyFields ends up 0, unless it is ownerid outside detail
                        // mode or a field of type V.
                        if (editReadOnlyFields) {
                            field.setReadonly("0");
                        } else if (readonly) {
                            field.setReadonly("1");
                        } else {
                            field.setReadonly((String) sectionField.get("readonly"));
                        }
                        if ("ownerid".equals(field.getName())) {
                            if ("true".equals(detail)) {
                                field.setReadonly((String) sectionField.get("readonly"));
                            } else {
                                field.setReadonly("1");
                            }
                        }
                        if ("V".equals(field.getType())) {
                            field.setReadonly("1");
                        }
                        field.setRequired((String) sectionField.get("required"));
                        if (sectionField.get("colIndex").toString().equals("1")) {
                            selection.addCol1Field(field);
                        } else if (sectionField.get("colIndex").toString().equals("2")) {
                            selection.addCol2Field(field);
                        }
                    }
                }
            }
            int col1Rows = selection.getCol1List().size();
            int col2Rows = selection.getCol2List().size();
            if (col1Rows >= col2Rows) {
                selection.setRowNum(col1Rows);
            } else {
                selection.setRowNum(col2Rows);
            }
            dataGrid.addSelection(selection);
        }


        // Button security and selection follow the same rules as the other overload, keyed on
        // objid and profileId.
        SecurityService security = new SecurityService();
        Map btnSecurity = security.getServices(objid, profileId);

        sql = new StringBuilder(" select t0.*,t2.id layout_btn_id, case when t1.label_name is null then t0.label else t1.label_name end as label ")
                .append(" from tp_sys_button t0 ")
                .append(" left outer join  (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name ")
                .append("       from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 ")
                .append("          on t0.relation_id=t1.relation_id and t1.country='").append(LocalUtils.getCurrentLanguage()).append("' and t1.type='button' and t1.isdefault='0'")
                .append("       where t0.type='button' and t0.isdefault='1') t1 on t0.id=t1.relation_id")
                .append(" left outer join tp_sys_layout_button t2 on t0.id=t2.button_id and t2.layout_id='")
                .append(layoutId)
                .append("'")
                .append(" where ((t0.category='StandardButton' and t2.id is null)")
                .append(" or (t0.category='CustomButton' and t2.id is not null))")
                .append(" and obj_id='")
                .append(objid)
                .append("' and visible='1' and btn_type='detailBtn' order by t0.category,t0.seq,t2.seq asc")
                .toString();


        List<Map> btns = baseService.queryDataTableBySql(sql);
        List<TpSysButton> btnList = new ArrayList<TpSysButton>();
        for (Map map : btns) {
            btnList.add((TpSysButton) BeanUtils.mapToBean(map, TpSysButton.class));
        }

        // Example: a user whose map has modify and modifyAll false does not get Edit, but still
        // gets Delete when delete is true.
        for (TpSysButton btn : btnList) {
            if ("StandardButton".equals(btn.getCategory())) {
                if (!btn.getName().equals("Edit") && !btn.getName().equals("Delete") && !btn.getName().equals("Clone") && !btn.getName().equals("Share")) {
                    dataGrid.addButton(btn);
                } else {
                    if (btn.getName().equals("Edit")) {
                        if ((Boolean) btnSecurity.get("modifyAll") || (Boolean) btnSecurity.get("modify")) {
                            dataGrid.addButton(btn);
                        }
                    } else if (btn.getName().equals("Delete")) {
                        if ((Boolean) btnSecurity.get("modifyAll") || (Boolean) btnSecurity.get("delete")) {
                            dataGrid.addButton(btn);
                        }
                    } else {
                        if (btn.getName().equals("Clone")) {
                            if (((Boolean) btnSecurity.get("add")) == true) {
                                dataGrid.addButton(btn);
                            }
                        }
                    }
                    if (btn.getName().equals("Share")) {
                        if (obj.getAccessable().equals("0")) {
                            dataGrid.addButton(btn);
                        }
                    }
                }
            }
        }
        for (TpSysButton btn : btnList) {
            if ("CustomButton".equals(btn.getCategory())) {
                dataGrid.addButton(btn);
            }
        }

        // Related lists of the given layout, filtered by the same profile infoset rule with the
        // same table_type 1 exception.
        sql = "select * from ( select t0.*,t1.prefix,(select case when  m.label_name is null then t1.label else m.label_name end  " +
                "	from tp_sys_multi_lang m where m.relation_id=t1.id and m.country='" + LocalUtils.getCurrentLanguage().trim() + "') labelname," +
                "(select table_type from tp_sys_object where id=t0.obj_id) table_type " +
                " from tp_sys_relatedlist t0, tp_sys_object t1, tp_sys_profile_infoset t2" +
                " where t0.obj_id=t1.id " +
                " and t2.relate_id=t1.id and profile_id='" + profileId + "' and substr(obj_operate_type, 0, 1)='1' " +
                " and t0.layout_id='" + layoutId + "' and t0.is_show='1'" +
                " union " +
                " select t0.*,t1.prefix," +
                "(select case when  m.label_name is null then t1.label else m.label_name end " +
                " 	from tp_sys_multi_lang m where m.relation_id=t1.id and m.country='" + LocalUtils.getCurrentLanguage().trim() + "') labelname," +
                "(select table_type from tp_sys_object where id=t0.obj_id) table_type " +
                " from tp_sys_relatedlist t0, tp_sys_object t1" +
                " where t0.obj_id=t1.id " +
                " and t0.layout_id='" + layoutId + "' and t0.is_show='1' and t1.table_type='1')" +
                " order by seq";
        List<Map> relatedlist = baseService.queryBySQL(sql);
        String[] relatedlistIds = new String[relatedlist.size()];
        String[] objIds = new String[relatedlist.size()];
        for (int i = 0; i < relatedlist.size(); i++) {
            relatedlistIds[i] = (String) relatedlist.get(i).get("id");
            objIds[i] = (String) relatedlist.get(i).get("objId");
        }


        sql = new StringBuilder(" select t0.*, t0.id relatedlist_btn_id, t1.obj_id, t1.id,t1.name,t1.url, t1.label, t1.category,t1.event,t1.function_code,t1.behavior")
                .append(" from tp_sys_button t1 ")
                .append(" 	left outer join tp_sys_relatedlist_button t0")
                .append(" on t0.btn_id=t1.id and relatedlist_id in").append(QueryUtils.convertArrayToIn(relatedlistIds)).append(" ")
                .append(" left outer join (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name ")
                .append("      from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 ")
                .append("         on t0.relation_id=t1.relation_id and t1.country='").append(LocalUtils.getCurrentLanguage()).append("' and t1.type='button' and t1.isdefault='0'")
                .append("      where t0.type='button' and t0.isdefault='1') t2 on t1.id=t2.relation_id")
                .append(" where t1.obj_id in").append(QueryUtils.convertArrayToIn(objIds)).append(" ")
                .append(" and t1.btn_type='listBtn' ")
                .append(" order by t0.seq").toString();
        List<Map> relatedBtnList = baseService.queryBySQL(sql);

        // Each list becomes a RelatedObject with its linked buttons, taken in link seq order
        // because the button query sorts by t0.seq.
        for (Map map : relatedlist) {
            RelatedObject relatedObject = new RelatedObject();
            relatedObject.setId((String) map.get("id"));
            if (map.get("labelname") != null)
                relatedObject.setObjLabel((String) map.get("labelname"));
            else
                relatedObject.setObjLabel((String) map.get("name"));
            relatedObject.setRelatedlistType((String) map.get("relatedlistType"));
            List<CustomBtnProperty> cbtnList = new ArrayList<CustomBtnProperty>();

            for (int j = 0; j < relatedBtnList.size(); j++) {
                Map btnMap = relatedBtnList.get(j);
                //按objId和relatedlistId匹配相关列表的按钮
                if (((String) map.get("objId")).equals(btnMap.get("objId")) && ((String) map.get("id")).equals(btnMap.get("relatedlistId"))) {
                    CustomBtnProperty btnProp = new CustomBtnProperty();
                    btnProp.setId((String) relatedBtnList.get(j).get("id"));
                    btnProp.setName((String) relatedBtnList.get(j).get("name"));
                    btnProp.setCategory((String) relatedBtnList.get(j).get("category"));
                    btnProp.setRelatedlistId((String) relatedBtnList.get(j).get("relatedlistId"));
                    btnProp.setSeq(String.valueOf(relatedBtnList.get(j).get("seq")));
                    btnProp.setUrl((String) relatedBtnList.get(j).get("url"));
                    btnProp.setFunction((String) relatedBtnList.get(j).get("functionCode"));
                    btnProp.setEvent((String) relatedBtnList.get(j).get("event"));
                    cbtnList.add(btnProp);
                }
            }
            relatedObject.setButtons(cbtnList);
            dataGrid.addRelatedObject(relatedObject);
        }

        return dataGrid;

    }


}
