/*
 * Builds the data behind record-picker pop-ups: for an object chosen by its prefix it lists that
 * object's records with the columns of its lookup layout, supplies search-condition fields and
 * assignor candidates, and creates a record from a short form. Most methods first read metadata
 * tables (object definitions, schema fields, lookup layouts, multi-language labels, code lists)
 * with SQL assembled by string concatenation. They then run a data query that QueryWidget
 * generates, extended with appended where-clauses. Results go back in a ServiceResult under keys
 * such as objList, headLabel, fieldPropertys and conditions. quickCreateSave calls quickCreate to
 * get the same field list it then validates, and both record-list methods call
 * addPageUnvisibleData before they evaluate image formulas.
 */
package com.meltevo.platform.query.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysGroup;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysRecordtype;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.Currency;
import com.meltevo.platform.common.service.FormulaImgService;
import com.meltevo.platform.common.service.LookupFilterCondtion;
import com.meltevo.platform.common.service.ObjectService;
import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.layout.model.Selection;
import com.meltevo.platform.object.field.AutoNumSingleton;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.cayenne.query.SortOrder;
import org.apache.log4j.Logger;

/**
 * Uses query, queryBySQL, queryDataTableBySql, insert, userInfo and totalCount without declaring
 * them, so they come from the superclass chain; the only field declared here is the logger.
 */
public class LookupMutiQueryService extends BaseService {

	/**
	 * Used by queryObj and queryAssignorObj to log a failure just before the exception is
	 * rethrown.
	 */
	private Logger logger = Logger.getLogger(LookupMutiQueryService.class);

	public static final String ISURL = "[a-zA-Z]+://[^\\s]*";
	/**
	 * Holds the same pattern text that isEmail declares locally; isEmail compiles its own copy
	 * rather than reading this constant.
	 */
	public static final String EMAIL = "^([a-z0-9A-Z]+[\\_\\-\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z-]+)?\\.)+[a-zA-Z]{2,}$";
	/**
	 * Every part of the pattern is optional, so under matches() the empty string, "-" and
	 * "1,2,,3." all pass, while "1.2.3" fails because only one dot is allowed.
	 */
	public static final String NUMBER = "^-?[0-9,]*\\.?[0-9]*";
	/**
	 * Holds exactly the same pattern text as NUMBER, so a percent value and a number are accepted
	 * by the same inputs.
	 */
	public static final String ISPERCENT = "^-?[0-9,]*\\.?[0-9]*";
	/**
	 * An optional minus followed by zero or more digits, so "", "-" and "-42" match but "4.2" does
	 * not.
	 */
	public static final String ISINTEGER = "^-?\\d*$";

