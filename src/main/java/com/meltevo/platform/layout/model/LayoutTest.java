/*
 * Builds a layout model from a JSON layout description embedded as a string literal and hands it
 * to a JSP page for rendering. A request to the servlet runs generateLayout, stores the resulting
 * DataGrid as the request attribute "dataGrid" and forwards to /layoutTest.jsp. generateLayout
 * walks each section's one or two field columns and checks every field against a fixed list of
 * field-level settings that can hide it or force it read-only. It turns each remaining field into
 * a FieldProperty with "1"/"0" string flags and sizes the section by its longer column. BeanToJson
 * builds an equivalent Layout bean in code and converts it with json-lib.
 */
package com.meltevo.platform.layout.model;

import com.meltevo.platform.layout.generator.LayoutGenerator;
import com.meltevo.platform.layout.model.editpage.layoutData.Section;
import com.meltevo.util.LocalUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Servlet with no fields, so concurrent requests share nothing but the static build, which creates
 * fresh objects on every call.
 */
public class LayoutTest extends HttpServlet{
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// GET and POST are handled identically, so the page can be opened directly by URL.
		doPost(req, resp);
	}
	
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		
		// The request and its parameters are never read, so every request receives a grid built
		// from the same embedded data.
		DataGrid dataGrid = generateLayout();
		
		req.setAttribute("dataGrid", dataGrid);
		// The attribute must be set before forwarding, because the JSP reads the grid from the
		// request under the name "dataGrid".
		req.getRequestDispatcher("/layoutTest.jsp").forward(req, resp);
	}

	/**
	 * Parses the embedded JSON and builds one Selection per entry in "sections", plus one
	 * RelatedObject per entry in "relatedLists". With the embedded data there is one section whose
	 * first column lists 8 fields and whose second lists 2. No field id matches a profile entry,
	 * so the grid gets one Selection with colNum 2 and rowNum 8, and no related objects.
	 */
	public static DataGrid generateLayout(){
		String responseString = "{\"sections\":[{\"columns\":[[{\"id\":\"name\",\"readonly\":false,\"required\":true,\"staticData\":{\"alwaysDisplayed\":false,\"alwaysNotReadonly\":false,\"alwaysNotRequired\":false,\"alwaysReadonly\":false,\"alwaysRequired\":false,\"applyToOtherLayoutsData\":\"\",\"applyToOtherLayoutsInitData\":\"\",\"btnOrder\":\"\",\"category\":\"\",\"controller\":false,\"controllerId\":\"\",\"controllerName\":\"\",\"customListButtons\":\"\",\"customizedColumns\":\"\",\"defaultColumns\":\"\",\"displayCategory\":\"\",\"id\":\"name\",\"isSortCustomizable\":\"\",\"label\":\"记录编号\",\"length\":\"\",\"listCustomizable\":\"\",\"name\":\"\",\"nameColumn\":\"\",\"removable\":\"\",\"sampleData\":\"\",\"scale\":\"\",\"selectableColumns\":\"\",\"sortColumn\":\"\",\"sortDesc\":\"\",\"state\":\"\",\"stdListButtons\":\"\",\"type\":\"S\",\"typeArgs\":\"\"}},{\"id\":\"11\",\"readonly\":false,\"required\":false,\"staticData\":{\"alwaysDisplayed\":false,\"alwaysNotReadonly\":false,\"alwaysNotRequired\":false,\"alwaysReadonly\":false,\"alwaysRequired\":false,\"applyToOtherLayoutsData\":\"\",\"applyToOtherLayoutsInitData\":\"\",\"btnOrder\":\"\",\"category\":\"\",\"controller\":false,\"controllerId\":\"\",\"controllerName\":\"\",\"customListButtons\":\"\",\"customizedColumns\":\"\",\"defaultColumns\":\"\",\"displayCategory\":\"\",\"id\":\"11\",\"isSortCustomizable\":\"\",\"label\":\"11\",\"length\":\"\",\"listCustomizable\":\"\",\"name\":\"\",\"nameColumn\":\"\",\"removable\":\"\",\"sampleData\":\"\",\"scale\":\"\",\"selectableColumns\":\"\",\"sortColumn\":\"\",\"sortDesc\":\"\",\"state\":\"\",\"stdListButtons\":\"\",\"type\":\"S\",\"typeArgs\":\"\"}},{\"id\":\"22\",\"readonly\":false,\"required\":false,\"staticData\":{\"alwaysDisplayed\":false,\"alwaysNotReadonly\":false,\"alwaysNotRequired\":false,\"alwaysReadonly\":false,\"alwaysRequired\":false,\"applyToOtherLayoutsData\":\"\",\"applyToOtherLayoutsInitData\":\"\",\"btnOrder\":\"\",\"category\":\"\",\"controller\":false,\"controllerId\":\"\",\"controllerName\":\"\",\"customListButtons\":\"\",\"customizedColumns\":\"\",\"defaultColumns\":\"\",\"displayCategory\":\"\",\"id\":\"22\",\"isSortCustomizable\":\"\",\"label\":\"22\",\"length\":\"\",\"listCustomizable\":\"\",\"name\":\"\",\"nameColumn\":\"\",\"removable\":\"\",\"sampleData\":\"\",\"scale\":\"\",\"selectableColumns\":\"\",\"sortColumn\":\"\",\"sortDesc\":\"\",\"state\":\"\",\"stdListButtons\":\"\",\"type\":\"S\",\"typeArgs\":\"\"}},{\"id\":\"33\",\"readonly\":false,\"required\":false,\"staticData\":{\"alwaysDisplayed\":false,\"alwaysNotReadonly\":false,\"alwaysNotRequired\":false,\"alwaysReadonly\":false,\"alwaysRequired\":false,\"applyToOtherLayoutsData\":\"\",\"applyToOtherLayoutsInitData\":\"\",\"btnOrder\":\"\",\"category\":\"\",\"controller\":false,\"controllerId\":\"\",\"controllerName\":\"\",\"customListButtons\":\"\",\"customizedColumns\":\"\",\"defaultColumns\":\"\",\"displayCategory\":\"\",\"id\":\"33\",\"isSortCustomizable\":\"\",\"label\":\"33\",\"length\":\"\",\"listCustomizable\":\"\",\"name\":\"\",\"nameColumn\":\"\",\"removable\":\"\",\"sampleData\":\"\",\"scale\":\"\",\"selectableColumns\":\"\",\"sortColumn\":\"\",\"sortDesc\":\"\",\"state\":\"\",\"stdListButtons\":\"\",\"type\":\"S\",\"typeArgs\":\"\"}},{\"id\":\"44\",\"readonly\":false,\"required\":false,\"staticData\":{\"alwaysDisplayed\":false,\"alwaysNotReadonly\":false,\"alwaysNotRequired\":false,\"alwaysReadonly\":false,\"alwaysRequired\":false,\"applyToOtherLayoutsData\":\"\",\"applyToOtherLayoutsInitData\":\"\",\"btnOrder\":\"\",\"category\":\"\",\"controller\":false,\"controllerId\":\"\",\"controllerName\":\"\",\"customListButtons\":\"\",\"customizedColumns\":\"\",\"defaultColumns\":\"\",\"displayCategory\":\"\",\"id\":\"44\",\"isSortCustomizable\":\"\",\"label\":\"44\",\"length\":\"\",\"listCustomizable\":\"\",\"name\":\"\",\"nameColumn\":\"\",\"removable\":\"\",\"sampleData\":\"\",\"scale\":\"\",\"selectableColumns\":\"\",\"sortColumn\":\"\",\"sortDesc\":\"\",\"state\":\"\",\"stdListButtons\":\"\",\"type\":\"S\",\"typeArgs\":\"\"}},{\"id\":\"55\",\"readonly\":false,\"required\":false,\"staticData\":{\"alwaysDisplayed\":false,\"alwaysNotReadonly\":false,\"alwaysNotRequired\":false,\"alwaysReadonly\":false,\"alwaysRequired\":false,\"applyToOtherLayoutsData\":\"\",\"applyToOtherLayoutsInitData\":\"\",\"btnOrder\":\"\",\"category\":\"\",\"controller\":false,\"controllerId\":\"\",\"controllerName\":\"\",\"customListButtons\":\"\",\"customizedColumns\":\"\",\"defaultColumns\":\"\",\"displayCategory\":\"\",\"id\":\"55\",\"isSortCustomizable\":\"\",\"label\":\"55\",\"length\":\"\",\"listCustomizable\":\"\",\"name\":\"\",\"nameColumn\":\"\",\"removable\":\"\",\"sampleData\":\"\",\"scale\":\"\",\"selectableColumns\":\"\",\"sortColumn\":\"\",\"sortDesc\":\"\",\"state\":\"\",\"stdListButtons\":\"\",\"type\":\"S\",\"typeArgs\":\"\"}},{\"id\":\"66\",\"readonly\":false,\"required\":false,\"staticData\":{\"alwaysDisplayed\":false,\"alwaysNotReadonly\":false,\"alwaysNotRequired\":false,\"alwaysReadonly\":false,\"alwaysRequired\":false,\"applyToOtherLayoutsData\":\"\",\"applyToOtherLayoutsInitData\":\"\",\"btnOrder\":\"\",\"category\":\"\",\"controller\":false,\"controllerId\":\"\",\"controllerName\":\"\",\"customListButtons\":\"\",\"customizedColumns\":\"\",\"defaultColumns\":\"\",\"displayCategory\":\"\",\"id\":\"66\",\"isSortCustomizable\":\"\",\"label\":\"66\",\"length\":\"\",\"listCustomizable\":\"\",\"name\":\"\",\"nameColumn\":\"\",\"removable\":\"\",\"sampleData\":\"\",\"scale\":\"\",\"selectableColumns\":\"\",\"sortColumn\":\"\",\"sortDesc\":\"\",\"state\":\"\",\"stdListButtons\":\"\",\"type\":\"S\",\"typeArgs\":\"\"}},{\"id\":\"77\",\"readonly\":false,\"required\":false,\"staticData\":{\"alwaysDisplayed\":false,\"alwaysNotReadonly\":false,\"alwaysNotRequired\":false,\"alwaysReadonly\":false,\"alwaysRequired\":false,\"applyToOtherLayoutsData\":\"\",\"applyToOtherLayoutsInitData\":\"\",\"btnOrder\":\"\",\"category\":\"\",\"controller\":false,\"controllerId\":\"\",\"controllerName\":\"\",\"customListButtons\":\"\",\"customizedColumns\":\"\",\"defaultColumns\":\"\",\"displayCategory\":\"\",\"id\":\"77\",\"isSortCustomizable\":\"\",\"label\":\"77\",\"length\":\"\",\"listCustomizable\":\"\",\"name\":\"\",\"nameColumn\":\"\",\"removable\":\"\",\"sampleData\":\"\",\"scale\":\"\",\"selectableColumns\":\"\",\"sortColumn\":\"\",\"sortDesc\":\"\",\"state\":\"\",\"stdListButtons\":\"\",\"type\":\"S\",\"typeArgs\":\"\"}}],[{\"id\":\"ownerid\",\"readonly\":false,\"required\":true,\"staticData\":{\"alwaysDisplayed\":false,\"alwaysNotReadonly\":false,\"alwaysNotRequired\":false,\"alwaysReadonly\":false,\"alwaysRequired\":false,\"applyToOtherLayoutsData\":\"\",\"applyToOtherLayoutsInitData\":\"\",\"btnOrder\":\"\",\"category\":\"\",\"controller\":false,\"controllerId\":\"\",\"controllerName\":\"\",\"customListButtons\":\"\",\"customizedColumns\":\"\",\"defaultColumns\":\"\",\"displayCategory\":\"\",\"id\":\"ownerid\",\"isSortCustomizable\":\"\",\"label\":\"所有人\",\"length\":\"\",\"listCustomizable\":\"\",\"name\":\"\",\"nameColumn\":\"\",\"removable\":\"\",\"sampleData\":\"\",\"scale\":\"\",\"selectableColumns\":\"\",\"sortColumn\":\"\",\"sortDesc\":\"\",\"state\":\"\",\"stdListButtons\":\"\",\"type\":\"Y\",\"typeArgs\":\"\"}},{\"id\":\"createbyid\",\"readonly\":false,\"required\":true,\"staticData\":{\"alwaysDisplayed\":false,\"alwaysNotReadonly\":false,\"alwaysNotRequired\":false,\"alwaysReadonly\":false,\"alwaysRequired\":false,\"applyToOtherLayoutsData\":\"\",\"applyToOtherLayoutsInitData\":\"\",\"btnOrder\":\"\",\"category\":\"\",\"controller\":false,\"controllerId\":\"\",\"controllerName\":\"\",\"customListButtons\":\"\",\"customizedColumns\":\"\",\"defaultColumns\":\"\",\"displayCategory\":\"\",\"id\":\"createbyid\",\"isSortCustomizable\":\"\",\"label\":\"创建人\",\"length\":\"\",\"listCustomizable\":\"\",\"name\":\"\",\"nameColumn\":\"\",\"removable\":\"\",\"sampleData\":\"\",\"scale\":\"\",\"selectableColumns\":\"\",\"sortColumn\":\"\",\"sortDesc\":\"\",\"state\":\"\",\"stdListButtons\":\"\",\"type\":\"Y\",\"typeArgs\":\"\"}}]],\"labelKey\":\"\",\"sectionId\":\"selection1\",\"sectionName\":\"基本信息\",\"showDetailHeader\":false,\"showEditHeader\":true}],\"buttonsRevoked\":[\"BTN__Submit\"],\"relatedLists\":[]}";

		// JSON booleans come back from json-lib as Boolean objects, which the (boolean) casts
		// further down rely on; a non-boolean value there throws ClassCastException.
		JSONObject response = JSONObject.fromObject(responseString);
		
		JSONArray sections = (JSONArray)response.get("sections");
		DataGrid dataGrid = new DataGrid();

		List<String> btnList = Arrays.asList("BTN__Submit","BTN__Edit","BTN__Delete","BTN__Clone","BTN__Share");
		// 撤销的按钮目前只做比较，不做处理
		for(int i=0; i< response.getJSONArray("buttonsRevoked").size(); i++){
			for(int j=0;j<btnList.size();j++){
				btnList.get(j).equals(response.getJSONArray("buttonsRevoked").getString(i));
			}
		}
		// Field-level settings consulted for every field: a matching entry with visible false
		// removes the field, and a visible entry marked read-only forces readonly to "1". Only the
		// BillingAddress and AccountNumber entries are added to the list.
		List<ProfileField> profileFieldList = new ArrayList<ProfileField>();
		//获得Fieldlevel的配置
		ProfileField profileField = new ProfileField();
		profileField.setFieldId("Phone");
		profileField.setVisible(false);
		ProfileField profileField2 = new ProfileField();
		profileField2.setFieldId("BillingAddress");
		profileField2.setVisible(true);
		profileField2.setReadonly(true);
		ProfileField profileField3 = new ProfileField();
		profileField3.setFieldId("AccountNumber");
		profileField3.setVisible(true);
		profileField3.setReadonly(true);
		profileFieldList.add(profileField2);
		profileFieldList.add(profileField3);

		List<String> relatedlistButtons = new ArrayList<String>();
		for(int i=0;i<sections.size(); i++){
			// print discards its argument, but the message lookup and string concatenation still
			// run on each pass.
			print( LocalUtils.getMessage("label.sectionpart")+(i+1)+"："+sections.getJSONObject(i).get("sectionName"));

			Selection selectionLayout = new Selection();

			// The id comes from the loop index, so the first section becomes "selection0" whatever
			// sectionId the JSON carries.
			selectionLayout.setId("selection"+i);
			selectionLayout.setName((String) sections.getJSONObject(i).get("sectionName"));

			// Each section must have at least one column array; the first is always read, and it
			// fills col1.
			JSONArray columns = sections.getJSONObject(i).getJSONArray("columns").getJSONArray(0);
			JSONArray columns2 = null;
			// A second column is used only when the columns array has more than one entry; any
			// entries after index 1 are ignored.
			if(sections.getJSONObject(i).getJSONArray("columns").size()>1){
				columns2 = sections.getJSONObject(i).getJSONArray("columns").getJSONArray(1);
			}

			if(columns2!=null){
				// colNum records whether the section renders one or two columns, decided only by
				// the presence of the second column array, even if all its fields end up hidden.
				selectionLayout.setColNum(2);
			} else {
				selectionLayout.setColNum(1);
			}

			print(LocalUtils.getMessage("label.thefirst"));

			for(int k=0; k<columns.size();k++){

				// Starting readonly at "0" gives getReadonly() a value before the JSON readonly
				// flag is compared against "1" below.
				FieldProperty field = new FieldProperty();
				//初始化readonly = false
				field.setReadonly("0");

				//设置field_property里的内容
				boolean flag = true;
				for(int i2=0;i2<profileFieldList.size();i2++){
					// Ids are matched with equals, so the comparison is case-sensitive and exact.
					// With duplicate entries for one id, a hidden entry stops the scan at once,
					// while read-only entries only ever raise the flag.
					if(profileFieldList.get(i2).getFieldId().equals(columns.getJSONObject(k).getString("id"))){
						if(!profileFieldList.get(i2).isVisible()){
							flag = false;
							break;
						} else if(profileFieldList.get(i2).isReadonly()){
							field.setReadonly("1");
						}
					}
				}

				// Fields hidden by a profile entry are skipped entirely: they get no FieldProperty
				// in the list and do not count toward rowNum.
				if(flag){
					print(columns.getJSONObject(k).get("id"));
					// Read-only is an OR of both sources: a profile entry that already set "1" is
					// kept, and otherwise the JSON "readonly" value decides. For example,
					// BillingAddress with JSON readonly false would still end as "1".
					JSONObject columnStaticData = columns.getJSONObject(k).getJSONObject("staticData");
					//设置id
					field.setId((String) columns.getJSONObject(k).get("id"));

					//判断isRequired
					if(columns.getJSONObject(k).get("required")!=null){
						// Required is copied only when the key is present; when it is absent the
						// field's required value is left untouched.
						field.setRequired(((boolean) columns.getJSONObject(k).get("required"))?"1":"0");
					}

					//判断isReadonly
					if(columns.getJSONObject(k).get("readonly")!=null && !field.getReadonly().equals("1")){
						field.setReadonly(((boolean) columns.getJSONObject(k).get("readonly"))?"1":"0");
					}
					//Staticdata里的内容
					field.setLabel(columnStaticData.getString("label"));
					// getString is used for label and type, so every column entry is expected to
					// carry a staticData object with both keys.
					field.setType(columnStaticData.getString("type"));
					if(columnStaticData.get("name")!=null){
						field.setName(columnStaticData.getString("name"));
					}

					//TODO 设置多选框的i
					if(field.getType().equals("Y")){
						// Fields of type "Y" get the fixed typeArgs value "a01"; fields of every
						// other type leave typeArgs unset. In the embedded data this applies to
						// ownerid and createbyid.
						field.setTypeArgs("a01");
					}
					//把相应数据加入几何列表
					selectionLayout.addCol1Field(field);
				}
				//TODO 处理enumvalues
			}
			if(columns2!=null){
				print(LocalUtils.getMessage("label.thesecond"));
				// Same filtering and flag rules as the first column, with label and type set
				// before the flags; the order does not change the result. Fields go to col2
				// instead.
				for(int k=0; k<columns2.size();k++){
					FieldProperty field = new FieldProperty();
					//初始化readonly = false
					field.setReadonly("0");
					boolean  flag = true;
					for(int i2=0;i2<profileFieldList.size();i2++){
						if(profileFieldList.get(i2).getFieldId().equals(columns2.getJSONObject(k).getString("id"))){
							if(!profileFieldList.get(i2).isVisible()){
								flag = false;
								break;
							} else if(profileFieldList.get(i2).isReadonly()){
								field.setReadonly("1");
							}
						}
					}
					if(flag){
						print(columns2.getJSONObject(k).get("id"));
						JSONObject columnStaticData = columns2.getJSONObject(k).getJSONObject("staticData");
						//设置id
						field.setId((String) columns2.getJSONObject(k).get("id"));

						//Staticdata里的内容
						field.setLabel(columnStaticData.getString("label"));

						field.setType(columnStaticData.getString("type"));

						if(columnStaticData.get("name")!=null){
							field.setName(columnStaticData.getString("name"));
						}

						//判断isRequired
						if(columns2.getJSONObject(k).get("required")!=null){
							field.setRequired(((boolean) columns2.getJSONObject(k).get("required"))?"1":"0");
						}
						//判断isReadonly
						if(columns2.getJSONObject(k).get("readonly")!=null && !field.getReadonly().equals("1")){
							field.setReadonly(((boolean) columns2.getJSONObject(k).get("readonly"))?"1":"0");
						}


						//TODO 设置多选框的i
						if(field.getType().equals("Y")){
							field.setTypeArgs("a01");
						}
						//把相应数据加入几何列表
						selectionLayout.addCol2Field(field);
					}
					//TODO 处理enumvalues
				}


			}
			// rowNum is the length of the longer column after hiding. For example, 8 visible
			// fields in col1 and 2 in col2 give rowNum 8, so the page renders 8 rows and leaves
			// the shorter column's extra cells empty.
			int col1Size = selectionLayout.getCol1List().size();
			int col2Size = selectionLayout.getCol2List().size();
			if(col1Size>=col2Size){
				selectionLayout.setRowNum(col1Size);
			}else {
				selectionLayout.setRowNum(col2Size);
			}

			dataGrid.addSelection(selectionLayout);
		}

		//relatedList 设置
		JSONArray relatelist = response.getJSONArray("relatedLists");
		// Each related list entry must carry an "id"; only that id is copied into the
		// RelatedObject.
		for(int i = 0; i<relatelist.size(); i++){
			RelatedObject relatedObject = new RelatedObject();
			relatedObject.setId(relatelist.getJSONObject(i).getString("id"));
			dataGrid.addRelatedObject(relatedObject);
		}

		return dataGrid;
	}
	
	// 调试输出，目前不输出任何内容
	static void print(Object object){
	}
	/**
	 * Runs the build outside a servlet container and discards the returned grid; since print
	 * outputs nothing, this run shows nothing unless the build throws.
	 */
	public static void main(String[] args) {
		generateLayout();
	}

	/**
	 * Assembles the same section shape in code: three Column beans with their StaticData, labels
	 * looked up through LocalUtils, and two column lists added to one Section inside a Layout.
	 */
	public static String BeanToJson(){
		

		Column name = new Column();
		name.setId("name");
		name.setRequired(true);
		name.setReadonly(false);
		StaticData Nstaticdata = new StaticData();
		Nstaticdata.setId("name");
		Nstaticdata.setLabel(LocalUtils.getMessage("label.name"));
		Nstaticdata.setType("S");
		name.setStaticData(Nstaticdata);
		
		Column ownerid = new Column();
		ownerid.setId("ownerid");
		ownerid.setRequired(true);
		ownerid.setReadonly(false);
		StaticData ownerStaticData = new StaticData();
		ownerStaticData.setId("ownerid");
		ownerStaticData.setLabel(LocalUtils.getMessage("label.owner"));
		ownerStaticData.setType("Y");
		ownerid.setStaticData(ownerStaticData);
		
		Column createbyid = new Column();
		createbyid.setId("createbyid");
		createbyid.setRequired(true);
		createbyid.setReadonly(false);
		StaticData createStaticData = new StaticData();
		createStaticData.setId("createbyid");
		createStaticData.setLabel(LocalUtils.getMessage("label.createby"));
		createStaticData.setType("Y");
		createbyid.setStaticData(createStaticData);
		
		List<Column> col1 = new ArrayList<Column>();
		// col1 lists createbyid, ownerid and name in that order, the reverse of how the embedded
		// JSON arranges its fields across columns.
		col1.add(createbyid);
		col1.add(ownerid);
		col1.add(name);
		
		List<Column> col2 = new ArrayList<Column>();
		// The same ownerid Column instance is placed in both lists, so a change to it shows up in
		// both columns.
		col2.add(ownerid);
		Section selection = new Section();
		selection.addColumns(col1);
		selection.addColumns(col2);
		
		selection.setSectionId("selection1");
		selection.setSectionName(LocalUtils.getMessage("page.layout.binfo"));
		selection.setShowEditHeader(true);
		selection.setShowDetailHeader(false);

		Layout layout = new Layout();
		layout.addSelection(selection);
		
		// json-lib converts the bean graph through its getters, so the JSON keys follow the
		// Layout, Section, Column and StaticData property names.
		JSONObject jsonObject = JSONObject.fromObject(layout);
		
		jsonObject.toString();
		new LayoutGenerator();
		String ddString = "";
		print(ddString);
		
		return ddString;
	}
}
