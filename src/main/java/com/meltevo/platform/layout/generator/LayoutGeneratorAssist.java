/*
 * Converts form layouts between three shapes: stored layout JSON, a DataGrid model filtered by
 * profile field permissions, and JSON strings for the edit page. generateLayout parses each
 * section into a Selection, reading at most two field columns, plus the ids of the related lists;
 * it drops fields the profile hides and forces readonly where the profile asks. generateHeader and
 * generateData then render that DataGrid as a layout header and as a palette of buttons, fields
 * and one related list. generateTroughData builds a similar palette straight from database rows
 * for an object and a profile. addFieldToLayout appends a schema field to one column of stored
 * layout JSON. The static buttons list is shared, and its order sets each button's btnOrder.
 */
package com.meltevo.platform.layout.generator;

import com.meltevo.dbu.oltp.TpSysProfileField;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.layout.model.Column;
import com.meltevo.platform.layout.model.DataGrid;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.layout.model.RelatedObject;
import com.meltevo.platform.layout.model.Selection;
import com.meltevo.platform.layout.model.StaticData;
import com.meltevo.platform.layout.model.editpage.layoutData.LayoutData;
import com.meltevo.platform.layout.model.editpage.layoutData.Related;
import com.meltevo.platform.layout.model.editpage.layoutData.Section;
import com.meltevo.platform.layout.model.editpage.layoutData.SelectableColumn;
import com.meltevo.platform.layout.model.editpage.layoutData.TaggingInfo;
import com.meltevo.platform.layout.model.editpage.troughData.Button;
import com.meltevo.platform.layout.model.editpage.troughData.Field;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class LayoutGeneratorAssist {
	/**
	 * Standard button ids. Their index becomes btnOrder in both palette builders, so BTN__Submit
	 * is 0 and BTN__Share is 4; reordering this list reorders the palette.
	 */
	private static List<String> buttons = Arrays.asList("BTN__Submit", "BTN__Edit", "BTN__Delete", "BTN__Clone", "BTN__Share");

	/**
	 * 将目标字段加入布局敦的某一列中
	 */
	public String addFieldToLayout(String layoutJson, int sectionIndex, TpSysSchemetable field, int colNumber)
			throws Exception {
		// sectionIndex and colNumber must point at an existing section and an existing column
		// array inside it, since both are read by position with no bounds check here.
		Column column = convertFieldToColumn(field);

		// 加入到布局
		JSONObject layout = JSONObject.fromObject(layoutJson);
		JSONObject section = layout.getJSONArray("sections").getJSONObject(sectionIndex);

		JSONArray cols = section.getJSONArray("columns").getJSONArray(colNumber);
		// Appends after the existing entries of that column; json-lib turns the Column bean into a
		// JSON object through its getters.
		cols.element(column);
		// Writes the column array, then the section's columns and the section list, back into
		// their parents, so the returned string carries the appended column.
		section.getJSONArray("columns").element(colNumber, cols);
		layout.getJSONArray("sections").getJSONObject(sectionIndex).element("columns", section.getJSONArray("columns"));
		layout.element("sections", layout.getJSONArray("sections"));

		return layout.toString();
	}

	/**
	 * 将字段转为column 添加至json
	 *
	 * @param field
	 *            字段
	 *
	 */
	public Column convertFieldToColumn(TpSysSchemetable field) {
		// 创建column
		Column column = new Column();
		// The column id is the schema record id, while staticData uses the schemefield name as
		// both its id and its name. A new column always starts as neither required nor readonly.
		column.setId(field.getId());
		column.setRequired(false);
		column.setReadonly(false);

		// 设置column的staticData
		StaticData columnStaticData = new StaticData();
		columnStaticData.setId(field.getSchemefieldName());
		columnStaticData.setLabel(field.getNameLabel());
		columnStaticData.setType(field.getSchemefieldType());
		columnStaticData.setName(field.getSchemefieldName());
		column.setStaticData(columnStaticData);

		return column;
	}

	/**
	 * Expects a root object with a sections array, a buttonsRevoked array and a relatedLists
	 * array; each section needs a columns array of arrays whose entries have id and staticData.
	 * Static, so it can be called without an instance.
	 */
	public static DataGrid generateLayout(String fieldJson, List<TpSysProfileField> profileFieldList) {
		// 获取表单json表 字段信息(不包括相关联的列表信息)
		JSONObject ja = JSONObject.fromObject(fieldJson);
		// The cast needs sections to be a JSON array.
		JSONArray ja2 = (JSONArray) ja.get("sections"); // 总布局

		// 这里生成列表
		DataGrid dataGrid = new DataGrid();
		// 按钮
		for (int i = 0; i < buttons.size(); i++) {
			boolean flag = true;
			for (int j = 0; j < ja.getJSONArray("buttonsRevoked").size(); j++) {
				if (buttons.get(i).equals(ja.getJSONArray("buttonsRevoked").getString(j))) {
					flag = false;
					break;
				}
			}
		}
		// Selection ids come from position, so sections 0 and 1 become selection0 and selection1;
		// reordering sections in the JSON changes their ids.
		for (int k = 0; k < ja2.size(); k++) {
			// 获取选择框信息

			Selection selection = new Selection();
			selection.setId("selection" + k);
			selection.setName((String) ja2.getJSONObject(k).get("sectionName"));
			// The first column array must exist. A second one, even an empty one, makes the
			// section two-column, and any further column arrays are not read.
			JSONArray col_1 = ja2.getJSONObject(k).getJSONArray("columns").getJSONArray(0);
			JSONArray col_2 = null;
			if (ja2.getJSONObject(k).getJSONArray("columns").size() > 1) {
				col_2 = ja2.getJSONObject(k).getJSONArray("columns").getJSONArray(1);
			}
			if (col_2 != null) {
				selection.setColNum(2);
			} else {
				selection.setColNum(1);
			}

			// 取得节点 第一列

			print("第一列");
			// Builds one FieldProperty per column entry. Readonly starts as "0" so later string
			// comparisons always find a value.
			for (int i = 0; i < col_1.size(); i++) {
				FieldProperty field = new FieldProperty();
				field.setReadonly("0");
				// 字段是否展示
				boolean flag = true;
				// Every profile entry for this field id is checked. A visible value of "0" hides
				// the field; otherwise a readonly value of "1" forces readonly. A field with no
				// profile entry stays visible and keeps the layout's own flags.
				for (int j = 0; j < profileFieldList.size(); j++) {
					if (profileFieldList.get(j).getFieldId().equals(col_1.getJSONObject(i).getString("id"))) {
						if (profileFieldList.get(j).getVisible().equals("0")) {
							flag = false;
						} else if (profileFieldList.get(j).getReadonly().equals("1")) {
							field.setReadonly("1");
						}
					}
				}
				// Hidden fields are skipped outright, so they add nothing to the row count and
				// never reach generateHeader or generateData.
				if (!flag) {
					continue;
				}

				JSONObject staticData = col_1.getJSONObject(i).getJSONObject("staticData");

				field.setId((String) col_1.getJSONObject(i).get("id"));
				if (col_1.getJSONObject(i).get("required") != null) {
					// Required becomes "1" or "0". When the layout omits it, the value stays
					// unset, and generateHeader reads that as not required.
					field.setRequired((boolean) col_1.getJSONObject(i).get("required") ? "1" : "0"); // true/false
				}
				if (col_1.getJSONObject(i).get("readonly") != null) {
					// Profile readonly wins. If the profile forced "1", a layout readonly of false
					// cannot clear it; the layout value only applies while the field is still "0".
					if (!field.getReadonly().equals("1")) {
						field.setReadonly((boolean) col_1.getJSONObject(i).get("readonly") ? "1" : "0"); // true/false
					}
				}
				if (staticData.get("label") != null) {
					field.setLabel(staticData.getString("label"));
				} else {
					field.setLabel("");
				}
				if (staticData.get("type") != null) {
					field.setType(staticData.getString("type"));
				} else {
					field.setType("");
				}
				// A missing name also blanks the label, even when staticData carried one.
				if (staticData.get("name") != null) {
					field.setName(staticData.getString("name"));
				} else {
					field.setName("");
					field.setLabel("");
				}
				// A first-column field of type Y gets typeArgs a01.
				if (field.getType().equals("Y")) {
					field.setTypeArgs("a01");
				}

				print(field.getLabel());
				selection.addCol1Field(field);
			}

			if (col_2 != null) {
				print("第二列");
				// Uses the same visibility, readonly and blank-default rules as the first column,
				// and fills the second list.
				for (int i = 0; i < col_2.size(); i++) {
					FieldProperty field = new FieldProperty();
					field.setReadonly("0");
					// 字段是否展示
					boolean flag = true;
					for (int j = 0; j < profileFieldList.size(); j++) {
						if (profileFieldList.get(j).getFieldId().equals(col_2.getJSONObject(i).getString("id"))) {
							if (profileFieldList.get(j).getVisible().equals("0")) {
								flag = false;
							} else if (profileFieldList.get(j).getReadonly().equals("1")) {
								field.setReadonly("1");
							}
						}
					}
					if (!flag) {
						continue;
					}

					JSONObject staticData = col_2.getJSONObject(i).getJSONObject("staticData");

					field.setId((String) col_2.getJSONObject(i).get("id"));

					if (staticData.get("label") != null) {
						field.setLabel(staticData.getString("label"));
					} else {
						field.setLabel("");
					}
					if (staticData.get("type") != null) {
						field.setType(staticData.getString("type"));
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
						field.setRequired((boolean) col_2.getJSONObject(i).get("required") ? "1" : "0"); // true/false
					}
					if (col_2.getJSONObject(i).get("readonly") != null) {
						if (!field.getReadonly().equals("1")) {
							field.setReadonly((boolean) col_2.getJSONObject(i).get("readonly") ? "1" : "0"); // true/false
						}
					}

					if (field.getType().equals("Y")) {
					}

					print(field.getLabel());
					selection.addCol2Field(field);
				}
			}

			// The row count is the longer of the two visible columns; for example, 3 and 5 visible
			// fields give rowNum 5.
			int col1Rows = selection.getCol1List().size();
			int col2Rows = selection.getCol2List().size();
			if (col1Rows >= col2Rows) {
				selection.setRowNum(col1Rows);
			} else {
				selection.setRowNum(col2Rows);
			}
			dataGrid.addSelection(selection);
		}
		// Only each related list's id is copied. relatedLists must be present, even if empty.
		JSONArray relatedArray = ja.getJSONArray("relatedLists");
		for (int i = 0; i < relatedArray.size(); i++) {
			RelatedObject related = new RelatedObject();
			related.setId(relatedArray.getJSONObject(i).getString("id"));
			dataGrid.addRelatedObject(related);
		}
		return dataGrid;
	}

	/**
	 * Renders a DataGrid as the layout header. Header options are fixed, there is one Section per
	 * Selection with every category allowed, and each field's "0"/"1" strings are mapped to
	 * booleans. The result is serialised with json-lib.
	 */
	@SuppressWarnings("unused")
	public String generateHeader(DataGrid dataGrid) throws Exception {
		String rtnJson = "";
		try {
			LayoutData layoutData = new LayoutData();
			List<String> btnRemoveList = new ArrayList<String>();

			// 按钮
			for (int i = 0; i < dataGrid.getButtons().size(); i++) {
				boolean flag = true;
				for (int j = 0; j < buttons.size(); j++) {
					// Submit/Edit/Delete Clone Share
					if (dataGrid.getButtons().get(i).equals(buttons.get(j))) {
						flag = false;
						break;
					}
				}
			}
			layoutData.setButtonsRevoked(btnRemoveList);
			layoutData.setLayoutNameEditable(true);
			layoutData.setShowClearUserLists(true);
			layoutData.setLayoutTitle("详细信息");
			layoutData.setTitle("示例");
			for (int i = 0; i < dataGrid.getSections().size(); i++) {
				Section section = new Section();
				Selection selection = dataGrid.getSections().get(i);

				section.setSectionId(selection.getId());
				section.setSectionName(selection.getName());
				section.setLabelKey(selection.getName());
				// A LinkedHashMap keeps the categories in the order they are put.
				Map<String, Boolean> map = new LinkedHashMap<String, Boolean>();
				map.put("Control", true);
				map.put("CustomField", true);
				map.put("CustomSControl", true);
				map.put("EmptySpace", true);
				map.put("Page", true);
				map.put("StandardField", true);
				section.setCategoriesAllowed(map);
				section.setCanChangeColumns(true);
				section.setCanDeleteSection(true);
				section.setShowDetailHeader(true);
				section.setSortOrder("v");
				// generateLayout only sets 1 or 2; any other value would leave the section with no
				// columns.
				int cols = selection.getColNum();
				if (cols == 1) {
					List<com.meltevo.platform.layout.model.editpage.layoutData.Column> col1List = new ArrayList<com.meltevo.platform.layout.model.editpage.layoutData.Column>();
					for (int j = 0; j < selection.getCol1List().size(); j++) {
						com.meltevo.platform.layout.model.editpage.layoutData.Column col1 = new com.meltevo.platform.layout.model.editpage.layoutData.Column();
						col1.setId(selection.getCol1List().get(j).getId());
						// generateLayout always sets readonly, so this comparison has a value.
						// Anything other than "0" means readonly.
						if (selection.getCol1List().get(j).getReadonly().equals("0")) {
							col1.setReadonly(false);
						} else {
							col1.setReadonly(true);
						}
						// A required value that is unset or "0" means not required.
						if (selection.getCol1List().get(j).getRequired() == null
								|| selection.getCol1List().get(j).getRequired().equals("0")) {
							col1.setRequired(false);
						} else {
							col1.setRequired(true);
						}
						col1List.add(col1);
					}
					section.addColumns(col1List);
				} else if (cols == 2) {
					List<com.meltevo.platform.layout.model.editpage.layoutData.Column> col1List = new ArrayList<com.meltevo.platform.layout.model.editpage.layoutData.Column>();
					List<com.meltevo.platform.layout.model.editpage.layoutData.Column> col2List = new ArrayList<com.meltevo.platform.layout.model.editpage.layoutData.Column>();
					for (int j = 0; j < selection.getCol1List().size(); j++) {
						com.meltevo.platform.layout.model.editpage.layoutData.Column col1 = new com.meltevo.platform.layout.model.editpage.layoutData.Column();
						col1.setId(selection.getCol1List().get(j).getId());
						// The two-column branch is true only for a non-null value other than "0".
						// So unset maps to false here, as in the one-column branch.
						if (!("0".equals(selection.getCol1List().get(j).getReadonly()))
								&& (selection.getCol1List().get(j).getReadonly() != null)) {
							col1.setReadonly(true);
						} else {
							col1.setReadonly(false);
						}
						if (!("0".equals(selection.getCol1List().get(j).getRequired()))
								&& selection.getCol1List().get(j).getRequired() != null) {
							col1.setRequired(true);
						} else {
							col1.setRequired(false);
						}
						col1List.add(col1);
					}
					section.addColumns(col1List);
					for (int j = 0; j < selection.getCol2List().size(); j++) {
						com.meltevo.platform.layout.model.editpage.layoutData.Column col2 = new com.meltevo.platform.layout.model.editpage.layoutData.Column();
						col2.setId(selection.getCol2List().get(j).getId());
						if (!("0".equals(selection.getCol2List().get(j).getReadonly()))
								&& selection.getCol2List().get(j).getReadonly() != null) {
							col2.setReadonly(true);
						} else {
							col2.setReadonly(false);
						}
						if (!("0".equals(selection.getCol2List().get(j).getRequired()))
								&& selection.getCol2List().get(j).getRequired() != null) {
							col2.setRequired(true);
						} else {
							col2.setRequired(false);
						}
						col2List.add(col2);
					}
					section.addColumns(col2List);
				}
				layoutData.addSection(section);
			}
			// The fields from here to the related entry are constants and do not depend on
			// dataGrid. The related id matches the fixed related-list entry that generateData and
			// generateTroughData emit.
			layoutData.setTaggingInfo(new TaggingInfo());
			layoutData.setPaletteClass("listRelatedObject Custom17Block");
			layoutData.setLayoutName("布局");
			layoutData.setNamespacePrefix("");
			Related related = new Related();
			related.setId("RL__00N900000016D88");
			Map<String, Boolean> map = new HashMap<String, Boolean>();
			map.put("00h9000000MC7Bu", false);
			map.put("00h9000000MC7KE", false);
			related.setApplyToOtherLayoutsInitData(map);
			SelectableColumn selectableColumn = new SelectableColumn();
			selectableColumn.setFilterColumn("NAME");
			selectableColumn.setLabel("测试对象二名称");
			selectableColumn.setSortable(true);
			selectableColumn.setType("S");
			related.addSelectableColumn(selectableColumn);
			layoutData.addRelated(related);

			rtnJson = JSONObject.fromObject(layoutData).toString();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return rtnJson;
	}

	/**
	 * Builds the palette array by string concatenation: the five buttons, then every kept field,
	 * then one fixed related-list object. Each element is followed by a comma, and one comma is
	 * trimmed at the end.
	 */
	public String generateData(DataGrid dataGrid) {
		String rtnJson = "[";
		// 按钮数据
		for (int i = 0; i < buttons.size(); i++) {
			Button btn = new Button();
			btn.setId(buttons.get(i));
			// Label, name and id are all the raw button id here; generateTroughData uses display
			// labels instead.
			btn.setLabel(buttons.get(i));
			btn.setCategory("StandardButton");
			btn.setRemovable(true);
			btn.setName(buttons.get(i));
			btn.setDisplayCategory("Button");
			btn.setBtnOrder(i);
			rtnJson += JSONObject.fromObject(btn) + ",";
		}
		List<FieldProperty> fields = new ArrayList<FieldProperty>();

		// Fields go section by section, first-column fields before second-column fields, matching
		// the header's column order.
		for (int i = 0; i < dataGrid.getSections().size(); i++) {
			for (int j = 0; j < dataGrid.getSections().get(i).getCol1List().size(); j++) {
				fields.add(dataGrid.getSections().get(i).getCol1List().get(j));
			}
			for (int j = 0; j < dataGrid.getSections().get(i).getCol2List().size(); j++) {
				fields.add(dataGrid.getSections().get(i).getCol2List().get(j));
			}
		}
		for (int i = 0; i < fields.size(); i++) {
			Field f = new Field();
			f.setId(fields.get(i).getId());
			f.setType(fields.get(i).getType());
			f.setRequired(!"0".equals(fields.get(i).getRequired())); // 非"0"即为true
			// Readonly follows the same rule, and generateLayout always sets it to "0" or "1".
			f.setReadonly(!"0".equals(fields.get(i).getReadonly()));
			f.setLabel(fields.get(i).getLabel());
			f.setName(fields.get(i).getName());
			f.setDisplayCategory("Field");
			f.setCategory("CustomField");
			rtnJson += JSONObject.fromObject(f) + ",";
		}

		// The fixed related-list entry is always appended, so the array is never empty and always
		// ends with this element.
		rtnJson += "{\"stdListButtons\":[{\"label\":\"新建\",\"id\":\"New\",\"isCustom\":false,\"isDefaultOff\":false}],\"label\":\"测试对象二\",\"isSortCustomizable\":true,\"id\":\"RL__00N900000016D88\",\"category\":\"CustomRelatedList\",\"defaultColumns\":[\"NAME\"],\"customListButtons\":[],\"columnsLoaded\":false,\"displayCategory\":\"RelatedList\",\"nameColumn\":\"NAME\",\"listCustomizable\":true,\"selectableColumns\":[{\"filterColumn\":\"NAME\",\"label\":\"测试对象二名称\",\"isSortable\":true,\"type\":\"S\"}]},";
		// Drops exactly the one trailing comma; for example "[A,B," becomes "[A,B" before the
		// closing bracket is added.
		rtnJson = rtnJson.substring(0, rtnJson.length() - 1);
		rtnJson += "]";
		return rtnJson;
	}

	/**
	 * Builds the same palette shape as generateData, but reads the object's fields from the
	 * database instead of a DataGrid. Labels come from the multi-language table for the current
	 * language, and per-field readonly comes from the profile.
	 */
	public String generateTroughData(String profileId, String objid) throws Exception {
		BaseService service = new BaseService();
		String rtnJson = "[";
		// 按钮数据
		Map<String, String> btnLabel = new HashMap<String, String>();
		// Every id in buttons has an entry here, so each button gets a display label.
		btnLabel.put("BTN__Submit", "提交审批");
		btnLabel.put("BTN__Edit", "编辑");
		btnLabel.put("BTN__Delete", "删除");
		btnLabel.put("BTN__Clone", "复制");
		btnLabel.put("BTN__Share", "共享");
		for (int i = 0; i < buttons.size(); i++) {
			Button btn = new Button();
			btn.setId(buttons.get(i));
			btn.setLabel(btnLabel.get(buttons.get(i)));
			btn.setCategory("StandardButton");
			btn.setRemovable(true);
			btn.setName(buttons.get(i));
			btn.setDisplayCategory("Button");
			btn.setBtnOrder(i);
			rtnJson += JSONObject.fromObject(btn) + ",";
		}
		// 字段数据
		String sql = " select t0.*,t1.label_name as label from tp_sys_schemetable t0,tp_sys_multi_lang t1  "
				+ "where t0.id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage()
				+ "' and type='field' and t0.schemetable_id='" + escapeSql(objid) + "' ";
		// Reads every field of object objid with its label in the current language. Values go
		// inside quoted literals, and the ids pass through escapeSql first. The rows are read
		// below by the keys id, schemefieldType, schemefieldName and label.
		List<Map> fieldList = service.queryBySQL(sql);

		// Collects the fields this profile marks as both visible and readonly for the object.
		sql = "(select field_id from tp_sys_profile_field where profile_id='" + escapeSql(profileId) + "' "
				+ " and obj_id='" + escapeSql(objid) + "' and visible='1' and readonly='1')";
		List<Map> readonlyFieldList = service.queryBySQL(sql);

		// Marks each field row found in the readonly set, stopping at the first match. The cost
		// grows with fields times readonly rows.
		for (int i = 0; i < fieldList.size(); i++) {
			for (int j = 0; j < readonlyFieldList.size(); j++) {
				if (readonlyFieldList.get(j).get("fieldId").equals(fieldList.get(i).get("id"))) {
					fieldList.get(i).put("alwaysReadonly", true);
					break;
				}
			}
		}

		for (int i = 0; i < fieldList.size(); i++) {
			Field f = new Field();
			f.setId((String) fieldList.get(i).get("id"));
			f.setType((String) fieldList.get(i).get("schemefieldType"));
			// All of the object's fields are listed; the profile only sets this flag, which is
			// true just for the rows marked above.
			f.setAlwaysReadonly(fieldList.get(i).get("alwaysReadonly") != null);
			f.setLabel((String) fieldList.get(i).get("label"));
			f.setName((String) fieldList.get(i).get("schemefieldName"));
			f.setDisplayCategory("Field");
			f.setCategory("CustomField");
			rtnJson += JSONObject.fromObject(f) + ",";
		}

		rtnJson += "{\"stdListButtons\":[{\"label\":\"新建\",\"id\":\"New\",\"isCustom\":false,\"isDefaultOff\":false}],\"label\":\"测试对象二\",\"isSortCustomizable\":true,\"id\":\"RL__00N900000016D88\",\"category\":\"CustomRelatedList\",\"defaultColumns\":[\"NAME\"],\"customListButtons\":[],\"columnsLoaded\":false,\"displayCategory\":\"RelatedList\",\"nameColumn\":\"NAME\",\"listCustomizable\":true,\"selectableColumns\":[{\"filterColumn\":\"NAME\",\"label\":\"测试对象二名称\",\"isSortable\":true,\"type\":\"S\"}]},";
		// Trims the single trailing comma that the fixed related-list entry leaves, then closes
		// the array.
		rtnJson = rtnJson.substring(0, rtnJson.length() - 1);
		rtnJson += "]";
		return rtnJson;
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside its quoted SQL literal; for example,
		// it's becomes it''s.
		return value == null ? null : value.replace("'", "''");
	}

	static void print(Object str) {
	}

	public static void main(String[] args) {
	}

}