	/**
	 * 快速创建Lookup弹出窗口。
	 */
	public ServiceResult quickCreate(ValueSet vs) {

		// Returns "fieldPropertys", FieldProperty objects in layout order, and "fieldReltaion", a
		// JSON array that gives each field's id, entity field name, type, length, api name and,
		// for N/P/c fields, its decimal places. The object is chosen by the prefix in "lktp".
		ServiceResult sr = new ServiceResult();

		String lktp = (String) vs.get("lktp");
		// Only the first object that matches the prefix is used from here on. When none matches,
		// the method returns at once with success false, before it reads any layout.
		List<TpSysObject> objList = this.query(TpSysObject.class, "prefix='" + lktp + "'");
		if (objList.size() == 0) {
			sr.setRtnInfo("对象不存在");
			sr.setSuccess(false);
			return sr;
		}

		// get layout fields info
		String sql = " select t0.id,t0.schemefield_type,t0.lookup_obj,t0.schemefield_name,t0.expression_type, t0.schemefield_length," +
				"t0.decimal_places,t0.datafield_ref, t0.datafield_ref,t3.label_name " +
				" from tp_sys_schemetable t0," +
				"(select t1.relation_id,t1.label_name as label_name0, " +
				"case when t2.label_name is null then t1.label_name else t2.label_name  end as label_name " +
				"from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2  " +
				"on t1.relation_id=t2.relation_id and t2.country='" + LocalUtils.getCurrentLanguage()
				+ "' and t2.type='field' and t2.isdefault='0' " +
				"where t1.type='field' and t1.isdefault='1') t3," +
				" (select u.field_id,u.seq from tp_sys_lookuplayout u where u.obj_id='" + objList.get(0).getId()
				+ "' and u.layout_type='quickCreateLayout' ) t4 " +
				" where t3.relation_id=t0.id and t0.id = t4.field_id order by t4.seq ";

		// Rows come back with camel-case keys (schemefield_type is read as schemefieldType). Only
		// fields that are listed in the object's quickCreateLayout and that have a
		// default-language label row appear, sorted by seq. The current-language label replaces
		// the default label when one exists.
		List<Map> fieldlist = queryBySQL(sql);

		// Collects every field id so that one code-table query below can fetch the options for all
		// fields at once, instead of one query per field.
		String[] fieldIds = new String[fieldlist.size()];
		for (int i = 0; i < fieldlist.size(); i++) {
			fieldIds[i] = (String) fieldlist.get(i).get("id");
		}
		// The result is appended straight after "in" in the next query, so it has to supply its
		// own parentheses.
		String fieldIdsIn = QueryUtils.convertArrayToIn(fieldIds);

		// get all the select options.
		String queryOptions = "select t0.sortorder,t0.codevalue as key, t0.isactive, t0.isdefaultvalue, t0.codetype field_id, " +
				"case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code t0  " +
				"left outer join tp_sys_code t1 on t0.id=t1.render  " +
				"	and t1.lang='" + LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0' " +
				" where t0.codetype in" + fieldIdsIn + " ";

		// Only default-language code rows (isdefault='1') are kept, each joined to its translation
		// through render. to_number makes the sort numeric, so sortorder "10" comes after "9"
		// rather than after "1".
		queryOptions += " and t0.isdefault='1' order by to_number(t0.sortorder)";
		List<Map> allOptions = queryBySQL(queryOptions);

		// Scans for currency ("ct") fields first, so that the currency list and the user's default
		// currency are fetched only once and only when the form needs them.
		boolean containerCurrencyType = false;
		for (int i = 0; i < fieldlist.size(); i++) {
			fieldIds[i] = (String) fieldlist.get(i).get("id");
			if ("ct".equals(fieldlist.get(i).get("schemefieldType"))) {
				containerCurrencyType = true;
			}
		}
		List<Map> currencyList = null;
		String userDefaultCurrencyCode = null;
		if (containerCurrencyType) {
			currencyList = Currency.getCurrencyList();
			Currency currency = new Currency();
			userDefaultCurrencyCode = currency.getUserDefaultCurrencyCode(WebUtils.getLoginUserId());
		}

		// put the select options into the fields properties
		List<Map> fieldProperty = new ArrayList<Map>();
		// Two outputs are built side by side: FieldProperty objects for rendering the form, and
		// plain maps that are serialised into the JSON relation list.
		List<FieldProperty> fieldPropertys = new ArrayList<FieldProperty>();
		for (Map sectionField : fieldlist) {
			FieldProperty field = new FieldProperty();
			field.setId((String) sectionField.get("id"));
			field.setLabel((String) sectionField.get("labelName"));
			field.setName((String) sectionField.get("schemefieldName"));

			// 增加表达式类型
			field.setExpressionType((String) sectionField.get("expressionType"));
			field.setEntityFieldName((String) sectionField.get("datafieldRef"));
			// Every quick-create field starts editable and optional. Only the field whose api name
			// is "name" becomes required, and type "V" fields are made read-only further down.
			field.setReadonly("0");
			field.setRequired("0");
			if ("name".equals(field.getName())) {
				field.setRequired("1");
			}
			Selection sec = new Selection();
			sec.setColNum(2);
			field.setSection(sec);
			if (sectionField.get("lookupObj") != null) {
				field.setLookupObj((String) sectionField.get("lookupObj"));
			}
			// Picklist fields of type L and Q get their options by filtering the shared allOptions
			// list on fieldId, which is the alias given to codetype in the options query.
			if (sectionField.get("schemefieldType").equals("L") || sectionField.get("schemefieldType").equals("Q")) {
				List<Map> options = new ArrayList<Map>();
				for (Map map : allOptions) {
					if (field.getId().equals(map.get("fieldId"))) {
						options.add(map);
					}
				}
				List<SelectOption> opList = new ArrayList<SelectOption>();
				for (Map op : options) {
					
					// A missing isdefaultvalue counts as "0". Each option flagged "1" overwrites
					// the field default, so when several options are flagged, the last one in sort
					// order wins.
					String isdefaultvalue = op.get("isdefaultvalue") != null ? (String) op.get("isdefaultvalue") : "0";
					SelectOption option = new SelectOption((String) op.get("key"), (String) op.get("codevalue"),
							(String) op.get("isactive"), isdefaultvalue);
					// sortorder must hold an integer string. Any other text throws
					// NumberFormatException, and nothing in this method catches it.
					option.setSortorder(Integer.valueOf((String) op.get("sortorder")));
					opList.add(option);
					if ("1".equals(isdefaultvalue)) {
						field.setDefaultvalue((String) op.get("key"));
					}
				}
				field.setSelectOptions(opList);
				// visiblelines falls back to "5" when the row carries no value.
				if (sectionField.get("visiblelines") != null) {
					field.setVisiblelines((String) sectionField.get("visiblelines"));
				} else {
					field.setVisiblelines("5");
				}
			}
			// Each currency becomes an option whose value is the currency code and whose label is
			// "code - name", for example "EUR - Euro". It is marked default only when its code
			// equals the login user's default currency code.
			if (containerCurrencyType && "ct".equals(sectionField.get("schemefieldType"))) {
				List<SelectOption> opList = new ArrayList<SelectOption>();
				for (Map currency : currencyList) {
					SelectOption option = new SelectOption((String) currency.get("currencyCode"), (String) currency
							.get("currencyCode")
							+ " - " + (String) currency.get("currencyName"), "1");
					if (option.getValue().equals(userDefaultCurrencyCode)) {
						option.setIsDefault("1");
					} else {
						option.setIsDefault("0");
					}
					opList.add(option);
					// A second source of the default: the currency map's own Boolean
					// userDefaultCurrencyCode flag writes the field default directly.
					if ((Boolean) currency.get("userDefaultCurrencyCode")) {
						field.setDefaultvalue((String) currency.get("currencyCode"));
					}
				}
				field.setSelectOptions(opList);
			}

			field.setType((String) sectionField.get("schemefieldType"));
			field.setDatafieldRef((String) sectionField.get("datafieldRef"));
			if (sectionField.get("schemefieldLength") != null) {
				field.setLength((String) sectionField.get("schemefieldLength"));
			}
			if (sectionField.get("decimalPlaces") != null) {
				field.setDecimalPlaces((String) sectionField.get("decimalPlaces"));
			}
			// Default values are reshaped by type: numeric types (N, P, c) are formatted to their
			// decimal places, B maps "1" to "true", D and F expand "Today()", and every other type
			// keeps the text as stored.
			if (sectionField.get("defaultvalue") != null && !"".equals(sectionField.get("defaultvalue"))) {
				if (sectionField.get("schemefieldType").equals("N") || sectionField.get("schemefieldType").equals("P")
						|| sectionField.get("schemefieldType").equals("c")) {

					try {
						// For example, decimalPlaces "2" builds the pattern
						// "#################0.00", and a default of "3.14159" becomes "3.14". With
						// "0" no dot is added, so the same value becomes "3".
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
							field
									.setDefaultvalue(df.format(Double.valueOf((String) sectionField
											.get("defaultvalue"))));
						} else {
							field.setDefaultvalue(String.valueOf(sectionField.get("defaultvalue")));
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else if ("B".equals(sectionField.get("schemefieldType"))) {
					// Only "1" gives a checked box; any other stored value leaves the default
					// unset.
					if ("1".equals(sectionField.get("defaultvalue"))) {
						field.setDefaultvalue("true");
					}
				} else {
					String defval = String.valueOf(sectionField.get("defaultvalue"));
					// "Today()" is swapped for the current date, formatted "yyyy-MM-dd" for D and
					// "yyyy-MM-dd HH:mm:ss" for F. Any other D or F text passes through unchanged.
					if ("D".equals(sectionField.get("schemefieldType"))
							|| "F".equals(sectionField.get("schemefieldType"))) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						if ("F".equals(sectionField.get("schemefieldType"))) {
							sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						}

						if ("Today()".equals(defval.trim())) {
							defval = sdf.format(new Date());
						}
					}
					field.setDefaultvalue(defval);
				}
			}

			// The type is copied onto the field a few lines above, so a "V" field becomes
			// read-only after all of its defaults are set.
			if ("V".equals(field.getType())) {
				field.setReadonly("1");
			}
			fieldPropertys.add(field);

			// save the field reference.
			Map fieldRelation = new HashMap();
			// fieldEntityName is the datafieldRef converted by QueryUtils.parseFieldName, which is
			// the form the client uses to map inputs onto entity properties.
			fieldRelation.put("id", field.getId());
			fieldRelation.put("fieldEntityName", QueryUtils.parseFieldName(field.getEntityFieldName()));
			fieldRelation.put("type", field.getType());
			if (field.getType().equals("N") || field.getType().equals("P") || field.getType().equals("c")) {
				fieldRelation.put("decimalPlaces", field.getDecimalPlaces());
			}
			fieldRelation.put("length", field.getLength());
			fieldRelation.put("apiName", field.getName());
			fieldProperty.add(fieldRelation);
		}

		// The relation list is sent as a JSON string, while fieldPropertys stays a Java list for
		// server-side rendering.
		sr.put("fieldReltaion", JSONArray.fromObject(fieldProperty).toString());
		sr.put("fieldPropertys", fieldPropertys);

		return sr;

	}

	/**
	 * 保存快速创建的记录，字段值取自请求参数。
	 */
	public ServiceResult quickCreateSave(ValueSet vs) {

		// Saves a record from request parameters that are named by field id. It validates each
		// value against the quick-create layout and writes it into a new entity through
		// reflection. It then inserts the entity and an owner share row. On success it returns the
		// new "id" and "name"; when validation fails it returns per-field error messages and the
		// submitted values under "data".
		ServiceResult sr = new ServiceResult();

		try {

			String lktp = (String) vs.get("lktp");
			List<TpSysObject> objList = this.query(TpSysObject.class, "prefix='" + lktp + "'");
			if (objList.size() == 0) {
				sr.setRtnInfo("对象不存在");
				sr.setSuccess(false);
				return sr;
			}
			// The servlet request must be stored in the ValueSet under "request"; every field
			// value is read from its parameters.
			HttpServletRequest request = (HttpServletRequest) vs.get("request");
			// The result is replaced by quickCreate's result, so the response also carries
			// fieldReltaion. The FieldProperty objects read next are the ones that receive
			// errorMsg values below.
			sr = this.quickCreate(vs);

			List<FieldProperty> fieldlist = (List<FieldProperty>) sr.get("fieldPropertys");

			// create the entity instance of the object
			String schemetablename = String.valueOf(objList.get(0).getDatatableName().charAt(0)).toUpperCase()
					+ objList.get(0).getDatatableName().substring(1);
			// The entity class name is the data table name with its first letter in upper case,
			// passed through parseFieldName, in package com.meltevo.dbu.oltp. If no such class
			// exists, the outer catch returns success false with the exception message.
			CayenneDataObject obj = (CayenneDataObject) Class
					.forName("com.meltevo.dbu.oltp." + QueryUtils.parseFieldName(schemetablename)).newInstance();
			Method method = null;

			// flag turns false on the first validation error and stays false. datamap keeps every
			// submitted value by api name so the form can be refilled.
			boolean flag = true;
			Map datamap = new HashMap();

			// Walks the request parameters and matches each name against the field ids. A name
			// that matches no field is ignored, and the inner break stops at the first match. The
			// label lets an empty required name skip the setter calls below.
			params: for (Enumeration enume = request.getParameterNames(); enume.hasMoreElements();) {
				String name = (String) enume.nextElement();
				for (FieldProperty field : fieldlist) {
					if (field.getId().equals(name)) {
						String dataFieldName = ObjectService.parseFieldName(field.getDatafieldRef());
						String fieldName = field.getName();
						String value = request.getParameter(name);

						datamap.put(fieldName, value);

						// Name is required unless the object's data type is "V", because those
						// objects get an auto-number name after validation.
						if ("name".equals(fieldName)) {
							if (!"V".equals(objList.get(0).getDataType())
									&& (value == null || "".equals(value.trim()))) {
								if (value.equals("")) {
									field.setErrorMsg(LocalUtils.getMessage("message.validation.isnull"));
									flag = false;
									continue params;
								}
							}

						} else {

							// Type checks run only when the value is not blank, so an empty
							// optional field is stored as submitted without errors.
							if (!value.trim().equals("")) {
								if (field.getType().equals("N") || field.getType().equals("P")
										|| field.getType().equals("c")) {
									if (!isNumber(value)) {
										field.setErrorMsg(LocalUtils.getMessage("message.validation.isnotnumber"));
										flag = false;
									} else {
										// Counts integer digits only: the part before the dot,
										// without commas or the minus sign. For example,
										// "-1,234.56" gives "1234", four digits.
										String val_ = value;
										int afterInt = 0;

										if (value.indexOf(".") != -1) {
											val_ = value.substring(0, value.indexOf("."));
										}
										val_ = val_.replace(",", "");
										val_ = val_.replace("-", "");
										// The first check compares the digit count with the whole
										// field length, before decimal places are taken into
										// account.
										if (val_.length() > Integer.parseInt(field.getLength())) {
											field.setErrorMsg(LocalUtils.getMessage("message.numbertoolarge"));
											flag = false;
										}
										if (field.getDecimalPlaces() == "" || field.getDecimalPlaces() == null) {
											afterInt = Integer.parseInt(field.getLength());
											if (val_.length() > afterInt) {
												field
														.setErrorMsg(LocalUtils
																.getMessage("message.numbertoolarge"));
												flag = false;
											}
										} else {
											if (field.getDecimalPlaces().equals("0")) {
												afterInt = Integer.parseInt(field.getLength());
												if (val_.length() > afterInt) {
													field.setErrorMsg(LocalUtils
															.getMessage("message.numbertoolarge"));
													flag = false;
												}
											} else {
												// With decimals, the integer room is length minus
												// decimals minus one for the point. For example,
												// length 10 and 2 decimals allow 7 digits, so "1234"
												// passes and "12345678" fails.
												afterInt = Integer.parseInt(field.getLength())
														- Integer.parseInt(field.getDecimalPlaces()) - 1;
												if (val_.length() > afterInt) {
													field.setErrorMsg(LocalUtils
															.getMessage("message.numbertoolarge"));
													flag = false;
												}
											}
										}

									}

								} else if (field.getType().equals("E")) {
									// Uses the case-insensitive full-match email pattern from
									// isEmail.
									if (!this.isEmail(value)) {
										field.setErrorMsg(LocalUtils.getMessage("message.validation.isnotmail"));
										flag = false;
									}
								} else if (field.getType().equals("D") || field.getType().equals("F")) {
									// A date is accepted only when TimeUtil.parseString2Date
									// returns non-null, and this check applies to both D and F
									// types.
									if (TimeUtil.parseString2Date(value) == null) {
										field.setErrorMsg(LocalUtils.getMessage("message.validation.isnotdate"));
										flag = false;
									}
								}
							}

						}

						// Builds the setter from the parsed data field name; for example, "amount"
						// gives "setAmount".
						String methodName = "set"
								+ (new StringBuilder(String.valueOf(dataFieldName.charAt(0)))).toString().toUpperCase()
								+ dataFieldName.substring(1);

						method = null;
						// The owner is set to the service's userInfo user id each time a parameter
						// matches. This happens before the value setter, so an ownerid parameter
						// handled later can replace it.
						method = obj.getClass().getMethod("setOwnerid", String.class);
						method.invoke(obj, userInfo.getUserId());
						// The String setter is tried first. If the entity has none, the value is
						// parsed and passed to a Date setter. If neither exists,
						// NoSuchMethodException reaches the outer catch.
						try {
							method = obj.getClass().getMethod(methodName, String.class);
							method.invoke(obj, value);
						} catch (NoSuchMethodException e) {
							method = obj.getClass().getMethod(methodName, Date.class);
							method.invoke(obj, TimeUtil.parseString2Date(value));
						}
						break;
					}
				}
			}

			// Sends back the field list with any errorMsg values so the form can show them next to
			// each field.
			sr.put("fieldPropertys", fieldlist);
			// On any validation error the method returns before inserting, with the submitted
			// values in "data".
			if (!flag) {
				sr.put("data", datamap);
				return sr;
			}
			// A record without a name gets the literal "quick create", so the insert always has a
			// name value.
			if (obj.readProperty("name") == null || "".equals(obj.readProperty("name"))) {
				obj.writeProperty("name", "quick create");
			}

			// For "V" objects the name is replaced by the next auto-number for this object id and
			// database index, even if a name was submitted.
			if ("V".equals(objList.get(0).getDataType())) {
				String autoNum = AutoNumSingleton.getNameFieldCurtNum(objList.get(0).getId(), userInfo.getDbIndex());

				method = obj.getClass().getMethod("setName", String.class);
				method.invoke(obj, autoNum);
			}

			// The new record's id is used below as the share row's parentid, so the share row can
			// only be built after this insert.
			String id = insert(obj, objList.get(0).getPrefix());

			sr.put("name", obj.readProperty("name") + "");
			sr.put("id", id);

			// owner of the new record, defaults to the login user.
			String nownerid = WebUtils.getLoginUserId();
			// The share row owner is the ownerid written into the entity; the login user is used
			// only when that property is empty.
			if (obj.readProperty("ownerid") != null && !"".equals(obj.readProperty("ownerid"))) {
				nownerid = (String) obj.readProperty("ownerid");
			}

			// shareTable name.
			String shareTableName = "";
			// Custom objects (iscustom "1") use "tp_c_sharetable" plus their data table name from
			// index 14 onward. Other objects add the suffix "share" to their data table name.
			if ("1".equals(objList.get(0).getIscustom())) {
				shareTableName = "tp_c_sharetable" + objList.get(0).getDatatableName().substring(14);
			} else {
				shareTableName = objList.get(0).getDatatableName() + "share";
			}
			// The share table name is turned into a class name the same way as the entity: first
			// letter in upper case, then parseFieldName, in package com.meltevo.dbu.oltp.
			shareTableName = String.valueOf(new StringBuilder(String.valueOf(shareTableName.charAt(0))).toString())
					.toUpperCase()
					+ shareTableName.substring(1);
			String shareTableClass = "com.meltevo.dbu.oltp." + QueryUtils.parseFieldName(shareTableName);
			CayenneDataObject share = (CayenneDataObject) Class.forName(shareTableClass).newInstance();
			// The share row gives the owner access level "All" with row cause "Owner", linked to
			// the new record and not deleted.
			share.getClass().getMethod("setParentid", String.class).invoke(share, id);
			share.getClass().getMethod("setAccesslevel", String.class).invoke(share, "All");
			share.getClass().getMethod("setRowcause", String.class).invoke(share, "Owner");
			share.getClass().getMethod("setUserorgroupid", String.class).invoke(share, nownerid);
			share.getClass().getMethod("setIsdeleted", Integer.class).invoke(share, 0);

			insert(share);
			sr.setSuccess(true);

		} catch (Exception ex) {

			// Any exception, including reflection failures, becomes success false with the
			// exception message instead of being thrown.
			ex.printStackTrace();
			sr.setRtnInfo(ex.getMessage());
			sr.setSuccess(false);

		}

		return sr;
	}

	public ServiceResult queryObj(ValueSet vs) throws Exception {

		// Lists up to the object's records for a lookup pop-up with the columns of its lookup and
		// result layouts. It applies a name keyword search, an optional field filter and the
		// security limit. It adds the names of multi-reference values and computes image formulas,
		// then returns the rows as "objList" and the column headers as "headLabel".
		ServiceResult sr = new ServiceResult();

		try {

			String lktp = (String) vs.get("lktp");
			String lknm = (String) vs.get("lknm");
			// search keywords
			String lksrch = "";
			// toString is used because the keyword may arrive as a type other than String.
			if (vs.get("lksrch") != null) {
				lksrch = vs.get("lksrch").toString();
			}

			String lkdp = (String) vs.get("lkdp");

			List<Map> datalist = new ArrayList<Map>();

			// Reads the profile from the login user, while the data query below uses the
			// ValueSet's user; both are assumed to be the same user.
			String profileId = WebUtils.getLoginUserInfo().getProfileId();

			List<TpSysObject> objList = this.query(TpSysObject.class, "prefix='" + lktp + "'");
			if (objList.size() == 0) {

				sr.setRtnInfo("对象不存在");
				sr.setSuccess(false);
				return sr;
			}

			// gltj receives an extra where-fragment only when lknm names a schema field whose
			// isenable_filter is "true". LookupFilterCondtion builds it from that field, lkdp and
			// the field row.
			String gltj = "";
			if (lknm != null && !"".equals(lknm)) {

				// get the filter table field information.
				String curentobjsql = " select id,isenable_filter,schemetable_id,lookup_obj from tp_sys_schemetable where id='"
						+ escapeLiteral(lknm) + "'";
				List<Map> currentfields = queryBySQL(curentobjsql);

				if (currentfields.size() > 0 && "true".equals(currentfields.get(0).get("isenableFilter"))) {
					LookupFilterCondtion lc = new LookupFilterCondtion();
					gltj = lc.getWhereSQLFromConditions(lknm, lkdp, currentfields);
				}
			}
			// get layout fields
			String sql = " select * from tp_sys_lookuplayout t1,tp_sys_schemetable t0 "
					+
					"where field_id not in (select field_id from tp_sys_profile_field " +
					"      where profile_id='" + profileId + "'" +
					"      and obj_id='" + objList.get(0).getId() + "' and visible='0')" +
					" and t0.id=t1.field_id" +
					" and t1.obj_id='" + objList.get(0).getId() + "'" +
					" and (t1.layout_type='lookup' or t1.layout_type='result')" +
					" order by t1.seq";

			// Fields hidden for this profile (visible='0') are excluded. Both lookup and result
			// layout rows are read, ordered by seq, and each row is copied into a TpSysSchemetable
			// bean.
			List<Map> fields = this.queryBySQL(sql);

			List<TpSysSchemetable> fieldList = new ArrayList<TpSysSchemetable>();
			for (Map map : fields) {
				fieldList.add((TpSysSchemetable) BeanUtils.mapToBean(map, TpSysSchemetable.class));
			}

			// build the query sql for the layout fields
			DBMan dbman = new DBMan(vs.getUserInfo());
			QueryWidget qw = new QueryWidget();
			// QueryWidget produces the select list for these fields with the table alias t0.
			// Everything appended afterwards refers to that alias or to plain column names.
			sql = qw.getQuerySQL(dbman, vs.getUserInfo().getUserId(), objList.get(0).getSchemetableName(), fieldList,
					true, false, "t0");
			// The always-true "1=1" lets each optional condition below start with " and " whether
			// or not another condition came before it.
			sql += " where 1=1 ";

			// Rows with is_deleted set are hidden unless the object's table type is "1", which has
			// no such filter.
			if (!objList.get(0).getTableType().equals("1")) {
				sql += " and is_deleted='0'";
			}

			if ("USER".equalsIgnoreCase(objList.get(0).getId())) {
				sql += " and isusing='1'";
			}

			// search conditions on the name
			if (!lksrch.equals("")) {
				// Quotes are doubled, and each ';'-separated term becomes a case-insensitive
				// contains test, joined with OR. For example, "ab;c'd" gives " and (
				// lower(t0.name) like '%ab%' or lower(t0.name) like '%c''d%' )".
				if (lksrch.indexOf("'") != -1) {
					lksrch = lksrch.replace("'", "''");
				}
				String[] srcharray = lksrch.split(";");
				if (srcharray.length > 0) {
					sql += " and (";
					for (int i = 0; i < srcharray.length; i++) {
						if (i != 0) {
							sql += " or lower(t0.name) like '%" + srcharray[i].toLowerCase() + "%'";
						} else {
							sql += " lower(t0.name) like '%" + srcharray[i].toLowerCase() + "%'";
						}
					}
					sql += " )";
				}
			}

			if (!"".equals(gltj)) {
				sql += " and " + gltj;
			}

			// 增加对权限的查询限制
			SecurityService ss = new SecurityService();
			// SecurityService returns a sub-select of visible ids for this user and object. A null
			// or blank result adds no limit.
			String limitSql = ss.getLimitSQL(objList.get(0).getId(), vs.getUserInfo().getUserId());
			if (limitSql != null && !"".equals(limitSql.trim())) {
				sql += " and id in(" + limitSql + ")";
			}

			if ("bcc".equals(lktp)) {
				sql += "and is_system='false'";
			}

			// Newest records come first, by createdate.
			sql += " order by t0.createdate desc";

			String s_sql = "select * from ( " + sql + " ) where rownum<51 ";

			// listObj rows are the map objects that the code below enriches in place and then
			// returns as objList.
			List<Map> listObj = this.queryBySQL(sql);

			// 将图片的字段删选出来，放到refimageFieldlist中
			List<TpSysSchemetable> refimageFieldlist = new ArrayList<TpSysSchemetable>();

			// Multi-reference (MR) fields store ';'-separated ids. This map first holds field name
			// to lookup object id, and that id is later replaced by the target table name.
			Map<String, String> mutifiledmap = new HashMap<String, String>();
			String objids = "(";
			for (TpSysSchemetable sch : fieldList) {
				if ("MR".equals(sch.getSchemefieldType())) {
					mutifiledmap.put(sch.getSchemefieldName(), sch.getLookupObj());
					objids += "'" + sch.getLookupObj() + "',";
				} else {
					if ("IMG".equals(sch.getSchemefieldType())) {
						if ("ref".equals(sch.getExpressionType())) {
							if (sch.getExpression() != null && !"".equals(sch.getExpression())) {
								refimageFieldlist.add(sch);
							}
						}
					}
				}
			}
			// Removes the trailing comma. When there are no MR fields the list stays "()", but the
			// query that uses it runs only when the map is not empty.
			if (objids.indexOf(",") != -1) {
				objids = objids.substring(0, objids.lastIndexOf(","));
			}
			objids += ")";
			if (mutifiledmap.keySet().size() > 0) {
				// Finds the target objects once, then swaps each field's object id for that
				// object's table name. A field whose object is not found keeps its id in the map.
				List<TpSysObject> objs = this.query(TpSysObject.class, "id in" + objids);
				for (String key : mutifiledmap.keySet()) {
					for (TpSysObject tp : objs) {
						if (tp.getId().equals(mutifiledmap.get(key))) {
							mutifiledmap.put(key, tp.getSchemetableName());
							break;
						}
					}
				}
				Map<String, List<String>> dtatamap = new HashMap<String, List<String>>();
				// Gathers every referenced id across all rows for each MR field. Duplicates are
				// kept, which only repeats them in the IN list.
				for (Map m : listObj) {
					for (String key : mutifiledmap.keySet()) {
						if (m.containsKey(key)) {
							if (m.get(key) != null && !"".equals(m.get(key))) {
								String strsplit = m.get(key) + "";
								String[] strarray = strsplit.split(";");
								List<String> dtlist = null;
								if (dtatamap.containsKey(key)) {
									dtlist = dtatamap.get(key);
								} else {
									dtlist = new ArrayList<String>();
								}
								for (String item : strarray) {
									dtlist.add(item);
								}
								dtatamap.put(key, dtlist);
							}
						}
					}
				}
				// get name information
				Map<String, List<Map>> namevaluemap = new HashMap<String, List<Map>>();
				for (String key : dtatamap.keySet()) {
					if (dtatamap.get(key).size() > 0) {
						List<String> strlist = dtatamap.get(key);
						// The ids are cut into OR-joined IN lists. At i=900 the list closes after
						// 901 ids and reopens as "id in( '1', ". The '1' keeps a reopened list
						// from being empty when no further ids follow, and the final trim removes
						// the last comma.
						String instancestr = "(id in (";
						for (int i = 0; i < strlist.size(); i++) {
							String his = strlist.get(i);
							instancestr += "'" + his + "',";
							if (i % 900 == 0 && i != 0) {
								instancestr = instancestr.substring(0, instancestr.lastIndexOf(","));
								instancestr += ") or id in( '1', ";
							}
						}
						instancestr = instancestr.substring(0, instancestr.lastIndexOf(","));
						instancestr += "))";
						List<Map> namefields = null;
						if (namevaluemap.containsKey(key)) {
							namefields = namevaluemap.get(key);
						} else {
							namefields = new ArrayList<Map>();
						}
						// Names are read only from records that are not deleted, so an id that
						// points at a deleted record gets no name.
						namefields.addAll(this.queryBySQL("select id,name from " + mutifiledmap.get(key)
								+ " where is_deleted='0' and " + instancestr));
						namevaluemap.put(key, namefields);
					}
				}
				// Writes key+"ccname" with the names in stored order, each followed by ';'. For
				// example, "a1;b2" gives "Alpha;Beta;". Ids without a name are left out.
				for (Map m : listObj) {
					for (String key : namevaluemap.keySet()) {
						if (m.containsKey(key)) {
							if (m.get(key) != null && !"".equals(m.get(key))) {
								String strsplit = m.get(key) + "";
								String[] strarray = strsplit.split(";");
								String namevalue = "";

								List<Map> namevalues = namevaluemap.get(key);
								for (String s : strarray) {
									for (Map n : namevalues) {
										if (s.equals(n.get("id"))) {
											namevalue += n.get("name") + ";";
											break;
										}
									}
								}
								m.put(key + "ccname", namevalue);
							}
						}
					}
				}
			}
			UserInfo ui = vs.getUserInfo();
			// img fields: run the formula on the record data
			if (refimageFieldlist.size() > 0 && listObj.size() > 0) {
				String idlist = "(";
				for (int i = 0; i < listObj.size(); i++) {
					idlist += "'" + listObj.get(i).get("id") + "'";
					if (i != listObj.size() - 1) {
						idlist += ",";
					}
				}
				idlist += ")";
				// This is a new list that holds the same map objects. The columns merged by
				// addPageUnvisibleData therefore also appear in the rows returned as objList.
				List<Map> newdatalist = new ArrayList<Map>();
				newdatalist.addAll(listObj);
				addPageUnvisibleData(newdatalist, objList, idlist, ui);
				FormulaImgService vr = new FormulaImgService();

				for (Map dd : newdatalist) {
					String ddid = (String) dd.get("id");
					// dd1 is looked up by id in listObj. Because both lists share their maps, it
					// is the same row, and the formula sees the merged columns.
					for (Map dd1 : listObj) {
						if (ddid.equals(dd1.get("id"))) {
							for (TpSysSchemetable f1 : refimageFieldlist) {
								if (dd.containsKey(f1.getSchemefieldName())) {
									String values = vr.recordValidate(ui, objList.get(0).getId(), dd1, null, f1
											.getExpression());
									// A formula result that contains '#' or '=' is shown as an
									// empty string rather than as raw formula text.
									if (values != null
											&& (values.indexOf("#") != -1 || values.indexOf("=") != -1)) {
										values = "";
									}
									dd.put(f1.getSchemefieldName(), values);
								}
							}
							break;
						}
					}
				}
			}
			// totalCount is not assigned in this class, so its value comes from the superclass
			// state.
			sr.put("totalCount", totalCount);
			datalist.addAll(listObj);

			// fetch multi-language information.
			String dyy = "select * from (" +
					"select t0.relation_id, " +
					"case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " +
					"   from tp_sys_multi_lang t0 " +
					"left outer join  tp_sys_multi_lang t1 " +
					"   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage()
					+ "' " +
					" and t1.type='field' and t1.isdefault='0' " +
					" " +
					" where t0.type='field' and t0.isdefault='1') t1 where t1.relation_id in " +
					QueryUtils.convertListToIn(fieldList) + "";

			List<Map> multilanlist = queryBySQL(dyy);

			List<Map> headFieldList = new ArrayList<Map>();

			// Header order follows the layout order. A field with no default-language label row is
			// missing from headLabel, although its data column is still present.
			for (TpSysSchemetable field : fieldList) {
				for (Map mm : multilanlist) {
					if (field.getId().equals(mm.get("relationId"))) {
						field.setNameLabel((String) mm.get("labelName"));
						Map m = BeanUtils.beanToMap(field);
						m.put("schemefieldName", QueryUtils.parseFieldName(field.getSchemefieldName()));
						headFieldList.add(m);
						break;
					}
				}
			}

			sr.put("objList", datalist);
			sr.put("headLabel", headFieldList);
			sr.setSuccess(true);

		} catch (Exception e) {
			// Logs and rethrows, so callers receive the original exception instead of a failed
			// ServiceResult.
			logger.error("查询Lookup列表出错：" + e);
			e.printStackTrace();
			throw e;
		}
		return sr;
	}

	public void addPageUnvisibleData(List<Map> datamaps, List<TpSysObject> objList, String idlist, UserInfo ui) {

		// Adds to each row the object's fields that the page query did not select, so that image
		// formulas can read them. Columns are taken from the first row, which means datamaps must
		// not be empty. The first statement's result is discarded.
		objList.get(0).getDatatableName();
		// 查询datamaps字段集合 在tp_sys_schemetable中除外的字段对应的id集合
		Iterator it = datamaps.get(0).keySet().iterator();
		// Map keys are turned back into column names with restoreFieldName and lower-cased, so
		// that they can be compared with datafield_ref values in the SQL.
		List<String> pageFields = new ArrayList<String>();
		while (it.hasNext()) {
			pageFields.add(QueryUtils.restoreFieldName((String) it.next()).toLowerCase());
		}

		// An empty recordtype in the first row is treated as not loaded, so that column is fetched
		// again with the others.
		if (datamaps.get(0).containsKey("recordtype") && "".equals(datamaps.get(0).get("recordtype"))) {
			pageFields.remove("recordtype");
		}

		String sql = "select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='" +
				objList.get(0).getId() + "'" +
				"    minus " +
				" select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='" +
				objList.get(0).getId() + "'" +
				"    and lower(datafield_ref) in" + QueryUtils.convertStringListToIn(pageFields);

		// The MINUS keeps the object's fields whose lower-cased datafield_ref is not among the
		// page columns. These are the fields still to fetch.
		List<Map> list = queryDataTableBySql(sql);

		List<String> ids = new ArrayList<String>();

		for (Map m : list) {
			ids.add(String.valueOf(m.get("id")));
		}

		// When every field is already present, the rows are left untouched.
		if (ids.size() == 0) {
			return;
		}

		// 得到所有的数据
		String idstr = "(";
		for (int i = 0; i < ids.size(); i++) {
			idstr += "'" + ids.get(i) + "'";
			if (i != (ids.size() - 1)) {
				idstr += ",";
			}
		}
		idstr += ")";

		// Loads full definitions of the missing fields so that QueryWidget can generate a select
		// for them.
		List<TpSysSchemetable> otherFiledList = this.query(TpSysSchemetable.class, "id in " + idstr);
		QueryWidget qw = new QueryWidget();
		String qrSql;
		qrSql = qw.getQuerySQL(new DBMan(ui), objList.get(0).getSchemetableName(), otherFiledList);
		// Restricts the extra query to the ids of the rows shown, using the "(…)" list built by
		// the caller.
		qrSql += " and id in " + idlist;

		List<Map> oldData = this.queryBySQL(qrSql);

		// Merges the extra columns into each row by id. putAll replaces values under keys that
		// already exist, and rows with no match stay unchanged.
		for (Map am : datamaps) {
			String amid = am.get("id") + "";
			for (Map om : oldData) {
				if (amid.equals(om.get("id"))) {
					am.putAll(om);
					break;
				}
			}
		}

	}

	public ServiceResult queryAssignorObj(ValueSet vs) throws Exception {

		// Returns candidates for a task assignor picker, chosen by "lktp": records of object
		// "005", roles, owner fields, creator fields, or user-lookup fields of the object in
		// "lkdp". Rows go to "objList" and a header to "headLabel". Any other "lktp" value returns
		// empty lists with success true.
		ServiceResult sr = new ServiceResult();

		try {

			String lktp = (String) vs.get("lktp");
			String lknm = (String) vs.get("lknm");
			// search keywords
			String lksrch = "";
			if (vs.get("lksrch") != null) {
				lksrch = vs.get("lksrch").toString();
			}
			String lkdp = (String) vs.get("lkdp");
			List<Map> datalist = new ArrayList<Map>();
			List<Map> headFieldList = new ArrayList<Map>();

			UserInfo ui = vs.getUserInfo();
			String profileId = ui.getProfileId();

			// Repeats queryObj's record search without the multi-reference and image processing.
			if ("005".equals(lktp)) {
				List<TpSysObject> objList = this.query(TpSysObject.class, "prefix='" + lktp + "'");
				if (objList.size() == 0) {

					sr.setRtnInfo("对象不存在");
					sr.setSuccess(false);
					return sr;
				}

				String gltj = "";
				if (lknm != null && !"".equals(lknm)) {

					// get the filter table field information.
					String curentobjsql = " select id,isenable_filter,schemetable_id,lookup_obj from tp_sys_schemetable where id='"
							+ escapeLiteral(lknm) + "'";
					List<Map> currentfields = queryBySQL(curentobjsql);

					if (currentfields.size() > 0 && "true".equals(currentfields.get(0).get("isenableFilter"))) {
						LookupFilterCondtion lc = new LookupFilterCondtion();
						gltj = lc.getWhereSQLFromConditions(lknm, lkdp, currentfields);
					}
				}
				// get layout fields
				String sql = " select * from tp_sys_lookuplayout t1,tp_sys_schemetable t0 "
						+
						"where field_id not in (select field_id from tp_sys_profile_field " +
						"      where profile_id='" + profileId + "'" +
						"      and obj_id='" + objList.get(0).getId() + "' and visible='0')" +
						" and t0.id=t1.field_id" +
						" and t1.obj_id='" + objList.get(0).getId() + "'" +
						" and (t1.layout_type='lookup' or t1.layout_type='result')" +
						" order by t1.seq";

				List<Map> fields = this.queryBySQL(sql);

				List<TpSysSchemetable> fieldList = new ArrayList<TpSysSchemetable>();
				for (Map map : fields) {
					fieldList.add((TpSysSchemetable) BeanUtils.mapToBean(map, TpSysSchemetable.class));
				}

				// build the query sql for the layout fields
				DBMan dbman = new DBMan(vs.getUserInfo());
				QueryWidget qw = new QueryWidget();
				sql = qw.getQuerySQL(dbman, vs.getUserInfo().getUserId(), objList.get(0).getSchemetableName(),
						fieldList,
						true, false, "t0");
				sql += " where 1=1 ";

				if (!objList.get(0).getTableType().equals("1")) {
					sql += " and is_deleted='0'";
				}

				if ("USER".equalsIgnoreCase(objList.get(0).getId())) {
					sql += " and isusing='1'";
				}

				// search conditions on the name
				if (!lksrch.equals("")) {
					if (lksrch.indexOf("'") != -1) {
						lksrch = lksrch.replace("'", "''");
					}
					String[] srcharray = lksrch.split(";");
					if (srcharray.length > 0) {
						sql += " and (";
						for (int i = 0; i < srcharray.length; i++) {
							if (i != 0) {
								sql += " or lower(t0.name) like '%" + srcharray[i].toLowerCase() + "%'";
							} else {
								sql += " lower(t0.name) like '%" + srcharray[i].toLowerCase() + "%'";
							}
						}
						sql += " )";
					}
				}

				// Without a filter fragment the rows are capped at 50 by rownum in the
				// where-clause. With a filter no cap is added.
				if (!"".equals(gltj)) {
					sql += " and " + gltj;
				} else {
					sql += " and rownum<51 ";
				}
				// Here the order is by lastmodifydate, not by createdate as in queryObj.
				sql += " order by t0.lastmodifydate desc";

				List<Map> listObj = this.queryBySQL(sql);

				sr.put("totalCount", totalCount);
				datalist.addAll(listObj);

				// fetch multi-language information.
				String dyy = "select * from (" +
						"select t0.relation_id, " +
						"case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " +
						"   from tp_sys_multi_lang t0 " +
						"left outer join  tp_sys_multi_lang t1 " +
						"   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage()
						+ "' " +
						" and t1.type='field' and t1.isdefault='0' " +
						" " +
						" where t0.type='field' and t0.isdefault='1') t1 where t1.relation_id in " +
						QueryUtils.convertListToIn(fieldList) + "";

				List<Map> multilanlist = queryBySQL(dyy);

				for (TpSysSchemetable field : fieldList) {
					for (Map mm : multilanlist) {
						if (field.getId().equals(mm.get("relationId"))) {
							field.setNameLabel((String) mm.get("labelName"));
							Map m = BeanUtils.beanToMap(field);
							m.put("schemefieldName", QueryUtils.parseFieldName(field.getSchemefieldName()));
							headFieldList.add(m);
							break;
						}
					}
				}
			} else if ("role".equals(lktp)) {

				String searchvalue = lksrch;

				StringBuffer sql = new StringBuffer(
						"select 'role:'||roleid as id,rolename as name from tp_sys_role where (currentlevel = 0 or  gap = 1)");

				// The keyword is matched case-insensitively against the role name with quotes
				// doubled. Each id is "role:" followed by the role id, built in the SQL.
				if (searchvalue != null && !"".equals(searchvalue)) {
					sql.append(" and lower(rolename) like '%" + searchvalue.toLowerCase().replace("'", "''") + "%'");
				}

				// datalist is replaced by the query rows, so roles come back with only id and
				// name.
				datalist = queryBySQL(sql.toString());

				// Every non-object branch returns one "name" column of type "S" as its header.
				Map map = new HashMap();
				map.put("schemefieldName", "name");
				map
						.put("nameLabel", String
								.valueOf(new StringBuilder(String.valueOf(LocalUtils
										.getMessage("workflow.action.tasks.assignortype.rolename"))).toString()));
				map.put("schemefieldType", "S");
				headFieldList.add(map);
			} else if ("owner".equals(lktp)) {
				// Finds lookup fields (types Y or M) of object lkdp that point at another object
				// other than user, plus lkdp's own ownerid field. Each row is labelled with the
				// target object's current-language name.
				StringBuilder sbl = new StringBuilder(
						"select w.id as fid,o.id as oid,w.schemefield_name as fname,o.schemetable_name as oname,t3.label_name as label from tp_sys_schemetable w ,tp_sys_object o ,");
				sbl
						.append(" (select t1.relation_id,t1.label_name as label_name0,case when t2.label_name is null then t1.label_name else t2.label_name end as label_name ");
				sbl
						.append(" from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 ");
				sbl
						.append(" on t1.relation_id=t2.relation_id and t2.country='" + ui.getLanguage() + "' ");
				sbl
						.append(" and t2.type='object' and t2.isdefault='0' ");
				sbl
						.append(" where t1.type='object' and t1.isdefault='1') t3 ");
				sbl
						.append(" where o.id=t3.relation_id and w.schemetable_id='" + escapeLiteral(lkdp) + "' ");
				sbl.append(" and ( w.schemefield_type='Y' or w.schemefield_type='M') ");
				sbl
						.append(" and ((w.lookup_obj!='user' and w.lookup_obj!='" + escapeLiteral(lkdp) + "' and w.lookup_obj = o.id)");
				sbl
						.append(" or (w.schemefield_name='ownerid' and o.id='" + escapeLiteral(lkdp) + "' )) ");

				List<Map> list = this.queryBySQL(sbl.toString());
				for (Map m : list) {
					Map data = new HashMap();
					// The candidate id encodes table and field, for example "owner:" + oname + ":"
					// + fname, and the name is the object label followed by the owner caption.
					data.put("id", "owner:" + m.get("oname") + ":" + m.get("fname"));
					data
							.put("name", m.get("label") + " "
									+ LocalUtils.getMessage("workflow.action.tasks.assignortype.owner"));
					datalist.add(data);
				}
				Map head = new HashMap();
				head.put("schemefieldName", "name");
				head.put("nameLabel", LocalUtils.getMessage("workflow.action.tasks.assignortype.ownertype"));
				head.put("schemefieldType", "S");
				headFieldList.add(head);
			} else if ("created".equals(lktp)) {
				// Same query as the owner branch, except that the object's own field is
				// createbyid.
				StringBuilder sbl = new StringBuilder(
						"select w.id as fid,o.id as oid,w.schemefield_name as fname,o.schemetable_name as oname,t3.label_name as label from tp_sys_schemetable w ,tp_sys_object o ,");
				sbl
						.append(" (select t1.relation_id,t1.label_name as label_name0,case when t2.label_name is null then t1.label_name else t2.label_name end as label_name ");
				sbl
						.append(" from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 ");
				sbl
						.append(" on t1.relation_id=t2.relation_id and t2.country='" + ui.getLanguage() + "' ");
				sbl
						.append(" and t2.type='object' and t2.isdefault='0' ");
				sbl
						.append(" where t1.type='object' and t1.isdefault='1') t3 ");
				sbl
						.append(" where o.id=t3.relation_id and w.schemetable_id='" + escapeLiteral(lkdp) + "' ");
				sbl.append(" and ( w.schemefield_type='Y' or w.schemefield_type='M') ");
				sbl
						.append(" and ((w.lookup_obj!='user' and w.lookup_obj!='" + escapeLiteral(lkdp) + "' and w.lookup_obj = o.id)");
				sbl
						.append(" or (w.schemefield_name='createbyid' and o.id='" + escapeLiteral(lkdp) + "' )) ");

				List<Map> list = this.queryBySQL(sbl.toString());
				for (Map m : list) {
					Map data = new HashMap();
					data.put("id", "created:" + m.get("oname") + ":" + m.get("fname"));
					data.put("name", m.get("label") + " "
							+ LocalUtils.getMessage("workflow.action.tasks.assignortype.created"));
					datalist.add(data);
				}
				Map head = new HashMap();
				head.put("schemefieldName", "name");
				head.put("nameLabel", LocalUtils.getMessage("workflow.action.tasks.assignortype.createdtype"));
				head.put("schemefieldType", "S");
				headFieldList.add(head);
			} else if ("relation".equals(lktp)) {
				// Lists lkdp's lookup fields that point at user, except ownerid and createbyid,
				// with field labels in the user's language.
				StringBuilder sbl = new StringBuilder(
						"select w.id as fid,w.schemefield_name as fname,t3.label_name as label from tp_sys_schemetable w , ");
				sbl
						.append("(select t1.relation_id,t1.label_name as label_name0,case when t2.label_name is null then t1.label_name else t2.label_name end as label_name ");
				sbl
						.append("from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 on t1.relation_id=t2.relation_id and t2.country='"
								+ ui.getLanguage() + "' ");
				sbl
						.append(" and t2.type='field' and t2.isdefault='0' where t1.type='field' and t1.isdefault='1') t3");
				sbl.append(" where w.id=t3.relation_id and w.schemetable_id='" + escapeLiteral(lkdp) + "' ");
				sbl
						.append(" and ( w.schemefield_type='Y' or w.schemefield_type='M') and w.lookup_obj ='user' and w.schemefield_name!='ownerid' and w.schemefield_name!='createbyid' ");
				List<Map> list = this.queryBySQL(sbl.toString());
				for (Map m : list) {
					Map data = new HashMap();
					// The id is "relation:" followed by the schema field id, not the field name.
					data.put("id", "relation:" + m.get("fid"));
					data.put("name", m.get("label") + "");
					datalist.add(data);
				}
				Map head = new HashMap();
				head.put("schemefieldName", "name");
				head.put("nameLabel", LocalUtils.getMessage("workflow.action.tasks.assignortype.related"));
				head.put("schemefieldType", "S");
				headFieldList.add(head);
			}

			sr.put("objList", datalist);
			sr.put("headLabel", headFieldList);
			sr.setSuccess(true);

		} catch (Exception e) {
			logger.error("查询Lookup列表出错：" + e);
			e.printStackTrace();
			throw e;
		}
		return sr;
	}

	public ServiceResult querySLookup(String prefix) {

		// Tells the lookup page, for the object with this prefix, whether quick create is offered
		// ("isquickcreated") and whether multi-condition search is on ("isSLookup"). It also
		// returns the condition-layout fields as "conditions". When no object matches, only
		// isquickcreated "false" and an empty list are returned.
		ServiceResult sr = new ServiceResult();
		new QueryUtilService();
		String profileId = WebUtils.getLoginUserInfo().getProfileId();

		List<FieldProperty> conditions = new ArrayList<FieldProperty>();

		// 查询条件
		List<Map> objLists = this.queryBySQL("select * from tp_sys_object where prefix='" + escapeLiteral(prefix) + "'");

		// Stays "false" unless the object allows quick create and the user's profile grants the
		// add permission.
		String isquickcreated = "false";
		if (objLists.size() > 0) {
			if ("true".equals(objLists.get(0).get("isquickcreated"))) {
				List<TpSysProfileInfoset> profileObjServiceList = this.query(TpSysProfileInfoset.class,
						"profileId='" + profileId + "' and relateId='" + objLists.get(0).get("id") + "' and isenable='1'");
				// At least one enabled profile infoset row for this object must exist. The
				// decoder's "add" entry must be a Boolean, otherwise the cast or the index throws.
				Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
				boolean add = (Boolean) permMap.get("add");
				if (add) {
					isquickcreated = "true";
				}
			}
			// Multi-condition search is on when the flag holds either "enable" or "true".
			if ("enable".equals(objLists.get(0).get("enableMulticondQuery"))
					|| "true".equals(objLists.get(0).get("enableMulticondQuery"))) {
				sr.put("isSLookup", true);

				String sql = " select t0.*,t2.label_name from tp_sys_lookuplayout t1,tp_sys_schemetable t0, " +
						"(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end " +
						"as label_name " +
						"  from tp_sys_multi_lang t0 " +
						"left outer join  tp_sys_multi_lang t1 " +
						"  on t0.relation_id=t1.relation_id and t1.country='"
						+ LocalUtils.getCurrentLanguage()
						+ "' and t1.type='field' and t1.isdefault='0' " +
						" where t0.type='field' and t0.isdefault='1') t2" +
						" where field_id not in" +
						" (select field_id from tp_sys_profile_field " +
						"      where profile_id='" + profileId + "'" +
						"      and obj_id='" + objLists.get(0).get("id") + "' and visible='0')" +
						" and t0.id=t1.field_id" +
						" and t1.obj_id='" + objLists.get(0).get("id") + "'" +
						" and t0.id =t2.relation_id" +
						" and t1.layout_type='condition'" +
						" order by t1.seq";

				List<Map> fields = this.queryBySQL(sql);
				// Id, label, name, datafieldRef and type are read with toString, so each must be
				// non-null for every condition field.
				for (Map m : fields) {
					FieldProperty field = new FieldProperty();
					field.setId(m.get("id").toString());
					field.setLabel(m.get("labelName").toString());
					field.setName(m.get("schemefieldName").toString());
					field.setEntityFieldName(m.get("datafieldRef").toString());
					field.setType(m.get("schemefieldType").toString());
					field.setReadonly("0");
					field.setRequired("0");
					if (m.get("lookupObj") != null) {
						field.setLookupObj(m.get("lookupObj").toString());
					}
					// Only type L gets options here; unlike quickCreate, Q fields get none. The
					// options are queried once per field and sorted numerically by sortorder.
					if (m.get("schemefieldType").toString().equals("L")) {
						String queryOptions = "select t0.sortorder,t0.codevalue as key, t0.isactive, t0.isdefaultvalue, case " +
								"when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code " +
								"t0  left outer join tp_sys_code t1 on t0.id=t1.render and "
								+ "t1.lang='" + LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'" +
								" where t0.codetype='" + field.getId() + "' " +
								" and t0.isdefault='1' order by to_number(t0.sortorder)";

						List<Map> options = this.queryBySQL(queryOptions);
						List<SelectOption> opList = new ArrayList<SelectOption>();
						for (Map op : options) {
							String isdefaultvalue = op.get("isdefaultvalue") != null ? op.get("isdefaultvalue")
									.toString()
									: "0";
							SelectOption option = new SelectOption(op.get("key").toString(),
									op.get("codevalue").toString(), op.get("isactive").toString(), isdefaultvalue);
							option.setSortorder(Integer.valueOf((String) op.get("sortorder")));
							opList.add(option);
						}
						field.setSelectOptions(opList);
						if (m.get("visiblelines") != null) {
							field.setVisiblelines((String) m.get("visiblelines"));
						} else {
							field.setVisiblelines("5");
						}
					}

					conditions.add(field);
				}
			} else {
				// isSLookup is false only when an object was found with the flag off. With no
				// object, the key is never set.
				sr.put("isSLookup", false);
			}
		}
		sr.put("isquickcreated", isquickcreated);
		sr.put("conditions", conditions);
		sr.setSuccess(true);
		return sr;

	}

	public ServiceResult queryAssignors(String prefix) {

		// Same condition-field building as querySLookup, but without the quick-create flag, and
		// isSLookup is only ever set to false.
		ServiceResult sr = new ServiceResult();
		new QueryUtilService();
		String profileId = WebUtils.getLoginUserInfo().getProfileId();

		List<FieldProperty> conditions = new ArrayList<FieldProperty>();

		// 查询条件
		List<Map> objLists = this.queryBySQL("select * from tp_sys_object where prefix='" + escapeLiteral(prefix) + "'");

		if (objLists.size() > 0) {
			if ("enable".equals(objLists.get(0).get("enableMulticondQuery"))
					|| "true".equals(objLists.get(0).get("enableMulticondQuery"))) {

				String sql = " select t0.*,t2.label_name from tp_sys_lookuplayout t1,tp_sys_schemetable t0, " +
						"(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end " +
						"as label_name " +
						"  from tp_sys_multi_lang t0 " +
						"left outer join  tp_sys_multi_lang t1 " +
						"  on t0.relation_id=t1.relation_id and t1.country='"
						+ LocalUtils.getCurrentLanguage()
						+ "' and t1.type='field' and t1.isdefault='0' " +
						" where t0.type='field' and t0.isdefault='1') t2" +
						" where field_id not in" +
						" (select field_id from tp_sys_profile_field " +
						"      where profile_id='" + profileId + "'" +
						"      and obj_id='" + objLists.get(0).get("id") + "' and visible='0')" +
						" and t0.id=t1.field_id" +
						" and t1.obj_id='" + objLists.get(0).get("id") + "'" +
						" and t0.id =t2.relation_id" +
						" and t1.layout_type='condition'" +
						" order by t1.seq";

				List<Map> fields = this.queryBySQL(sql);
				for (Map m : fields) {
					FieldProperty field = new FieldProperty();
					field.setId(m.get("id").toString());
					field.setLabel(m.get("labelName").toString());
					field.setName(m.get("schemefieldName").toString());
					field.setEntityFieldName(m.get("datafieldRef").toString());
					field.setType(m.get("schemefieldType").toString());
					field.setReadonly("0");
					field.setRequired("0");
					if (m.get("lookupObj") != null) {
						field.setLookupObj(m.get("lookupObj").toString());
					}
					if (m.get("schemefieldType").toString().equals("L")) {
						String queryOptions = "select t0.sortorder,t0.codevalue as key, t0.isactive, t0.isdefaultvalue, case " +
								"when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code " +
								"t0  left outer join tp_sys_code t1 on t0.id=t1.render and "
								+ "t1.lang='" + LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'" +
								" where t0.codetype='" + field.getId() + "' " +
								" and t0.isdefault='1' order by to_number(t0.sortorder)";

						List<Map> options = this.queryBySQL(queryOptions);
						List<SelectOption> opList = new ArrayList<SelectOption>();
						for (Map op : options) {
							String isdefaultvalue = op.get("isdefaultvalue") != null ? op.get("isdefaultvalue")
									.toString()
									: "0";
							SelectOption option = new SelectOption(op.get("key").toString(),
									op.get("codevalue").toString(), op.get("isactive").toString(), isdefaultvalue);
							option.setSortorder(Integer.valueOf((String) op.get("sortorder")));
							opList.add(option);
						}
						field.setSelectOptions(opList);
						if (m.get("visiblelines") != null) {
							field.setVisiblelines((String) m.get("visiblelines"));
						} else {
							field.setVisiblelines("5");
						}
					}

					conditions.add(field);
				}
			} else {
				sr.put("isSLookup", false);
			}
		}
		sr.put("conditions", conditions);
		sr.setSuccess(true);
		return sr;

	}

	public ServiceResult queryObjs(ValueSet vs) throws Exception {

		// Runs a multi-condition search over an object's records, with the values in "condmap"
		// keyed by field id. It returns up to 50 newest rows as "objList" and the header labels.
		// Ids that the client already selected come back separately as "selectedList".
		ServiceResult sr = new ServiceResult();

		try {

			// "condmap" must be present, since its key set is read without a null check.
			Map<String, String> conditions = (Map<String, String>) vs.get("condmap");
			String lktp = (String) vs.get("lktp");
			String lknm = (String) vs.get("lknm");
			String lksrch = "";
			String lkdp = (String) vs.get("lkdp");

			// "ids" is a JSON array of objects with an "id" property. For example,
			// [{"id":"a"},{"id":"b"}] later gives " and id in('a','b')".
			String product_ids = vs.getString("ids");

			JSONArray jarray = null;
			if (product_ids != null && product_ids.length() > 0) {
				jarray = JSONArray.fromObject(product_ids);
			}

			String profileId = WebUtils.getLoginUserInfo().getProfileId();

			List<TpSysObject> objList = this.query(TpSysObject.class, "prefix='" + lktp + "'");
			if (objList.size() == 0) {

				sr.setRtnInfo("对象不存在");
				sr.setSuccess(false);
				return sr;
			}

			String gltj = "";
			if (lknm != null && !"".equals(lknm)) {

				// get the filter table field information.
				String curentobjsql = " select id,isenable_filter,schemetable_id,lookup_obj from tp_sys_schemetable where id='"
						+ escapeLiteral(lknm) + "'";
				List<Map> currentfields = queryBySQL(curentobjsql);

				if (currentfields.size() > 0 && "true".equals(currentfields.get(0).get("isenableFilter"))) {
					LookupFilterCondtion lc = new LookupFilterCondtion();
					gltj = lc.getWhereSQLFromConditions(lknm, lkdp, currentfields);
				}
			}

			// Indexes all of the object's fields by id so that each condition key can be resolved
			// to its type, column and lookup object.
			Map<String, FieldProperty> fieldref = new HashMap<String, FieldProperty>();

			List<Map> allFields = this.queryBySQL("select * from tp_sys_schemetable where schemetable_id='"
					+ objList.get(0).getId() + "'");

			for (Map m : allFields) {
				FieldProperty fp = new FieldProperty();
				fp.setId((String) m.get("id"));
				fp.setName((String) m.get("schemefieldName"));
				fp.setLookupObj((String) m.get("lookupObj"));
				fp.setEntityFieldName((String) m.get("datafieldRef"));
				fp.setType((String) m.get("schemefieldType"));
				fieldref.put((String) m.get("id"), fp);
			}

			// get layout fields
			String sql = " select * from tp_sys_lookuplayout t1,tp_sys_schemetable t0 "
					+
					"where field_id not in (select field_id from tp_sys_profile_field " +
					"      where profile_id='" + profileId + "'" +
					"      and obj_id='" + objList.get(0).getId() + "' and visible='0')" +
					" and t0.id=t1.field_id" +
					" and t1.obj_id='" + objList.get(0).getId() + "'" +
					" and (t1.layout_type ='lookup' or t1.layout_type='result')" +
					" order by t1.seq";

			new SQLTemplate(TpSysSchemetable.class, sql);

			List<Map> fields = this.queryBySQL(sql);

			List<TpSysSchemetable> fieldList = new ArrayList<TpSysSchemetable>();
			for (Map map : fields) {
				fieldList.add((TpSysSchemetable) BeanUtils.mapToBean(map, TpSysSchemetable.class));
			}

			// build the query sql for the layout fields
			DBMan dbman = new DBMan(vs.getUserInfo());
			QueryWidget qw = new QueryWidget();
			sql = qw.getQuerySQL(dbman, vs.getUserInfo().getUserId(), objList.get(0).getSchemetableName(), fieldList,
					true, false, "t0");
			sql += " where 1=1 ";

			if (!objList.get(0).getTableType().equals("1")) {
				sql += " and is_deleted='0'";
			}

			// This copy is taken before the search conditions and the filter fragment are added,
			// so the selected rows are limited only by ids, security, the bcc rule and deletion.
			String selectedQuerySQL = sql;

			// Conditions are applied only if at least one value is non-empty.
			boolean flag = false;
			if (conditions.keySet().size() > 0) {
				for (String key : conditions.keySet()) {
					if (!"".equals(conditions.get(key))) {
						flag = true;
					}
				}
			}
			if (conditions.keySet().size() > 0 && flag) {
				for (String key : conditions.keySet()) {
					if (!"".equals(conditions.get(key))) {
						// Each key must be a field id of this object; fieldref holds nothing for
						// other keys.
						FieldProperty fpro = fieldref.get(key);
						// add the condition by field type
						if ("Y".equals(fpro.getType()) || "M".equals(fpro.getType())) {
							List<Map> lookupobj = this.queryBySQL("Select * from tp_sys_object where id='"
									+ fpro.getLookupObj() + "'");
							String val = String.valueOf(conditions.get(key));
							val = val.replaceAll("'", "''");
							if (lookupobj.size() > 0) {
								String subsql = "select id from " + lookupobj.get(0).get("datatableName")
										+ " where name like '%" + val + "%'";
								sql += " and t0." + fpro.getName() + " in(" + subsql + ")";
							}
						} else if ("R".equals(fpro.getType())) {
							// Record-type conditions match the record type's exact name, not its
							// id.
							String val = String.valueOf(conditions.get(key));
							val = val.replaceAll("'", "''");
							String subsql = "select id from tp_sys_recordtype where name='" + val + "'";
							sql += " and t0." + fpro.getName() + " in(" + subsql + ")";
						} else if ("attach".equals(fpro.getType()) || "C".equals(fpro.getType())
								|| "Z".equals(fpro.getType())) {
							// these types are not filtered
						} else if ("S".equals(fpro.getType()) || "X".equals(fpro.getType())
								|| "J".equals(fpro.getType()) || "A".equals(fpro.getType())) {
							// Text types (S, X, J, A) use a case-insensitive contains match.
							String val = String.valueOf(conditions.get(key).toLowerCase());
							val = val.replaceAll("'", "''");
							sql += " and lower(t0." + fpro.getName() + ") like '%" + val + "%'";
						} else if ("D".equals(fpro.getType())) {
							// A date value is expected as yyyy-mm-dd and becomes a range from the
							// start to the end of that day.
							sql += " and t0." + fpro.getName() + ">=to_date('" + conditions.get(key).replace("'", "''")
									+ " 00:00.00','yyyy-mm-dd hh24:mi:ss') and t0." + fpro.getName()
									+ "<=to_date('" + conditions.get(key).replace("'", "''")
									+ " 23:59.59','yyyy-mm-dd hh24:mi:ss')";
						} else if ("F".equals(fpro.getType())) {
							// Only the first ten characters are used as the date; a value shorter
							// than ten characters throws StringIndexOutOfBoundsException.
							sql += " and t0." + fpro.getName() + ">=to_date('"
									+ conditions.get(key).substring(0, 10).replace("'", "''")
									+ " 00:00.00','yyyy-mm-dd hh24:mi:ss') and t0." + fpro.getName()
									+ "<=to_date('" + conditions.get(key).substring(0, 10).replace("'", "''")
									+ " 23:59.59','yyyy-mm-dd hh24:mi:ss')";
						} else if ("Q".equals(fpro.getType())) {
							// Commas become ';', the separator used in stored multi-select values,
							// so "a,b" becomes like '%a;b%' on the lower-cased column.
							String sval = conditions.get(key);
							if (sval.indexOf(",") != -1) {
								sval = sval.replace(",", ";");
							}
							sval = sval.replaceAll("'", "''");
							sql += " and lower(t0." + fpro.getName() + ") like '%" + sval.toLowerCase() + "%'";
						} else if ("B".equals(fpro.getType())) {
							// "on" (a checkbox submit value) and "true" are both stored as 'true';
							// any other value is compared exactly as given.
							String ckval = conditions.get(key);
							ckval = ckval.replaceAll("'", "''");
							if ("true".equals(ckval) || "on".equals(ckval)) {
								ckval = "true";
							}
							sql += " and t0." + fpro.getName() + "='" + ckval + "'";
						} else {
							String val = String.valueOf(conditions.get(key));
							val = val.replaceAll("'", "''");
							sql += " and t0." + fpro.getName() + "='" + val + "'";
						}
					}
				}
			}

			if (!"".equals(gltj)) {
				sql += " and " + gltj;
			}
			if (jarray != null && jarray.size() > 0) {
				// Each id is quote-escaped, and the trailing comma is removed before the closing
				// parenthesis.
				String id_in_sql = " and id in(";
				for (int i = 0; i < jarray.size(); i++) {
					JSONObject jo = jarray.getJSONObject(i);
					id_in_sql += "'" + escapeLiteral(String.valueOf(jo.get("id"))) + "',";
				}
				if (id_in_sql.indexOf(",") != -1) {
					id_in_sql = id_in_sql.substring(0, id_in_sql.lastIndexOf(","));
				}
				id_in_sql += ")";
				selectedQuerySQL += id_in_sql;

			}

			// 增加对权限的查询限制
			SecurityService ss = new SecurityService();
			String limitSql = ss.getLimitSQL(objList.get(0).getId(), vs.getUserInfo().getUserId());
			if (limitSql != null && !"".equals(limitSql.trim())) {
				sql += " and id in(" + limitSql + ")";
				// Security and the bcc rule go on both queries, so the selected rows obey the same
				// visibility limits.
				selectedQuerySQL += " and id in(" + limitSql + ")";
			}

			if ("bcc".equals(lktp)) {
				sql += " and is_system='false'";
				selectedQuerySQL += " and is_system='false'";
			}

			sql += " order by createdate desc";
			selectedQuerySQL += " order by createdate desc";
			// The rownum wrap comes after the ordering, so each query returns at most the 50
			// newest rows by createdate.
			String s_sql = "select * from ( " + sql + " ) where rownum<51";
			String s_selectedQuerySQL = "select * from ( " + selectedQuerySQL + " ) where rownum<51";

			List<Map> listObj = this.queryBySQL(s_sql);

			// 将图片的字段删选出来，放到refimageFieldlist中
			List<TpSysSchemetable> refimageFieldlist = new ArrayList<TpSysSchemetable>();

			// Resolves multi-reference names into key+"ccname" in the same way as queryObj,
			// including the batched IN lists.
			Map<String, String> mutifiledmap = new HashMap<String, String>();
			String objids = "(";
			for (TpSysSchemetable sch : fieldList) {
				if ("MR".equals(sch.getSchemefieldType())) {
					mutifiledmap.put(sch.getSchemefieldName(), sch.getLookupObj());
					objids += "'" + sch.getLookupObj() + "',";
				} else {
					if ("IMG".equals(sch.getSchemefieldType())) {
						if ("ref".equals(sch.getExpressionType())) {
							if (sch.getExpression() != null && !"".equals(sch.getExpression())) {
								refimageFieldlist.add(sch);
							}
						}
					}
				}
			}
			if (objids.indexOf(",") != -1) {
				objids = objids.substring(0, objids.lastIndexOf(","));
			}
			objids += ")";
			if (mutifiledmap.keySet().size() > 0) {
				List<TpSysObject> objs = this.query(TpSysObject.class, "id in" + objids);
				for (String key : mutifiledmap.keySet()) {
					for (TpSysObject tp : objs) {
						if (tp.getId().equals(mutifiledmap.get(key))) {
							mutifiledmap.put(key, tp.getSchemetableName());
							break;
						}
					}
				}
				Map<String, List<String>> dtatamap = new HashMap<String, List<String>>();
				for (Map m : listObj) {
					for (String key : mutifiledmap.keySet()) {
						if (m.containsKey(key)) {
							if (m.get(key) != null && !"".equals(m.get(key))) {
								String strsplit = m.get(key) + "";
								String[] strarray = strsplit.split(";");
								List<String> dtlist = null;
								if (dtatamap.containsKey(key)) {
									dtlist = dtatamap.get(key);
								} else {
									dtlist = new ArrayList<String>();
								}
								for (String item : strarray) {
									dtlist.add(item);
								}
								dtatamap.put(key, dtlist);
							}
						}
					}
				}
				// get names information
				Map<String, List<Map>> namevaluemap = new HashMap<String, List<Map>>();
				for (String key : dtatamap.keySet()) {
					if (dtatamap.get(key).size() > 0) {
						List<String> strlist = dtatamap.get(key);
						String instancestr = "(id in (";
						for (int i = 0; i < strlist.size(); i++) {
							String his = strlist.get(i);
							instancestr += "'" + his + "',";
							if (i % 900 == 0 && i != 0) {
								instancestr = instancestr.substring(0, instancestr.lastIndexOf(","));
								instancestr += ") or id in( '1', ";
							}
						}
						instancestr = instancestr.substring(0, instancestr.lastIndexOf(","));
						instancestr += "))";
						List<Map> namefields = null;
						if (namevaluemap.containsKey(key)) {
							namefields = namevaluemap.get(key);
						} else {
							namefields = new ArrayList<Map>();
						}
						namefields.addAll(this.queryBySQL("select id,name from " + mutifiledmap.get(key)
								+ " where is_deleted='0' and " + instancestr));
						namevaluemap.put(key, namefields);
					}
				}
				for (Map m : listObj) {
					for (String key : namevaluemap.keySet()) {
						if (m.containsKey(key)) {
							if (m.get(key) != null && !"".equals(m.get(key))) {
								String strsplit = m.get(key) + "";
								String[] strarray = strsplit.split(";");
								String namevalue = "";

								List<Map> namevalues = namevaluemap.get(key);
								for (String s : strarray) {
									for (Map n : namevalues) {
										if (s.equals(n.get("id"))) {
											namevalue += n.get("name") + ";";
											break;
										}
									}
								}
								m.put(key + "ccname", namevalue);
							}
						}
					}
				}
			}
			UserInfo ui = vs.getUserInfo();
			// img fields: run the formula on the record data
			if (refimageFieldlist.size() > 0 && listObj.size() > 0) {
				String idlist = "(";
				for (int i = 0; i < listObj.size(); i++) {
					idlist += "'" + listObj.get(i).get("id") + "'";
					if (i != listObj.size() - 1) {
						idlist += ",";
					}
				}
				idlist += ")";

				List<Map> newdatalist = new ArrayList<Map>();
				newdatalist.addAll(listObj);

				addPageUnvisibleData(newdatalist, objList, idlist, ui);

				FormulaImgService vr = new FormulaImgService();

				for (Map dd : newdatalist) {
					String ddid = (String) dd.get("id");
					for (Map dd1 : listObj) {
						if (ddid.equals(dd1.get("id"))) {
							for (TpSysSchemetable f1 : refimageFieldlist) {
								if (dd.containsKey(f1.getSchemefieldName())) {
									String values = vr.recordValidate(ui, objList.get(0).getId(), dd1, null, f1
											.getExpression());
									if (values != null
											&& (values.indexOf("#") != -1 || values.indexOf("=") != -1)) {
										values = "";
									}
									dd.put(f1.getSchemefieldName(), values);
								}
							}
							break;
						}
					}
				}
			}
			sr.put("totalCount", totalCount);

			// fetch multi-language information.
			String dyy = "select * from (" +
					"select t0.relation_id, " +
					"case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " +
					"   from tp_sys_multi_lang t0 " +
					"left outer join  tp_sys_multi_lang t1 " +
					"   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage()
					+ "' " +
					" and t1.type='field' and t1.isdefault='0' " +
					" " +
					" where t0.type='field' and t0.isdefault='1') t1 where t1.relation_id in " +
					QueryUtils.convertListToIn(fieldList) + "";

			List<Map> multilanlist = queryBySQL(dyy);

			List<Map> headFieldList = new ArrayList<Map>();

			for (TpSysSchemetable field : fieldList) {
				for (Map mm : multilanlist) {
					if (field.getId().equals(mm.get("relationId"))) {
						field.setNameLabel((String) mm.get("labelName"));
						Map m = BeanUtils.beanToMap(field);
						m.put("schemefieldName", QueryUtils.parseFieldName(field.getSchemefieldName()));
						headFieldList.add(m);
						break;
					}
				}
			}

			sr.put("objList", listObj);
			// The selected-row query runs only when ids were supplied; otherwise an empty list is
			// returned under the same key.
			if (jarray != null && jarray.size() > 0) {
				List<Map> selectedList = this.queryBySQL(s_selectedQuerySQL);
				sr.put("selectedList", selectedList);
			} else {
				sr.put("selectedList", new ArrayList());
			}

			sr.put("headLabel", headFieldList);
			sr.setSuccess(true);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return sr;
	}

	/**
	 * 查询视觉页面
	 */
	public ServiceResult searchVPage(String id) throws Exception {

		// Looks up a visual page by id and returns its page_url as "pageURL". A missing page gives
		// success false with a message, and a database error is thrown.
		ServiceResult sr = new ServiceResult();
		try {
			List<Map> pagelist = this.queryBySQL("select id,label,name,page_url from tp_sys_visualpage where id='"
					+ escapeLiteral(id) + "'");
			if (pagelist.size() > 0) {
				sr.setSuccess(true);
				sr.put("pageURL", pagelist.get(0).get("pageUrl"));
			} else {
				sr.setSuccess(false);
				sr.setRtnInfo("页面不存在");
			}
		} catch (Exception e) {
			throw e;
		}
		return sr;
	}

	/**
	 * 按id查询指定对象的记录。
	 */
	public ServiceResult searchProducts(String prefix, List<String> ids) {
		// Loads full records of the object with this prefix for the given ids, using a select over
		// all of the object's fields, and returns them under "products".
		ServiceResult sr = new ServiceResult();
		try {
			QueryUtilService us = new QueryUtilService();
			List<TpSysObject> objlist = this.query(TpSysObject.class, "prefix='" + prefix + "'");
			List<TpSysSchemetable> stlist = this.query(TpSysSchemetable.class, "schemetableId='"
					+ objlist.get(0).getId() + "'");
			// QueryUtilService generates the select for every schema field of the object, and the
			// id filter is appended as its where-clause.
			String sql = us.getQuerySQLByFields(stlist, objlist.get(0));

			String whereSql = " where id in(";
			for (String id : ids) {
				whereSql += "'" + escapeLiteral(id) + "',";
			}
			if (whereSql.indexOf(",") != -1) {
				whereSql = whereSql.substring(0, whereSql.lastIndexOf(","));
			}
			whereSql += ")";

			List<Map> products = this.queryBySQL(sql + whereSql);
			sr.put("products", products);
			sr.setSuccess(true);
		} catch (Exception e) {
			// Any exception, including an unknown prefix, becomes success false with no message.
			sr.setSuccess(false);
			return sr;
		}
		return sr;
	}

	/**
	 * 获取类型为下拉选择和记录类型的值
	 */
	public ServiceResult queryConditionTag(String lksch, String lknm) throws Exception {

		// Returns the selectable values for a condition field: code options for L/Q fields, or
		// record types for R fields. The field type always comes back as "lkdp".
		ServiceResult sr = new ServiceResult();

		try {
			// Both arguments must be non-empty and the field must exist, otherwise a BusiException
			// with the permission-denied message is thrown. lknm is only checked here.
			if (lknm == null || "".equals(lknm)) {
				throw new BusiException(LocalUtils.getMessage("message.error.system.service.permissiondeny"));
			}
			if (lksch == null || "".equals(lksch)) {
				throw new BusiException(LocalUtils.getMessage("message.error.system.service.permissiondeny"));
			}
			List<TpSysSchemetable> tpfields = this.query(TpSysSchemetable.class, "id='" + lksch + "'");
			if (tpfields.size() == 0) {
				throw new BusiException(LocalUtils.getMessage("message.error.system.service.permissiondeny"));
			}

			String lkdp = tpfields.get(0).getSchemefieldType();
			sr.put("lkdp", lkdp);
			if ("L".equals(lkdp) || "Q".equals(lkdp)) {
				// The options are sorted by sortorder without to_number, so the order follows the
				// column's stored values rather than a numeric conversion.
				String queryOptions = "select t0.codevalue as key, t0.isactive,t0.isdefaultvalue,  case when " +
						"t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code t0  " +
						"left outer join tp_sys_code t1 on t0.id=t1.render and t1.lang='"
						+ LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'" +
						" where t0.codetype='" + escapeLiteral(lksch) + "' " +
						" and t0.isdefault='1' order by t0.sortorder";
				List<Map> options = this.queryBySQL(queryOptions);
				sr.put("listObj", options);
			} else if ("R".equals(lkdp)) {
				// Record types are those whose relatedObject is the object that owns the field.
				List recordtyps = this.query(TpSysRecordtype.class, "relatedObject='"
						+ tpfields.get(0).getSchemetableId() + "'");
				sr.put("listObj", recordtyps);
			}
			sr.setSuccess(true);

		} catch (Exception e) {
			// Marks failure and rethrows, so the caller never gets this result object.
			sr.setSuccess(false);
			throw e;
		}
		return sr;
	}

	public ServiceResult queryUserCollections(String userType, String keyWords) throws Exception {
		// Builds a picker list of role groups and active users. "data" is an array-literal string
		// of [kind, label, kind:id, name] entries, and "list" holds maps for the users only.
		ServiceResult sr = new ServiceResult();

		// Only group types "1" and "2" are fetched, so the other branches in the loop below never
		// match.
		Expression groupexp = Expression.fromString("type='1' or type='2'");
		Ordering groupordering = new Ordering("name", SortOrder.ASCENDING);
		try {
			List<TpSysGroup> groupList = this.query(TpSysGroup.class, groupexp, groupordering);
			String data = "[";
			for (TpSysGroup g : groupList) {
				if (g.getType().equals("1")) {
					// For example, a type "1" group named Sales with related id r1 gives "['Role',
					// '<role label> : Sales', 'Role:r1','Sales'], ".
					data += "['Role', '" + LocalUtils.getMessage("label.role") + " : " + g.getName()
							+ "', 'Role:" + g.getRelatedId() + "','" + g.getName() + "'], ";
				} else if (g.getType().equals("2")) {
					data += "['RoleAndSub', '" + LocalUtils.getMessage("label.roleandunderling") + ": "
							+ g.getName() + "', 'RoleAndSub:" + g.getRelatedId() + "','" + g.getName()
							+ "'], ";
				} else if (g.getType().equals("area")) {
					// other group types are not listed
				} else if (g.getType().equals("areaAndSub")) {

				} else if (g.getType().equals("3")) {

				} else {

				}
			}

			// Only users with isusing '1' are listed, sorted by name.
			Expression exphis = Expression.fromString("isusing='1'");

			Ordering ordering = new Ordering("name", SortOrder.ASCENDING);
			List<TpSysUser> users = this.query(TpSysUser.class, exphis, ordering);

			List<Map> usermaplist = new ArrayList<Map>();
			for (TpSysUser u : users) {
				Map<String, String> umap = new HashMap<String, String>();
				data += "['User', '"
						+ LocalUtils.getMessage("label.user") + " : "
						+ u.getName() + "', 'User:" + u.getId() + "','"
						+ u.getName() + "'], ";
				// The map id uses the same "User:" prefix as the entry in the data string.
				umap.put("id", "User:" + u.getId());
				umap.put("name", LocalUtils.getMessage("label.user") + " : "
						+ u.getName());
				usermaplist.add(umap);
			}

			// Removes the trailing ", " after the last entry. With no groups or users, data stays
			// "[" and becomes "[]".
			if (data.length() > 1) {
				data = data.substring(0, data.length() - 2);
			}
			data += "]";
			sr.put("list", usermaplist);
			sr.put("data", data);
		} catch (Exception e) {
			sr.setSuccess(false);
			throw e;
		}
		return sr;
	}

	private static String escapeLiteral(String value) {
		// Doubles each single quote so the text can be placed inside a SQL string literal, for
		// example "it's" becomes "it''s". null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 验证邮箱
	 */
	public static boolean isEmail(String value) {
		final String EMAIL = "^([a-z0-9A-Z]+[\\_\\-\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z-]+)?\\.)+[a-zA-Z]{2,}$";

		Pattern pattern = Pattern.compile(EMAIL, Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(value);
		if (match.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 验证是否数字
	 */
	public static boolean isNumber(String value) {
		// 除去逗号等格式
		final String NUMBER = "^-?[0-9,]*\\.?[0-9]*";

		// matches() needs the whole value to fit. "1,234.5" and "-0.5" pass, "12a" fails, and the
		// empty string also passes because every part is optional.
		Pattern pattern = Pattern.compile(NUMBER, Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(value);
		if (match.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 验证是否百分数
	 */
	public static boolean isPercent(String value) {
		// Same pattern as isNumber, so a percent value is accepted on exactly the same input, with
		// no '%' sign allowed.
		final String ISPERCENT = "^-?[0-9,]*\\.?[0-9]*";
		Pattern pattern = Pattern.compile(ISPERCENT, Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(value);
		if (match.matches()) {
			return true;
		} else {
			return false;
		}
	}
}
