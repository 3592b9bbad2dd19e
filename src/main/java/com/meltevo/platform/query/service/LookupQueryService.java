/*
 * Serves the lookup, search and picker dialogs for platform objects. It builds a quick-create form
 * from field metadata, and it validates and saves a quick-created record together with an owner
 * row in that record's share table. It also runs the lookup searches, the assign-to lists, the
 * multi-condition search setup and a few small lookups by id or name. Most methods follow the same
 * path: resolve the TpSysObject by its prefix, read field rows from tp_sys_schemetable joined with
 * tp_sys_lookuplayout and tp_sys_multi_lang, assemble Oracle SQL as strings, run it with
 * queryBySQL, and return the rows and labels in a ServiceResult. quickCreateSave calls quickCreate
 * first so that it validates against the same field list. queryObj and queryObjs call
 * addPageUnvisibleData before they evaluate formula image fields.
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
import com.meltevo.dbu.oltp.TpSysRole;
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
import com.meltevo.platform.ui.setup.service.usermanage.UserManageService;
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
 * 查询
 *
 */
public class LookupQueryService extends BaseService {
    /**
     * Written to only in the catch blocks of queryObj and queryAssignorObj, which log the error
     * and then rethrow it.
     */
    private Logger logger = Logger.getLogger(LookupQueryService.class);

    public static final String ISURL = "[a-zA-Z]+://[^\\s]*";
    public static final String EMAIL = "^([a-z0-9A-Z]+[\\_\\-\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z-]+)?\\.)+[a-zA-Z]{2,}$";
    /**
     * Applied by isNumber against the whole string. The parts are an optional minus sign, digits
     * and commas, an optional dot, then digits. Every part is optional, so "1,234.5" and "-3"
     * match, while "1.2.3" and "12a" do not.
     */
    public static final String NUMBER =  "^-?[0-9,]*\\.?[0-9]*";// 浮点数
    /**
     * Same pattern as NUMBER; isPercent applies it with the same whole-string match.
     */
    public static final String ISPERCENT =  "^-?[0-9,]*\\.?[0-9]*";// 浮点数
    /**
     * An optional minus sign followed only by digits to the end: "-12" matches, "1.0" does not.
     */
    public static final String ISINTEGER = "^-?\\d*$";

    /**
     * 快速创建
     *
     * @param vs
     * @return
     */
    public ServiceResult quickCreate(ValueSet vs) {
        // Builds the quick-create form for the object whose prefix is vs "lktp". It returns
        // FieldProperty objects under "fieldPropertys", in quickCreateLayout order, with labels,
        // picklist and currency options and formatted defaults. It also returns a JSON array that
        // maps each field to its entity field name, under the key "fieldReltaion", spelled exactly
        // that way. quickCreateSave reuses this result both for validation and as its own
        // response.
        ServiceResult sr = new ServiceResult();
        String lktp = (String) vs.get("lktp");
        // 根据obj id查询对象
        List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + lktp + "'");
        if (objList.size() == 0) {
            sr.setRtnInfo("对象不存在");// 对象不存在
            sr.setSuccess(false);
            return sr;
        }
        // 获取默认查询字段
        String sql = "";
        // t3 gives each field its label in the current language and falls back to the
        // default-language row (isdefault='1') when no translation exists. t4 keeps only fields
        // placed on this object's quickCreateLayout and supplies seq, so the fields come back in
        // layout order.
        sql = "select t0.id,t0.schemefield_type,t0.lookup_obj,t0.schemefield_name,t0.expression_type, t0.schemefield_length,t0.decimal_places,t0.datafield_ref, "
                + "t0.datafield_ref,t3.label_name from tp_sys_schemetable t0,"
                + "(select t1.relation_id,t1.label_name as label_name0, "
                + "case when t2.label_name is null then t1.label_name else t2.label_name  end as label_name " + "from tp_sys_multi_lang t1 " + "left outer join tp_sys_multi_lang t2 "
                + " on t1.relation_id=t2.relation_id and t2.country='" + LocalUtils.getCurrentLanguage() + "' and t2.type='field' and t2.isdefault='0'" + " where t1.type='field' and t1.isdefault='1') t3,"
                + " (select u.field_id,u.seq from tp_sys_lookuplayout u where u.obj_id='" + objList.get(0).getId() + "' and u.layout_type='quickCreateLayout' ) t4 "
                + " where t3.relation_id=t0.id and t0.id = t4.field_id order by t4.seq ";

        List<Map> fieldlist = queryBySQL(sql);

        // The field ids are gathered first so that the options of every picklist field are fetched
        // in one IN query instead of one query per field.
        String[] fieldIds = new String[fieldlist.size()];
        for (int i = 0; i < fieldlist.size(); i++) {
            fieldIds[i] = (String) fieldlist.get(i).get("id");
        }

        // 查询所有下拉选项
        String fieldIdsIn = QueryUtils.convertArrayToIn(fieldIds);
        // Each option keeps the base code value as "key", so the stored value does not depend on
        // language, while "codevalue" shows the translation from the row whose render points to
        // the base row, when one exists. codetype holds the owning field id and is aliased to
        // field_id, which the per-field filter below matches against.
        String queryOptions = "select t0.sortorder,t0.codevalue as key, t0.isactive, t0.isdefaultvalue, t0.codetype field_id, "
                + "case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code t0 "
                + " left outer join tp_sys_code t1 on t0.id=t1.render " + " \tand t1.lang='" + LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'"
                + " where t0.codetype in" + fieldIdsIn + " ";
        // to_number makes the sort numeric, so sortorder "10" comes after "2" rather than before
        // it as plain text would.
        queryOptions += " and t0.isdefault='1' order by to_number(t0.sortorder)";
        List<Map> allOptions = queryBySQL(queryOptions);
        // 是否包含币种字段
        boolean containerCurrencyType = false;
        for (int i = 0; i < fieldlist.size(); i++) {
            fieldIds[i] = (String) fieldlist.get(i).get("id");
            // A field of type "ct" is a currency field. Finding one triggers a single load of the
            // currency list and the user's default currency code, which all currency fields then
            // share.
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
        List<Map> fieldProperty = new ArrayList<Map>();
        List<FieldProperty> fieldPropertys = new ArrayList<FieldProperty>();
        // Every field starts editable and optional. Only the field whose API name is "name" is
        // marked required.
        for (Map sectionField : fieldlist) {
            FieldProperty field = new FieldProperty();
            field.setId((String) sectionField.get("id"));
            field.setLabel((String) sectionField.get("labelName"));
            field.setName((String) sectionField.get("schemefieldName"));
            field.setExpressionType((String) sectionField.get("expressionType"));
            // 字段引用
            field.setEntityFieldName((String) sectionField.get("datafieldRef"));
            field.setReadonly("0");
            field.setRequired("0");
            if ("name".equals(field.getName())) {
                field.setRequired("1");
            }

            Selection sec = new Selection();
            // Each field gets its own section with two columns.
            sec.setColNum(2);
            field.setSection(sec);
            if (sectionField.get("lookupObj") != null) {
                field.setLookupObj((String) sectionField.get("lookupObj"));
            }
            // 下拉选项
            if (sectionField.get("schemefieldType").equals("L") || sectionField.get("schemefieldType").equals("Q")) {
                List<Map> options = new ArrayList<Map>();
                // 所有这个字段下的下拉选项集合
                for (Map map : allOptions) {
                    // 判断下拉选项是否属于该字段
                    if (field.getId().equals(map.get("fieldId"))) {
                        options.add(map);
                    }
                }

                List<SelectOption> opList = new ArrayList<SelectOption>();
                for (Map op : options) {
                    // A missing isdefaultvalue counts as "0". If several options are flagged "1",
                    // each one overwrites the default, so the last one in sortorder wins.
                    String isdefaultvalue = op.get("isdefaultvalue") != null ? (String) op.get("isdefaultvalue") : "0";
                    SelectOption option = new SelectOption((String) op.get("key"), (String) op.get("codevalue"), (String) op.get("isactive"), isdefaultvalue);
                    // sortorder is parsed as an integer, so a non-numeric value throws
                    // NumberFormatException and aborts the whole form.
                    option.setSortorder(Integer.valueOf((String) op.get("sortorder")));
                    opList.add(option);
                    if ("1".equals(isdefaultvalue)) {
                        field.setDefaultvalue((String) op.get("key"));
                    }
                }
                field.setSelectOptions(opList);
                // When no visiblelines value is present, the list box is given 5 visible lines.
                if (sectionField.get("visiblelines") != null) {
                    field.setVisiblelines((String) sectionField.get("visiblelines"));
                } else {
                    field.setVisiblelines("5");
                }
            }

            // 币种
            if (containerCurrencyType && "ct".equals(sectionField.get("schemefieldType"))) {
                List<SelectOption> opList = new ArrayList<SelectOption>();
                for (Map currency : currencyList) {
                    SelectOption option = new SelectOption((String) currency.get("currencyCode"), (String) currency.get("currencyCode") + " - "
                            + (String) currency.get("currencyName"), "1");
                    if (option.getValue().equals(userDefaultCurrencyCode)) {
                        option.setIsDefault("1");
                    } else {
                        option.setIsDefault("0");
                    }
                    opList.add(option);

                    if ((Boolean) currency.get("userDefaultCurrencyCode")) {
                        field.setDefaultvalue((String) currency.get("currencyCode"));
                    }
                }
                field.setSelectOptions(opList);
            }

            field.setType((String) sectionField.get("schemefieldType"));
            field.setDatafieldRef((String) sectionField.get("datafieldRef"));
            // Length and decimal places are copied only when present, so they stay unset for
            // fields that have no such metadata.
            if (sectionField.get("schemefieldLength") != null) {
                field.setLength((String) sectionField.get("schemefieldLength"));
            }
            if (sectionField.get("decimalPlaces") != null) {
                field.setDecimalPlaces((String) sectionField.get("decimalPlaces"));
            }
            // defaultvalue
            if (sectionField.get("defaultvalue") != null && !"".equals(sectionField.get("defaultvalue"))) {
                if (sectionField.get("schemefieldType").equals("N") || sectionField.get("schemefieldType").equals("P") || sectionField.get("schemefieldType").equals("c")) {
                    try {
                        if (sectionField.get("decimalPlaces") != null && !"".equals(sectionField.get("decimalPlaces"))) {
                            int decialp = Integer.valueOf((String) sectionField.get("decimalPlaces"));

                            // The pattern is a long run of "#" ending in "0", plus one "0" for
                            // each decimal place. For example, decimalPlaces "2" gives
                            // "#################0.00", which turns default "3.5" into "3.50" and
                            // "0.25" into "0.25". With "0", no fraction part is added and "3.7"
                            // becomes "4".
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
                } else if ("B".equals(sectionField.get("schemefieldType"))) {
                    // Only the stored value "1" becomes the default "true". Any other value leaves
                    // the checkbox without a default.
                    if ("1".equals(sectionField.get("defaultvalue"))) {
                        field.setDefaultvalue("true");
                    }
                } else {
                    String defval = String.valueOf(sectionField.get("defaultvalue"));
                    // For D (date) and F (date-time) fields, the literal "Today()", compared after
                    // trimming, is replaced by the current moment as "yyyy-MM-dd" or "yyyy-MM-dd
                    // HH:mm:ss". Any other default is kept exactly as stored.
                    if ("D".equals(sectionField.get("schemefieldType")) || "F".equals(sectionField.get("schemefieldType"))) {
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
            // V 类型字段只读
            if ("V".equals(field.getType())) {
                field.setReadonly("1");
            }
            fieldPropertys.add(field);
            // 字段和实体底层字段的map,值包括字段id,name， schemefieldType仅限百分比和小数点，length，decimalPlaces
            Map fieldRelation = new HashMap();
            fieldRelation.put("id", field.getId());
            // The entity name is passed through QueryUtils.parseFieldName so that it matches the
            // keys used for the data. decimalPlaces is added only for the numeric types N, P and
            // c.
            fieldRelation.put("fieldEntityName", QueryUtils.parseFieldName(field.getEntityFieldName()));
            fieldRelation.put("type", field.getType());
            if (field.getType().equals("N") || field.getType().equals("P") || field.getType().equals("c")) {
                fieldRelation.put("decimalPlaces", field.getDecimalPlaces());
            }
            fieldRelation.put("length", field.getLength());
            fieldRelation.put("apiName", field.getName());
            fieldProperty.add(fieldRelation);
        }
        sr.put("fieldReltaion", JSONArray.fromObject(fieldProperty).toString());
        sr.put("fieldPropertys", fieldPropertys);
        return sr;
    }

    /**
     * 添加一条数据
     *
     * @param vs
     * @return
     */
    public ServiceResult quickCreateSave(ValueSet vs) {
        // Validates the posted values against the quick-create fields. If every check passes, it
        // inserts the new record and an owner row in the record's share table. When a check fails,
        // the error text is set on the matching FieldProperty and the posted values come back
        // under "data", so the form can be redrawn, and nothing is inserted.
        ServiceResult sr = new ServiceResult();
        try {
            String lktp = (String) vs.get("lktp");
            // 根据obj id查询对象
            List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + lktp + "'");
            if (objList.size() == 0) {
                sr.setRtnInfo("对象不存在");// 对象不存在
                sr.setSuccess(false);

                return sr;
            }
            HttpServletRequest request = (HttpServletRequest) vs.get("request");
            // sr is replaced by quickCreate's result, so the response also carries
            // "fieldReltaion". The object lookup just above guarantees that "fieldPropertys" is
            // filled.
            sr = this.quickCreate(vs);
            List<FieldProperty> fieldlist = (List<FieldProperty>) sr.get("fieldPropertys");
            // The entity class name is built from the datatable name with its first letter
            // uppercased, mapped through QueryUtils.parseFieldName, and loaded from
            // com.meltevo.dbu.oltp by reflection using its no-argument constructor.
            String schemetablename = String.valueOf(objList.get(0).getDatatableName().charAt(0)).toUpperCase() + objList.get(0).getDatatableName().substring(1);
            CayenneDataObject obj = (CayenneDataObject) Class.forName("com.meltevo.dbu.oltp." + QueryUtils.parseFieldName(schemetablename)).newInstance();
            Method method = null;
            // flag stays true only while no check has failed. datamap collects each matched posted
            // value by field API name, so the values can be echoed back on failure.
            boolean flag = true;
            Map datamap = new HashMap();
            Enumeration enume = request.getParameterNames();
            // A request parameter is used only when its name equals a field id from the
            // quick-create layout. All other parameters are ignored.
            while (enume.hasMoreElements()) {
                String name = (String) enume.nextElement();
                for (FieldProperty field : fieldlist) {
                    if (field.getId().equals(name)) {
                        String dataFieldName = ObjectService.parseFieldName(field.getDatafieldRef());
                        String fieldName = field.getName();
                        String value = request.getParameter(name);
                        datamap.put(fieldName, value);
                        // 这里需要验证添加的数据是否合法
                        if ("name".equals(fieldName)) {
                            if (!"V".equals(objList.get(0).getDataType())) {
                                if (value == null || "".equals(value.trim())) {
                                    field.setErrorMsg(LocalUtils.getMessage("message.validation.isnull"));
                                    // 前台页面显示错误成功不写入
                                    flag = false;
                                    break;
                                }
                            }
                        } else {
                            // The value comes from a parameter name that exists in the request, so
                            // it is non-null here. A blank value skips all format checks but still
                            // reaches the setter below.
                            if (!value.trim().equals("")) {
                                if (field.getType().equals("N") || field.getType().equals("P") || field.getType().equals("c")) {// 如果是数字啊什么的，验证是否是NUMBER
                                    if (!isNumber(value)) {
                                        field.setErrorMsg(LocalUtils.getMessage("message.validation.isnotnumber"));
                                        // 前台页面显示错误成功不写入
                                        flag = false;
                                    } else {
                                        // Counts integer digits only: everything from the first
                                        // dot is cut off, then commas and the minus sign are
                                        // removed. For example, "-1,234.56" gives "1234", which is
                                        // 4 digits.
                                        String val_ = value;
                                        if (value.indexOf(".") != -1) {
                                            val_ = value.substring(0, value.indexOf("."));
                                        }
                                        val_ = val_.replace(",", "");
                                        val_ = val_.replace("-", "");
                                        if (val_.length() > Integer.parseInt(field.getLength())) {
                                            field.setErrorMsg(LocalUtils.getMessage("message.numbertoolarge"));
                                            flag = false;
                                        }

                                        if (field.getDecimalPlaces() != "" && field.getDecimalPlaces() != null) {
                                            if (field.getDecimalPlaces().equals("0")) {
                                                int afterInt = Integer.parseInt(field.getLength());
                                                if (val_.length() > afterInt) {
                                                    field.setErrorMsg(LocalUtils.getMessage("message.numbertoolarge"));
                                                    flag = false;
                                                }
                                            } else {
                                                // With decimals, the integer part may use at most
                                                // length minus decimals minus one digits. For
                                                // example, length 5 with 2 decimals allows 2 digits,
                                                // so "1234" is rejected, while "12.5" (2 digits)
                                                // passes.
                                                int afterInt = Integer.parseInt(field.getLength()) - Integer.parseInt(field.getDecimalPlaces()) - 1;
                                                if (val_.length() > afterInt) {
                                                    field.setErrorMsg(LocalUtils.getMessage("message.numbertoolarge"));
                                                    flag = false;
                                                }
                                            }
                                        } else {
                                            int afterInt = Integer.parseInt(field.getLength());
                                            if (val_.length() > afterInt) {
                                                field.setErrorMsg(LocalUtils.getMessage("message.numbertoolarge"));
                                                flag = false;
                                            }
                                        }
                                    }
                                }

                                // Type E values must satisfy isEmail as a whole string.
                                if (field.getType().equals("E")) {
                                    // 如果是邮箱，验证邮箱格式
                                    if (!isEmail(value)) { // 不是合法的邮件地址
                                        field.setErrorMsg(LocalUtils.getMessage("message.validation.isnotmail"));
                                        // 前台页面显示错误成功不写入
                                        flag = false;
                                    }
                                }

                                // For D and F fields, a value that TimeUtil.parseString2Date
                                // cannot parse (it returns null) is flagged as not a date.
                                if (field.getType().equals("D") || field.getType().equals("F")) {
                                    // 是否是日期
                                    Date now = TimeUtil.parseString2Date(value);
                                    if (now == null) {
                                        field.setErrorMsg(LocalUtils.getMessage("message.validation.isnotdate"));
                                        // 前台页面显示错误成功不写入
                                        flag = false;
                                    }
                                }
                            }
                        }
                        // The setters run for every matched field even after an earlier check has
                        // failed; nothing is stored, because flag is checked before the insert.
                        // The owner is set to the current user again on each match.
                        method = null;
                        String methodName = "set" + (new StringBuilder(String.valueOf(dataFieldName.charAt(0)))).toString().toUpperCase() + dataFieldName.substring(1);
                        method = obj.getClass().getMethod("setOwnerid", new Class[]{String.class});
                        method.invoke(obj, new Object[]{userInfo.getUserId()});
                        // The String setter is tried first, and the Date setter with a parsed
                        // value is the fallback. If neither setter exists, NoSuchMethodException
                        // reaches the outer catch and the save fails.
                        try {
                            method = obj.getClass().getMethod(methodName, new Class[]{String.class});
                            method.invoke(obj, new Object[]{value});
                        } catch (NoSuchMethodException e) {
                            method = obj.getClass().getMethod(methodName, new Class[]{Date.class});
                            method.invoke(obj, new Object[]{TimeUtil.parseString2Date(value)});
                        }
                        // Stops at the first field with this id, because each parameter maps to
                        // exactly one field.
                        break;
                    }
                }

            }
            // 返回数据
            sr.put("fieldPropertys", fieldlist);
            // On failure, the response holds the annotated fields and the raw values, and no
            // insert has happened.
            if (!flag) {
                sr.put("data", datamap);
                return sr;
            }
            // 存数据  如果name未填写值默认有一个
            if (obj.readProperty("name") == null || "".equals(obj.readProperty("name"))) {
                obj.writeProperty("name", "quick create");
            }
            // 根据name字段获取自动编号
            if ("V".equals(objList.get(0).getDataType())) {
                String autoNum = AutoNumSingleton.getNameFieldCurtNum(objList.get(0).getId(), userInfo.getDbIndex());

                obj.getClass().getMethod("setName", new Class[]{String.class}).invoke(obj, autoNum);
            }
            // insert returns the new record id, which becomes the parentid of the share row.
            String id = insert(obj, objList.get(0).getPrefix());
            sr.put("name", obj.readProperty("name") + "");
            sr.put("id", id);
            // 写共享表
            // 所有者
            String nownerid = WebUtils.getLoginUserId();// 表单数据选择的所有者
            if (obj.readProperty("ownerid") != null && !"".equals(obj.readProperty("ownerid"))) {
                nownerid = (String) obj.readProperty("ownerid");
            }

            String shareTableName = "";
            // A custom object (iscustom "1") uses "tp_c_sharetable" followed by its datatable name
            // from character 14 onward; for example, "tp_c_datatable5" gives "tp_c_sharetable5".
            // Standard objects append "share" to the datatable name.
            if ("1".equals(objList.get(0).getIscustom())) {
                shareTableName = "tp_c_sharetable" + objList.get(0).getDatatableName().substring(14);
            } else {
                shareTableName = objList.get(0).getDatatableName() + "share";
            }

            // Uppercases the first letter and maps the name through parseFieldName, the same way
            // the record's own entity class name is resolved.
            shareTableName = String.valueOf(shareTableName.charAt(0)).toString().toUpperCase() + shareTableName.substring(1);
            String shareTableClass = "com.meltevo.dbu.oltp." + QueryUtils.parseFieldName(shareTableName);

            CayenneDataObject share = (CayenneDataObject) Class.forName(shareTableClass).newInstance();
            // The share row grants access "All" with row cause "Owner" to the owner user on the
            // new record, with isdeleted set through the Integer setter to 0.
            share.getClass().getMethod("setParentid", new Class[]{String.class}).invoke(share, id);
            share.getClass().getMethod("setAccesslevel", new Class[]{String.class}).invoke(share, "All");
            share.getClass().getMethod("setRowcause", new Class[]{String.class}).invoke(share, "Owner");
            share.getClass().getMethod("setUserorgroupid", new Class[]{String.class}).invoke(share, nownerid);
            share.getClass().getMethod("setIsdeleted", new Class[]{Integer.class}).invoke(share, 0);

            insert(share);
            sr.setSuccess(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            sr.setRtnInfo(ex.getMessage());
            sr.setSuccess(false);
        }
        return sr;
    }

    /**
     * 跟据查询条件查询对象信息
     *
     * @param vs
     * @return
     * @throws Exception
     */
    public ServiceResult queryObj(ValueSet vs) throws Exception {
        // Runs the lookup search for the object with prefix lktp and returns up to 50 rows under
        // "objList". The headers for the lookup and result layout fields go under "headLabel".
        // Rows are narrowed by the search text on name, by the raw caller conditions in
        // filtercondtions, by the lookup filter of the calling field, by the user's row limit and,
        // for the USER object, by the role hierarchy. Multi-reference columns also get a
        // "<field>ccname" value, and formula image columns are computed for each row.
        ServiceResult sr = new ServiceResult();
        try {
            String lktp = (String) vs.get("lktp");
            String lknm = (String) vs.get("lknm");// 当前字段
            // 获取查询输入值
            String lksrch = "";
            String filtercondtions = (String) vs.get("filtercondtions");// 查询条件
            if (vs.get("lksrch") != null) {
                lksrch = vs.get("lksrch").toString();
            }
            String lkdp = (String) vs.get("lkdp");
            List<Map> datalist = new ArrayList<Map>();
            String profileId = WebUtils.getLoginUserInfo().getProfileId();
            // 根据obj id查询对象
            List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + lktp + "'");

            if (objList.size() == 0) {
                sr.setRtnInfo("对象不存在");// 对象不存在
                sr.setSuccess(false);
                return sr;
            }

            // 根据过滤条件，查询所有可显示的字段
            String gltj = "";
            if (lknm != null && !"".equals(lknm)) {
                String curentobjsql = " select id,isenable_filter,schemetable_id,lookup_obj from tp_sys_schemetable where id='" + lknm + "'";
                List<Map> currentfields = queryBySQL(curentobjsql);
                if (currentfields.size() > 0) {
                    if ("true".equals(currentfields.get(0).get("isenableFilter"))) {
                        LookupFilterCondtion lc = new LookupFilterCondtion();
                        gltj = lc.getWhereSQLFromConditions(lknm, lkdp, currentfields);
                    }
                }
            }
            // Fields placed on this object's lookup or result layout, minus any field the caller's
            // profile marks visible='0', in layout order.
            String sql = " select * from tp_sys_lookuplayout t1,tp_sys_schemetable t0"
                    + " where field_id not in (select field_id from tp_sys_profile_field "
                    + "      where profile_id='" + profileId + "'" + "      and obj_id='" + objList.get(0).getId() + "' and visible='0')"
                    + " and t0.id=t1.field_id" + " and t1.obj_id='" + objList.get(0).getId() + "'" + " and (t1.layout_type='lookup' or t1.layout_type='result')"
                    + " order by t1.seq";
            List<Map> fields = queryBySQL(sql);

            List<TpSysSchemetable> fieldList = new ArrayList<TpSysSchemetable>();
            for (Map map : fields) {
                fieldList.add((TpSysSchemetable) BeanUtils.mapToBean(map, TpSysSchemetable.class));
            }

            // 拼查询SQL
            DBMan dbman = new DBMan(vs.getUserInfo());
            QueryWidget qw = new QueryWidget();
            // QueryWidget produces the select and from part for these fields with the alias t0.
            // The role join and every where condition below are appended to that text.
            sql = qw.getQuerySQL(dbman, vs.getUserInfo().getUserId(), objList.get(0).getSchemetableName(), fieldList, true, false, "t0");

            // 用户对象在分层管理时关联角色表
            UserManageService ums = new UserManageService();
            // With hierarchy management on for the profile, a search on the USER object is limited
            // to users below the caller's role. The role table join must come before the where
            // clause.
            boolean fag = ums.getUserHierarchyManagement(profileId);
            if ("USER".equalsIgnoreCase(objList.get(0).getId())) {
                if (fag) {
                    sql += " left join tp_sys_role r on t0.role=r.roleid  ";
                }
            }

            // 判断查询对象是否为标准对象，如果不是标准对象，要知道是否已经删除，没有删除才能查询
            sql += " where 1=1 ";
            // Only objects whose tableType is not "1" have the is_deleted filter added.
            if (!objList.get(0).getTableType().equals("1")) {
                sql += " and is_deleted='0'";
            }

            if ("USER".equalsIgnoreCase(objList.get(0).getId())) {
                sql += " and isusing='1'";
                if (fag) {
                    String rid = vs.getUserInfo().getRoleId();
                    String uid = vs.getUserInfo().getUserId();
                    // A row must have a role whose parent is the caller's role. Among rows whose
                    // role is the caller's own role, only the caller's own user row passes.
                    sql += " and r.parentrole_id='" + rid + "' ";
                    sql += "and ((t0.id='" + uid + "' and r.roleid='" + rid + "') or r.roleid!='" + rid + "') ";
                }
            }

            if (!lksrch.equals("")) {// 如果输入查询的对象为空，默认查询所有
                // 跟据名称字段查询
                if (lksrch.indexOf("'") != -1) {
                    lksrch = lksrch.replace("'", "''");
                }
                sql = sql + " and lower(t0.name) like '%" + lksrch.toLowerCase() + "%'";
            }
            if (filtercondtions != null && !"".equals(filtercondtions)) {
                // filtercondtions is appended exactly as passed in, as one more and-condition.
                sql += " and " + filtercondtions;
            }
            // 增加额外过滤条件
            if (!"".equals(gltj)) {
                sql += " and " + gltj;
            }
            // 增加查询权限过滤
            SecurityService ss = new SecurityService();
            // SecurityService returns SQL that selects the ids this user may see. It is added only
            // when non-blank.
            String limitSql = ss.getLimitSQL(objList.get(0).getId(), vs.getUserInfo().getUserId());
            if (limitSql != null && !"".equals(limitSql.trim())) {
                sql = sql + " and id in(" + limitSql + ")";
            }

            // The object with prefix "bcc" additionally excludes rows whose is_system is
            // 'false'... more precisely, it keeps only rows where is_system='false'.
            if ("bcc".equals(lktp)) {
                sql += "and is_system='false'";
            }
            // USER rows are sorted by name; every other object is sorted newest created first.
            if ("USER".equalsIgnoreCase(objList.get(0).getId())) {
                sql += " order by t0.name";
            } else {
                sql += " order by t0.createdate desc";
            }

            // Oracle assigns rownum before ORDER BY within a single query, so the ordered query is
            // wrapped first. rownum<51 then keeps the first 50 rows of the sorted result.
            String s_sql = "select * from ( " + sql + " ) where rownum<51 ";
            List<Map> listObj = queryBySQL(s_sql);

            sr.put("totalCount", totalCount);

            datalist.addAll(listObj);

            // 查询字段多语言标签
            String dyy = "select * from (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name "//
                    + "   from tp_sys_multi_lang t0 left outer join " //
                    + " tp_sys_multi_lang t1 "//
                    + "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "' " //
                    + " and t1.type='field' and t1.isdefault='0' "//
                    + "  " //
                    + " where t0.type='field' and t0.isdefault='1') t1 where t1.relation_id in "//
                    + QueryUtils.convertListToIn(fieldList);
            List<Map> multilanlist = queryBySQL(dyy);
            // 给fieldlist赋 nameLabel的值
            List<Map> headFieldList = new ArrayList<Map>();
            // A layout field with no label row gets no header, because headers are added only on a
            // match. The break stops at the first matching label.
            for (TpSysSchemetable field : fieldList) {
                for (Map mm : multilanlist) {
                    if (field.getId().equals(mm.get("relationId"))) {
                        field.setNameLabel((String) mm.get("labelName"));
                        Map m = BeanUtils.beanToMap(field);
                        // 调用组件查找的是名字不带点的,数据里有name的字段，name字段不需要加点
                        m.put("schemefieldName", QueryUtils.parseFieldName(field.getSchemefieldName()));
                        headFieldList.add(m);

                        break;
                    }
                }
            }

            //为计算公式类型的图片字段赋值
            List<TpSysSchemetable> refimageFieldlist = new ArrayList<TpSysSchemetable>();

            //查询多选字段
            Map<String, String> mutifiledmap = new HashMap<String, String>();
            // mutifiledmap maps each MR field name to its lookup object id, and objids collects
            // those ids as an IN list such as "('a','b')". The trailing comma is removed below.
            String objids = "(";
            for (TpSysSchemetable sch : fieldList) {
                //如果是多选字段,存到一个键值对中用于查询
                if ("MR".equals(sch.getSchemefieldType())) {
                    mutifiledmap.put(sch.getSchemefieldName(), sch.getLookupObj());
                    objids += "'" + sch.getLookupObj() + "',";
                } else if ("IMG".equals(sch.getSchemefieldType()) && "ref".equals(sch.getExpressionType())
                        && sch.getExpression() != null && !"".equals(sch.getExpression())) {
                    refimageFieldlist.add(sch);
                }
            }
            //查询多选字段名称
            if (objids.indexOf(",") != -1) {
                objids = objids.substring(0, objids.lastIndexOf(","));
            }
            objids += ")";

            if (mutifiledmap.keySet().size() > 0) {
                // Each map value is swapped from the lookup object id to that object's table name,
                // so it can be queried directly.
                List<TpSysObject> objs = query(TpSysObject.class, "id in" + objids);//多选字段
                for (String key : mutifiledmap.keySet()) {
                    for (TpSysObject tp : objs) {
                        if (tp.getId().equals(mutifiledmap.get(key))) {
                            mutifiledmap.put(key, tp.getSchemetableName());
                            break;
                        }
                    }
                }
                //取多选字段Id
                Map<String, List<String>> dtatamap = new HashMap<String, List<String>>();
                // MR values hold ";"-separated ids. For example, "u1;u2" adds u1 and u2 to that
                // field's id list. Ids repeated across rows are kept as repeats.
                for (Map m : listObj) {
                    for (String key : mutifiledmap.keySet()) {
                        if (m.containsKey(key) && m.get(key) != null && !"".equals(m.get(key))) {
                            String strsplit = m.get(key) + "";
                            String strarray[] = strsplit.split(";");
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
                //取ids名称
                Map<String, List<Map>> namevaluemap = new HashMap<String, List<Map>>();
                for (String key : dtatamap.keySet()) {
                    if (dtatamap.get(key).size() > 0) {
                        List<String> strlist = dtatamap.get(key);
                        // After index 900, 1800 and so on, the open list is closed and ") or id
                        // in( '1', " starts a new one. This keeps each list below Oracle's limit
                        // of 1000 expressions per IN list. For example, ids a and b give "(id in
                        // ('a','b'))"; 902 ids give 901 in the first list and '1' plus 901 in the
                        // second.
                        String instancestr = "(id in (";
                        for (int i = 0; i < strlist.size(); i++) {
                            String his = strlist.get(i);
                            instancestr += "'" + his + "',";
                            if ((i % 900) == 0 && i != 0) {//防止因id过多报错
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
                        // Only rows with is_deleted='0' in the referenced table supply names, so
                        // ids of deleted records get no name.
                        namefields.addAll(queryBySQL("select id,name from " + mutifiledmap.get(key) + " where is_deleted='0' and " + instancestr));
                        namevaluemap.put(key, namefields);
                    }
                }

                // Names follow the order of the ids, each followed by ";". For example, "u1;u2"
                // with names Ann and Bob becomes "Ann;Bob;" under the key "<field>ccname". Ids
                // with no live row are skipped.
                for (Map m : listObj) {
                    for (String key : namevaluemap.keySet()) {
                        if (m.containsKey(key) && m.get(key) != null && !"".equals(m.get(key))) {
                            String strsplit = m.get(key) + "";
                            String strarray[] = strsplit.split(";");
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

            UserInfo ui = vs.getUserInfo();
            //如果启用公式字段，查询公式字段
            if (refimageFieldlist.size() > 0 && listObj.size() > 0) {
                // A quoted IN list of the returned row ids, such as "('r1','r2')", which
                // addPageUnvisibleData uses to fetch the missing columns.
                String idlist = "(";
                for (int i = 0; i < listObj.size(); i++) {
                    idlist += "'" + listObj.get(i).get("id") + "'";
                    if (i != listObj.size() - 1) {
                        idlist += ",";
                    }
                }
                idlist += ")";

                // newdatalist holds the same map objects as listObj. The values that
                // addPageUnvisibleData merges in and the formula results written below therefore
                // appear in the rows returned under "objList".
                List<Map> newdatalist = new ArrayList<Map>();
                newdatalist.addAll(listObj);

                //添加不可见字段字段值
                addPageUnvisibleData(newdatalist, objList, idlist, ui);//调用函数,查询不可视数据
                FormulaImgService vr = new FormulaImgService();
                for (Map dd : newdatalist) {
                    String ddid = (String) dd.get("id");
                    for (Map dd1 : listObj) {
                        if (ddid.equals(dd1.get("id"))) {
                            //根据公式查询值
                            for (TpSysSchemetable f1 : refimageFieldlist) {
                                if (dd.containsKey(f1.getSchemefieldName())) {
                                    // FormulaImgService evaluates the field expression against the
                                    // row. A result containing "#" or "=" is replaced by an empty
                                    // string. Only fields already present as keys on the row are
                                    // computed.
                                    String values = vr.recordValidate(ui, objList.get(0).getId(), dd1, null, f1.getExpression());
                                    if (values != null && (values.indexOf("#") != -1 || values.indexOf("=") != -1)) {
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

            sr.put("objList", datalist);
            sr.put("headLabel", headFieldList);
            sr.setSuccess(true);
            return sr;
        } catch (Exception e) {
            // The failure is logged and rethrown, so the caller receives the exception instead of
            // a failure result.
            logger.error("查询Lookup列表出错：" + e);
            e.printStackTrace();
            throw e;
        }

    }


    /**
     * Adds to each row the values of the object's fields that are not already keys in the first
     * row, so formula expressions can read fields that the lookup does not display. datamaps must
     * be non-empty, and rows are matched by their "id" key. Which fields count as missing is
     * decided from the first row's keys alone.
     */
    public void addPageUnvisibleData(List<Map> datamaps, List<TpSysObject> objList, String idlist, UserInfo ui) {
        objList.get(0).getDatatableName();
        Iterator it = datamaps.get(0).keySet().iterator();

        //取当前显示字段
        List<String> pageFields = new ArrayList<String>();
        // Each key of the first row is turned back into a column name by
        // QueryUtils.restoreFieldName and lowercased, so it can be compared with
        // lower(datafield_ref).
        while (it.hasNext()) {
            pageFields.add(QueryUtils.restoreFieldName((String) it.next()).toLowerCase());
        }
        //主表需要把主记录类型去掉
        if (datamaps.get(0).containsKey("recordtype")) {
            if ("".equals(datamaps.get(0).get("recordtype"))) {
                pageFields.remove("recordtype");
            }
        }

        //去掉当前显示字段
        String sql = "select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='" + objList.get(0).getId() + "' "//
                + "   minus "//
                + " select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='" + objList.get(0).getId() + "'"//
                + "    and lower(datafield_ref) in" + QueryUtils.convertStringListToIn(pageFields);//

        List<Map> list = queryDataTableBySql(sql);

        List<String> ids = new ArrayList<String>();

        for (Map m : list) {
            ids.add(String.valueOf(m.get("id")));
        }

        // When nothing is missing, the rows are left untouched.
        if (ids.size() == 0) {//所有字段都可视，无需补充
            return;
        }

        String idstr = "(";
        for (int i = 0; i < ids.size(); i++) {
            idstr += "'" + ids.get(i) + "'";
            if (i != (ids.size() - 1)) {
                idstr += ",";
            }
        }
        idstr += ")";

        List<TpSysSchemetable> otherFiledList = query(TpSysSchemetable.class, "id in " + idstr);

        //获得查询sql语句
        QueryWidget qw = new QueryWidget();
        // Only the missing fields' columns are selected, and only for the rows in idlist.
        String qrSql = qw.getQuerySQL(new DBMan(ui), objList.get(0).getSchemetableName(), otherFiledList);
        qrSql += " and id in " + idlist;
        List<Map> oldData = queryBySQL(qrSql);
        // 数据库查询数据如果为空，就返回空
        if (oldData.size() > 0) {
            for (Map am : datamaps) {
                String amid = am.get("id") + "";
                for (Map om : oldData) {
                    if (amid.equals(om.get("id"))) {
                        //空字段值增加
                        am.putAll(om);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 跟据查询条件查询对象信息（新增分配中转页面）
     *
     * @param vs
     * @return
     * @throws Exception
     */
    public ServiceResult queryAssignorObj(ValueSet vs) throws Exception {
        // Serves the assign-to picker, with lktp choosing the kind of target. "005" searches users
        // much like queryObj. "role" lists roles; "owner" and "created" list the owner and creator
        // reference fields of object lkdp; "relation" lists that object's user reference fields.
        // Each branch fills "objList" and a one-entry or layout-based "headLabel". Any other lktp
        // returns empty lists with success.
        ServiceResult sr = new ServiceResult();
        try {
            String lktp = (String) vs.get("lktp");
            String lknm = (String) vs.get("lknm");// 当前字段
            // 获取查询输入值
            String lksrch = "";
            if (vs.get("lksrch") != null) {
                lksrch = vs.get("lksrch").toString();
            }
            String lkdp = (String) vs.get("lkdp");
            List<Map> datalist = new ArrayList<Map>();

            List<Map> headFieldList = new ArrayList<Map>();
            UserInfo ui = vs.getUserInfo();

            String profileId = ui.getProfileId();
            // 获取该用户是否为用户管理，且有分层
            UserManageService ums = new UserManageService();
            boolean fag = ums.getUserHierarchyManagement(profileId);

            // The user branch differs from queryObj: it does not apply filtercondtions, the
            // row-level limit, MR names or formula values, and it orders by last modified date.
            if ("005".equals(lktp)) { // 分配给单个用户(用户)
                // 根据obj id查询对象
                List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + lktp + "'");

                if (objList.size() == 0) {
                    sr.setRtnInfo("对象不存在"); // 对象不存在
                    sr.setSuccess(false);
                    return sr;
                }
                // 根据过滤条件，查询所有可显示的字段
                String gltj = "";
                if (lknm != null && !"".equals(lknm)) {
                    String curentobjsql = " select id,isenable_filter,schemetable_id,lookup_obj from tp_sys_schemetable where id='" + lknm + "'";
                    List<Map> currentfields = queryBySQL(curentobjsql);
                    if (currentfields.size() > 0) {
                        if ("true".equals(currentfields.get(0).get("isenableFilter"))) {
                            LookupFilterCondtion lc = new LookupFilterCondtion();
                            gltj = lc.getWhereSQLFromConditions(lknm, lkdp, currentfields);
                        }
                    }
                }
                String sql = " select * from tp_sys_lookuplayout t1,tp_sys_schemetable t0"
                        + " where field_id not in (select field_id from tp_sys_profile_field "
                        + "      where profile_id='" + profileId + "'" + "      and obj_id='" + objList.get(0).getId() + "' and visible='0')"
                        + " and t0.id=t1.field_id" + " and t1.obj_id='" + objList.get(0).getId() + "'" + " and (t1.layout_type='lookup' or t1.layout_type='result')"
                        + " order by t1.seq";
                List<Map> fields = queryBySQL(sql);

                List<TpSysSchemetable> fieldList = new ArrayList<TpSysSchemetable>();

                for (Map map : fields) {
                    fieldList.add((TpSysSchemetable) BeanUtils.mapToBean(map, TpSysSchemetable.class));
                }

                // 拼查询SQL
                DBMan dbman = new DBMan(vs.getUserInfo());
                QueryWidget qw = new QueryWidget();
                sql = qw.getQuerySQL(dbman, vs.getUserInfo().getUserId(), objList.get(0).getSchemetableName(), fieldList, true, false, "t0");

                // 用户对象在分层管理时关联角色表
                if ("USER".equalsIgnoreCase(objList.get(0).getId())) {
                    if (fag) {
                        sql += " left join tp_sys_role r on t0.role=r.roleid  ";
                    }
                }

                // 判断查询对象是否为标准对象，如果不是标准对象，要知道是否已经删除，没有删除才能查询
                sql += " where 1=1 ";
                if (!objList.get(0).getTableType().equals("1")) {
                    sql += " and is_deleted='0'";
                }

                if ("USER".equalsIgnoreCase(objList.get(0).getId())) {
                    sql += " and isusing='1'";
                    if (fag) {
                        String rid = vs.getUserInfo().getRoleId();
                        String uid = vs.getUserInfo().getUserId();
                        sql += " and r.parentrole_id='" + rid + "' ";
                        sql += " and ((t0.id='" + uid + "' and r.roleid='" + rid + "') or r.roleid!='" + rid + "') ";
                    }
                }

                if (!lksrch.equals("")) {// 如果输入查询的对象为空，默认查询所有
                    // 跟据名称字段查询
                    if (lksrch.indexOf("'") != -1) {
                        lksrch = lksrch.replace("'", "''");
                    }
                    sql = sql + " and lower(t0.name) like '%" + lksrch.toLowerCase() + "%'";
                }

                if (!"".equals(gltj)) {
                    sql += " and " + gltj;
                } else {
                    // The 50-row cap is applied only when there is no lookup filter, and in the
                    // same query as the ORDER BY. Oracle therefore picks the rows before sorting
                    // them, rather than keeping the 50 most recently modified.
                    sql += " and rownum<51 "; // 最多查询50条数据
                }

                sql += " order by t0.lastmodifydate desc";

                List<Map> listObj = queryBySQL(sql);

                sr.put("totalCount", totalCount);

                datalist.addAll(listObj);

                // 查询字段多语言标签
                String dyy = "select * from (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name "//
                        + "   from tp_sys_multi_lang t0 left outer join " //
                        + " tp_sys_multi_lang t1 "//
                        + "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "' "//
                        + " and t1.type='field' and t1.isdefault='0' "//
                        + "  " //
                        + " where t0.type='field' and t0.isdefault='1') t1 where t1.relation_id in "//
                        + QueryUtils.convertListToIn(fieldList);
                List<Map> multilanlist = queryBySQL(dyy);
                // 给fieldlist赋 nameLabel的值
                for (TpSysSchemetable field : fieldList) {
                    for (Map mm : multilanlist) {
                        if (field.getId().equals(mm.get("relationId"))) {
                            field.setNameLabel((String) mm.get("labelName"));
                            Map m = BeanUtils.beanToMap(field);
                            // 调用组件查找的是名字不带点的,数据里有name的字段，name字段不需要加点
                            m.put("schemefieldName", QueryUtils.parseFieldName(field.getSchemefieldName()));
                            headFieldList.add(m);

                            break;
                        }
                    }
                }

                // 分配给管理者
            } else if ("role".equals(lktp)) {
                // Role ids are returned as "role:" followed by the roleid, joined with Oracle's ||
                // operator. With hierarchy management on, only child roles of the caller's role
                // are listed; otherwise the list is roles with currentlevel 0 or gap 1.
                String searchvalue = lksrch;
                StringBuffer sql = new StringBuffer("");
                if (fag) {
                    String rid = vs.getUserInfo().getRoleId();
                    sql.append("select 'role:'||roleid as id,rolename as name from tp_sys_role where parentrole_id='" + rid + "' ");
                } else {
                    sql.append("select 'role:'||roleid as id,rolename as name from tp_sys_role where (currentlevel = 0 or  gap = 1)");
                }
                if (searchvalue != null && !"".equals(searchvalue)) {
                    // The search text has its quotes doubled and is matched case-insensitively as
                    // a contains match on rolename.
                    sql.append(" and lower(rolename) like '%" + searchvalue.replace("'", "''").toLowerCase() + "%'");
                }
                datalist = queryBySQL(sql.toString());
                Map map = new HashMap();
                map.put("schemefieldName", "name");
                map.put("nameLabel", LocalUtils.getMessage("workflow.action.tasks.assignortype.rolename"));
                map.put("schemefieldType", "S");
                headFieldList.add(map);
                // 分配给所有者
            } else if ("owner".equals(lktp)) {
                //获取 这个对象下面owner字段，选择的对象所有外键 的对象
                StringBuilder sbl = new StringBuilder();
                // Lists the Y and M reference fields on object lkdp that point to another object,
                // excluding user and the object itself, plus the object's own ownerid field. Each
                // field is joined to the localized label of its target object, in the user's
                // language.
                sbl.append("select w.id as fid,o.id as oid,w.schemefield_name as fname,o.schemetable_name as oname,t3.label_name as label from tp_sys_schemetable w ,tp_sys_object o ,");
                sbl.append(" (select t1.relation_id,t1.label_name as label_name0,case when t2.label_name is null then t1.label_name else t2.label_name end as label_name ");
                sbl.append(" from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 ");
                sbl.append(" on t1.relation_id=t2.relation_id and t2.country='" + ui.getLanguage() + "' ");
                sbl.append(" and t2.type='object' and t2.isdefault='0' ");
                sbl.append(" where t1.type='object' and t1.isdefault='1') t3 ");
                sbl.append(" where o.id=t3.relation_id and w.schemetable_id='" + lkdp + "' ");
                sbl.append(" and ( w.schemefield_type='Y' or w.schemefield_type='M') ");
                sbl.append(" and ((w.lookup_obj!='user' and w.lookup_obj!='" + lkdp + "' and w.lookup_obj = o.id)");
                sbl.append(" or (w.schemefield_name='ownerid' and o.id='" + lkdp + "' )) ");

                List<Map> list = queryBySQL(sbl.toString());
                for (Map m : list) {
                    Map data = new HashMap();
                    // Each id encodes the target table and the field. For example, table "acct"
                    // and field "parentid" give "owner:acct:parentid". The display name is the
                    // object label followed by the localized owner suffix.
                    data.put("id", "owner:" + m.get("oname") + ":" + m.get("fname"));
                    data.put("name", m.get("label") + " " + LocalUtils.getMessage("workflow.action.tasks.assignortype.owner"));
                    datalist.add(data);
                }

                Map head = new HashMap();
                head.put("schemefieldName", "name");
                head.put("nameLabel", LocalUtils.getMessage("workflow.action.tasks.assignortype.ownertype"));
                head.put("schemefieldType", "S");
                headFieldList.add(head);
                //分配给记录创建人
            } else if ("created".equals(lktp)) {
                //获取 这个对象下面createbyid字段，选择的对象所有外键 的对象
                StringBuilder sbl = new StringBuilder();
                // Same query as the owner branch, except that the row for the object itself is its
                // createbyid field.
                sbl.append("select w.id as fid,o.id as oid,w.schemefield_name as fname,o.schemetable_name as oname,t3.label_name as label from tp_sys_schemetable w ,tp_sys_object o ,");
                sbl.append(" (select t1.relation_id,t1.label_name as label_name0,case when t2.label_name is null then t1.label_name else t2.label_name end as label_name ");
                sbl.append(" from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 ");
                sbl.append(" on t1.relation_id=t2.relation_id and t2.country='" + ui.getLanguage() + "' ");
                sbl.append(" and t2.type='object' and t2.isdefault='0' ");
                sbl.append(" where t1.type='object' and t1.isdefault='1') t3 ");
                sbl.append(" where o.id=t3.relation_id and w.schemetable_id='" + lkdp + "' ");
                sbl.append(" and ( w.schemefield_type='Y' or w.schemefield_type='M') ");
                sbl.append(" and ((w.lookup_obj!='user' and w.lookup_obj!='" + lkdp + "' and w.lookup_obj = o.id)");
                sbl.append(" or (w.schemefield_name='createbyid' and o.id='" + lkdp + "' )) ");

                List<Map> list = queryBySQL(sbl.toString());
                for (Map m : list) {
                    Map data = new HashMap();
                    // Ids take the form "created:<table>:<field>", and names carry the localized
                    // creator suffix.
                    data.put("id", "created:" + m.get("oname") + ":" + m.get("fname"));
                    data.put("name", m.get("label") + " " + LocalUtils.getMessage("workflow.action.tasks.assignortype.created"));
                    datalist.add(data);
                }

                Map head = new HashMap();
                head.put("schemefieldName", "name");
                head.put("nameLabel", LocalUtils.getMessage("workflow.action.tasks.assignortype.createdtype"));
                head.put("schemefieldType", "S");
                headFieldList.add(head);

                // 分配给相关者 关联用户字段
            } else if ("relation".equals(lktp)) {
                // Lists the Y and M fields on object lkdp that reference user, other than ownerid
                // and createbyid, labelled with the field's own localized label. Each id is
                // "relation:" followed by the field id.
                StringBuilder sbl = new StringBuilder();
                sbl.append("select w.id as fid,w.schemefield_name as fname,t3.label_name as label from tp_sys_schemetable w , ");
                sbl.append("(select t1.relation_id,t1.label_name as label_name0,case when t2.label_name is null then t1.label_name else t2.label_name end as label_name ");
                sbl.append("from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 on t1.relation_id=t2.relation_id and t2.country='" + ui.getLanguage() + "' ");
                sbl.append(" and t2.type='field' and t2.isdefault='0' where t1.type='field' and t1.isdefault='1') t3");
                sbl.append(" where w.id=t3.relation_id and w.schemetable_id='" + lkdp + "' ");
                sbl.append(" and ( w.schemefield_type='Y' or w.schemefield_type='M') and w.lookup_obj ='user' and w.schemefield_name!='ownerid' and w.schemefield_name!='createbyid' ");

                List<Map> list = queryBySQL(sbl.toString());

                for (Map m : list) {
                    Map data = new HashMap();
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
            return sr;
        } catch (Exception e) {
            // The failure is logged and rethrown to the caller.
            logger.error("查询Lookup列表出错：" + e);
            e.printStackTrace();
            throw e;
        }

    }


    /*
    * 快速搜索添加方法
    */
    public ServiceResult querySLookup(String prefix) {
        // Returns the multi-condition search setup for the object with this prefix.
        // "isquickcreated" is the string "true" or "false". "isSLookup" says whether
        // multi-condition search is on. "conditions" holds FieldProperty entries from the
        // condition layout, with options for L fields. An unknown prefix returns success with
        // "false", no isSLookup and no conditions.
        ServiceResult sr = new ServiceResult();
        new QueryUtilService();
        String profileId = WebUtils.getLoginUserInfo().getProfileId();
        // 获得当前对象下用户有权限的字段
        List<FieldProperty> conditions = new ArrayList<FieldProperty>();
        List<Map> objLists = queryBySQL("select * from tp_sys_object where prefix='" + prefix + "'");
        String isquickcreated = "false";
        if (objLists.size() > 0) {
            // 判断当前对象是否开启了快速添加，用户是否有创建这个对象的权限
            if ("true".equals(objLists.get(0).get("isquickcreated"))){
                List<TpSysProfileInfoset> profileObjServiceList = query(TpSysProfileInfoset.class, "profileId='" + profileId + "' and relateId='" + objLists.get(0).get("id") + "' and isenable='1'");
                Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
                boolean add = (Boolean) permMap.get("add");
                if (add){
                    isquickcreated = "true";
                }
            }

            // Multi-condition search is on when the object flag is either "enable" or "true".
            if ("enable".equals(objLists.get(0).get("enableMulticondQuery"))
                    || "true".equals(objLists.get(0).get("enableMulticondQuery"))) {
                sr.put("isSLookup", true); //是否启用多条件查询
                String sql = "";
                // Condition-layout fields that the profile may see, with labels from an inner
                // join. A field that has no default label row is therefore dropped entirely.
                sql = " select t0.*,t2.label_name from tp_sys_lookuplayout t1,tp_sys_schemetable t0, "//
                        + "(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name "//
                        + "   from tp_sys_multi_lang t0 left outer join " //
                        + " tp_sys_multi_lang t1 "//
                        + "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "' " //
                        + " and t1.type='field' and t1.isdefault='0'" //
                        + "  where t0.type='field' and t0.isdefault='1') t2"//
                        + " where field_id not in" //
                        + " (select field_id from tp_sys_profile_field " //
                        + "      where profile_id='" + profileId + "'" //
                        + "      and obj_id='" + objLists.get(0).get("id") + "' and visible='0')"//
                        + " and t0.id=t1.field_id"//
                        + " and t1.obj_id='" + objLists.get(0).get("id") + "'"//
                        + " and t0.id =t2.relation_id"//
                        + " and t1.layout_type='condition'" //
                        + " order by t1.seq";

                List<Map> fields = queryBySQL(sql);
                for (Map m : fields) {
                    FieldProperty field = new FieldProperty();
                    // toString is called on id, label, name, datafieldRef and type, so a null in
                    // any of these columns throws NullPointerException.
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
                        // Runs one option query per L field. Type Q gets no options here, unlike
                        // in quickCreate.
                        String queryOptions = "select t0.sortorder,t0.codevalue as key, t0.isactive, t0.isdefaultvalue, case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code t0 "
                                + " left outer join tp_sys_code t1 on t0.id=t1.render "
                                + " and t1.lang='" + LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'"
                                + " where t0.codetype='" + field.getId() + "' ";
                        queryOptions += " and t0.isdefault='1' order by to_number(t0.sortorder)";
                        List<Map> options = queryBySQL(queryOptions);
                        List<SelectOption> opList = new ArrayList<SelectOption>();
                        for (Map op : options) {
                            // A missing isdefaultvalue counts as "0", while isactive must be
                            // non-null. sortorder must parse as an integer.
                            String isdefaultvalue = op.get("isdefaultvalue") != null ? op.get("isdefaultvalue").toString() : "0";
                            SelectOption option = new SelectOption(op.get("key").toString(), op.get("codevalue").toString(), op.get("isactive").toString(), isdefaultvalue);
                            option.setSortorder(Integer.valueOf((String) op.get("sortorder")));
                            opList.add(option);
                        }
                        field.setSelectOptions(opList);
                        // When no visiblelines value is present, the list box shows 5 lines.
                        if (m.get("visiblelines") != null) {
                            field.setVisiblelines((String) m.get("visiblelines"));
                        } else {
                            field.setVisiblelines("5");
                        }
                    }
                    conditions.add(field);
                }
            } else {
                sr.put("isSLookup", false); //是否启用多条件查询
            }

        }
        sr.put("isquickcreated", isquickcreated); //是否开启快速创建
        sr.put("conditions", conditions);
        sr.setSuccess(true);
        return sr;
    }

    /*
    * 快速分配查询添加方法
    */
    public ServiceResult queryAssignors(String prefix) {
        // Loads the same condition-layout fields and picklist options as querySLookup, without the
        // quick-create check. "isSLookup" is set only to false, when multi-condition search is
        // off; the enabled case leaves it unset. An unknown prefix gives empty conditions with
        // success.
        ServiceResult sr = new ServiceResult();
        new QueryUtilService();
        String profileId = WebUtils.getLoginUserInfo().getProfileId();
        // 获得当前对象下用户有权限的字段
        List<FieldProperty> conditions = new ArrayList<FieldProperty>();
        List<Map> objLists = queryBySQL("select * from tp_sys_object where prefix='" + prefix + "'");

        if (objLists.size() > 0) {
            // Accepts "enable" or "true", the same as querySLookup.
            if ("enable".equals(objLists.get(0).get("enableMulticondQuery"))
                    || "true".equals(objLists.get(0).get("enableMulticondQuery"))) {
                String sql = "";
                sql = " select t0.*,t2.label_name from tp_sys_lookuplayout t1,tp_sys_schemetable t0, "//
                        + "(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name "//
                        + "   from tp_sys_multi_lang t0 left outer join " //
                        + " tp_sys_multi_lang t1 "//
                        + "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "' " //
                        + " and t1.type='field' and t1.isdefault='0'" //
                        + "  where t0.type='field' and t0.isdefault='1') t2"//
                        + " where field_id not in" //
                        + " (select field_id from tp_sys_profile_field " //
                        + "      where profile_id='" + profileId + "'" //
                        + "      and obj_id='" + objLists.get(0).get("id") + "' and visible='0')"//
                        + " and t0.id=t1.field_id"//
                        + " and t1.obj_id='" + objLists.get(0).get("id") + "'"//
                        + " and t0.id =t2.relation_id"//
                        + " and t1.layout_type='condition'" //
                        + " order by t1.seq";

                List<Map> fields = queryBySQL(sql);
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
                    // Builds options only for L fields, ordered by numeric sortorder with
                    // translated labels.
                    if (m.get("schemefieldType").toString().equals("L")) {
                        String queryOptions = "select t0.sortorder,t0.codevalue as key, t0.isactive, t0.isdefaultvalue, case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code t0 "
                                + " left outer join tp_sys_code t1 on t0.id=t1.render "
                                + " and t1.lang='" + LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'"
                                + " where t0.codetype='" + field.getId() + "' ";
                        queryOptions += " and t0.isdefault='1' order by to_number(t0.sortorder)";
                        List<Map> options = queryBySQL(queryOptions);
                        List<SelectOption> opList = new ArrayList<SelectOption>();
                        for (Map op : options) {
                            String isdefaultvalue = op.get("isdefaultvalue") != null ? op.get("isdefaultvalue").toString() : "0";
                            SelectOption option = new SelectOption(op.get("key").toString(), op.get("codevalue").toString(), op.get("isactive").toString(), isdefaultvalue);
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
                sr.put("isSLookup", false); //是否启用多条件查询
            }

        }
        sr.put("conditions", conditions);
        sr.setSuccess(true);
        return sr;
    }


    /**
     * 跟据查询条件查询对象信息
     *
     * @param vs
     * @return
     * @throws Exception
     */
    public ServiceResult queryObjs(ValueSet vs) throws Exception {
        // Multi-condition lookup. Each non-blank entry in "condmap" (field id to text) adds a
        // type-specific filter, and up to 50 matching rows are returned under "objList". Rows
        // already chosen, passed as a JSON array under "ids", come back under "selectedList"
        // through a second query that ignores the search conditions. MR names and formula image
        // values are filled in the same way as in queryObj.
        ServiceResult sr = new ServiceResult();
        try {
            // condmap must be present; a null map throws on keySet below.
            Map<String, String> conditions = (Map<String, String>) vs.get("condmap");
            String lktp = (String) vs.get("lktp");
            String lknm = (String) vs.get("lknm");// 当前字段
            // 获取查询输入值
            String lksrch = "";
            String lkdp = (String) vs.get("lkdp");
            //获取已选择的数据
            String product_ids = vs.getString("ids");
            JSONArray jarray = null;
            if (product_ids != null && product_ids.length() > 0) {
                jarray = JSONArray.fromObject(product_ids);
            }

            String profileId = WebUtils.getLoginUserInfo().getProfileId();
            // 根据obj id查询对象
            List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + lktp + "'");

            if (objList.size() == 0) {
                sr.setRtnInfo("对象不存在");// 对象不存在
                sr.setSuccess(false);
                return sr;
            }
            // 根据过滤条件，查询所有可显示的字段
            String gltj = "";
            if (lknm != null && !"".equals(lknm)) {
                String curentobjsql = " select id,isenable_filter,schemetable_id,lookup_obj from tp_sys_schemetable where id='" + lknm + "'";
                List<Map> currentfields = queryBySQL(curentobjsql);
                if (currentfields.size() > 0) {
                    if ("true".equals(currentfields.get(0).get("isenableFilter"))) {
                        LookupFilterCondtion lc = new LookupFilterCondtion();
                        // Both a null lkdp and the literal string "null" become "" before the
                        // filter is built.
                        if ("null".equals(lkdp) || lkdp == null) {
                            lkdp = "";
                        }
                        gltj = lc.getWhereSQLFromConditions(lknm, lkdp, currentfields);
                    }
                }
            }
            // 获得目前对象所有字段
            Map<String, FieldProperty> fieldref = new HashMap<String, FieldProperty>();
            // Every field of the object, keyed by id, so each condition key can be resolved to a
            // column name and a type.
            List<Map> allFields = queryBySQL("select * from tp_sys_schemetable where schemetable_id='" + objList.get(0).getId() + "'");
            for (Map m : allFields) {
                FieldProperty fp = new FieldProperty();
                fp.setId((String) m.get("id"));
                fp.setName((String) m.get("schemefieldName"));
                fp.setLookupObj((String) m.get("lookupObj"));
                fp.setEntityFieldName((String) m.get("datafieldRef"));
                fp.setType((String) m.get("schemefieldType"));
                fieldref.put((String) m.get("id"), fp);
            }

            String sql = " select * from tp_sys_lookuplayout t1,tp_sys_schemetable t0"
                    + " where field_id not in (select field_id from tp_sys_profile_field "
                    + "      where profile_id='" + profileId + "'" + "      and obj_id='" + objList.get(0).getId() + "' and visible='0')"
                    + " and t0.id=t1.field_id" + " and t1.obj_id='" + objList.get(0).getId() + "'" + " and (t1.layout_type ='lookup' or t1.layout_type='result')"
                    + " order by t1.seq";

            new SQLTemplate(TpSysSchemetable.class, sql);
            List<Map> fields = queryBySQL(sql);

            List<TpSysSchemetable> fieldList = new ArrayList<TpSysSchemetable>();
            for (Map map : fields) {
                fieldList.add((TpSysSchemetable) BeanUtils.mapToBean(map, TpSysSchemetable.class));
            }

            // 拼查询SQL
            DBMan dbman = new DBMan(vs.getUserInfo());
            QueryWidget qw = new QueryWidget();
            sql = qw.getQuerySQL(dbman, vs.getUserInfo().getUserId(), objList.get(0).getSchemetableName(), fieldList, true, false, "t0");

            sql += " where 1=1 ";
            if (!objList.get(0).getTableType().equals("1")) {
                sql += " and is_deleted='0'";
            }

            // A copy taken before the USER filter, the conditions and the lookup filter. The
            // selected-rows query later gets only the id list, the security limit, the bcc rule
            // and the ordering.
            String selectedQuerySQL = sql; //已选择的数据的查询语句

            //过滤用户特殊处理
            if ("USER".equalsIgnoreCase(objList.get(0).getId())) {
                sql += " and isusing='1'";
            }

            //处理快速查询数据
            boolean flag = false;
            if (conditions.keySet().size() > 0) {
                Iterator it = conditions.keySet().iterator();
                while (it.hasNext()) {
                    Object key = (Object) it.next();
                    if (!"".equals(conditions.get(key))) {
                        flag = true;
                    }
                }
            }

            if (conditions.keySet().size() > 0 && flag) {

                Iterator it = conditions.keySet().iterator();
                while (it.hasNext()) {
                    // 获得key
                    Object key = (Object) it.next();
                    if (!"".equals(conditions.get(key))) {
                        // 获取字段类型
                        FieldProperty fpro = fieldref.get(key);
                        // 根据字段类型过滤数据
                        String str = conditions.get(key).replace("'", "''");
                        // A reference field is matched by name in the referenced table: roles by
                        // rolename returning roleid, profiles by profilename, everything else by
                        // name. For example, "ab" adds "t0.<field> in(select id from <table> where
                        // lower(name) like '%ab%')".
                        if ("Y".equals(fpro.getType()) || "M".equals(fpro.getType())) {
                            List<Map> lookupobj = queryBySQL("Select * from tp_sys_object where id='" + fpro.getLookupObj() + "'");
                            if (lookupobj.size() > 0) {
                                String subsql = "";
                                if ("tp_sys_role".equals(lookupobj.get(0).get("datatableName"))) {
                                    subsql = "select roleid from " + lookupobj.get(0).get("datatableName") + " where lower(rolename) like '%" + str.toLowerCase() + "%'";
                                } else if ("tp_sys_profile".equals(lookupobj.get(0).get("datatableName"))) {
                                    subsql = "select id from " + lookupobj.get(0).get("datatableName") + " where lower(profilename) like '%" + str.toLowerCase() + "%'";
                                } else {
                                    subsql = "select id from " + lookupobj.get(0).get("datatableName") + " where lower(name) like '%" + str.toLowerCase() + "%'";
                                }
                                sql += " and t0." + fpro.getName() + " in(" + subsql + ")";
                            }
                        } else if ("R".equals(fpro.getType())) {
                            //记录类型
                            String subsql = "select id from tp_sys_recordtype where lower(name) like '%" + str.toLowerCase() + "%'";
                            sql += " and t0." + fpro.getName() + " in(" + subsql + ")";
                            //如果是附件类型
                        } else if ("attach".equals(fpro.getType())) {

                        } else if ("C".equals(fpro.getType()) || "Z".equals(fpro.getType())) {

                        } else if ("S".equals(fpro.getType()) || "X".equals(fpro.getType()) || "J".equals(fpro.getType()) || "A".equals(fpro.getType())) {
                            sql += " and lower(t0." + fpro.getName() + ") like '%" + str.toLowerCase() + "%'";
                        } else if ("D".equals(fpro.getType())) {
                            // A date value in yyyy-mm-dd form is expanded to a range covering that
                            // whole day.
                            sql += " and t0." + fpro.getName() + ">=to_date('" + str + " 00:00.00','yyyy-mm-dd hh24:mi:ss') and t0." + fpro.getName()
                                    + "<=to_date('" + str + " 23:59.59','yyyy-mm-dd hh24:mi:ss')";
                        } else if ("F".equals(fpro.getType())) {
                            // Only the first 10 characters, the date part, are used. Text shorter
                            // than 10 characters throws StringIndexOutOfBoundsException.
                            sql += " and t0." + fpro.getName() + ">=to_date('" + str.substring(0, 10) + " 00:00.00','yyyy-mm-dd hh24:mi:ss') and t0." + fpro.getName()
                                    + "<=to_date('" + str.substring(0, 10) + " 23:59.59','yyyy-mm-dd hh24:mi:ss')";
                        } else if ("Q".equals(fpro.getType())) {
                            // Commas become semicolons to match the stored ";"-separated values.
                            // For example, "a,b" searches for '%a;b%'.
                            String temp = str;
                            if (temp.indexOf(",") != -1) {
                                temp = temp.replace(",", ";");
                            }
                            sql += " and lower(t0." + fpro.getName() + ") like '%" + temp.toLowerCase() + "%'";
                        } else if ("B".equals(fpro.getType())) {
                            // "on" is normalised to "true". Other text is compared as given, with
                            // equality rather than a contains match.
                            String ckval = str;
                            if ("true".equals(ckval) || "on".equals(ckval)) {
                                ckval = "true";
                            }
                            sql += " and t0." + fpro.getName() + "='" + ckval + "'";
                        } else if ("E".equals(fpro.getType())) {
                            sql += " and lower(t0." + fpro.getName() + ") like '%" + str.toLowerCase() + "%'";
                        } else {
                            sql += " and lower(t0." + fpro.getName() + ") like '%" + str.toLowerCase() + "%'";
                        }
                    }

                }
            }

            // 增加额外过滤条件
            if (!"".equals(gltj)) {
                sql += "and " + gltj;
            }
            //处理已选择的数据
            if (jarray != null && jarray.size() > 0) {
                // For example, ids a and b give " and id in('a','b')". This is appended only to
                // the selected-rows query.
                String id_in_sql = " and id in(";
                for (int i = 0; i < jarray.size(); i++) {
                    JSONObject jo = jarray.getJSONObject(i);
                    id_in_sql += "'" + jo.get("id") + "',";
                }
                if (id_in_sql.indexOf(",") != -1) {
                    id_in_sql = id_in_sql.substring(0, id_in_sql.lastIndexOf(","));
                }
                id_in_sql += ")";
                selectedQuerySQL += id_in_sql;
            }

            // 增加查询权限过滤
            SecurityService ss = new SecurityService();

            // The same security limit is applied to both queries.
            String limitSql = ss.getLimitSQL(objList.get(0).getId(), vs.getUserInfo().getUserId());
            if (limitSql != null && !"".equals(limitSql.trim())) {
                sql = sql + " and id in(" + limitSql + ")";
                selectedQuerySQL += " and id in(" + limitSql + ")";
            }
            if ("bcc".equals(lktp)) {
                sql += "and is_system='false'";
                selectedQuerySQL += "and is_system='false'";
            }
            sql += " order by createdate desc";
            selectedQuerySQL += " order by createdate desc";
            // Both queries are sorted first and then wrapped, so each returns at most the 50
            // newest rows. This cap includes the selected list.
            String s_sql = "select * from ( " + sql + " ) where rownum<51 ";
            String s_selectedQuerySQL = "select * from ( " + selectedQuerySQL + " ) where rownum<51 ";

            List<Map> listObj = queryBySQL(s_sql);

            //为计算公式类型的图片字段赋值
            List<TpSysSchemetable> refimageFieldlist = new ArrayList<TpSysSchemetable>();

            //查询多选字段
            Map<String, String> mutifiledmap = new HashMap<String, String>();
            String objids = "(";
            // Sorts layout fields into MR fields, for name resolution, and IMG formula fields with
            // a non-empty expression, for computed values. This is the same split as in queryObj.
            for (TpSysSchemetable sch : fieldList) {
                //如果是多选字段,存到一个键值对中用于查询
                if ("MR".equals(sch.getSchemefieldType())) {
                    mutifiledmap.put(sch.getSchemefieldName(), sch.getLookupObj());
                    objids += "'" + sch.getLookupObj() + "',";
                } else if ("IMG".equals(sch.getSchemefieldType()) && "ref".equals(sch.getExpressionType())
                        && sch.getExpression() != null && !"".equals(sch.getExpression())) {
                    refimageFieldlist.add(sch);
                }
            }
            //查询多选字段名称
            if (objids.indexOf(",") != -1) {
                objids = objids.substring(0, objids.lastIndexOf(","));
            }
            objids += ")";

            if (mutifiledmap.keySet().size() > 0) {
                List<TpSysObject> objs = query(TpSysObject.class, "id in" + objids);//多选字段
                for (String key : mutifiledmap.keySet()) {
                    for (TpSysObject tp : objs) {
                        if (tp.getId().equals(mutifiledmap.get(key))) {
                            mutifiledmap.put(key, tp.getSchemetableName());
                            break;
                        }
                    }
                }
                //取多选字段Id
                Map<String, List<String>> dtatamap = new HashMap<String, List<String>>();
                for (Map m : listObj) {
                    for (String key : mutifiledmap.keySet()) {
                        if (m.containsKey(key) && m.get(key) != null && !"".equals(m.get(key))) {
                            String strsplit = m.get(key) + "";
                            String strarray[] = strsplit.split(";");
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
                //取ids名称
                Map<String, List<Map>> namevaluemap = new HashMap<String, List<Map>>();
                for (String key : dtatamap.keySet()) {
                    if (dtatamap.get(key).size() > 0) {
                        List<String> strlist = dtatamap.get(key);
                        String instancestr = "(id in (";
                        for (int i = 0; i < strlist.size(); i++) {
                            String his = strlist.get(i);
                            instancestr += "'" + his + "',";
                            // The same 900-id split as in queryObj: after index 900 a new "or id
                            // in" list begins, so no single list reaches Oracle's 1000-entry
                            // limit.
                            if ((i % 900) == 0 && i != 0) {//防止因id过多报错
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
                        namefields.addAll(queryBySQL("select id,name from " + mutifiledmap.get(key) + " where is_deleted='0' and " + instancestr));
                        namevaluemap.put(key, namefields);
                    }
                }

                for (Map m : listObj) {
                    for (String key : namevaluemap.keySet()) {
                        if (m.containsKey(key) && m.get(key) != null && !"".equals(m.get(key))) {
                            String strsplit = m.get(key) + "";
                            String strarray[] = strsplit.split(";");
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
                            // Stores the ";"-terminated names under "<field>ccname", in id order,
                            // skipping ids that have no live record.
                            m.put(key + "ccname", namevalue);
                        }
                    }
                }
            }

            UserInfo ui = vs.getUserInfo();
            //如果启用公式字段，查询公式字段
            if (refimageFieldlist.size() > 0 && listObj.size() > 0) {
                String idlist = "(";
                for (int i = 0; i < listObj.size(); i++) {
                    idlist += "'" + listObj.get(i).get("id") + "'";
                    if (i != listObj.size() - 1) {
                        idlist += ",";
                    }
                }
                idlist += ")";

                // The same maps as listObj, so the merged hidden columns and the formula results
                // land in the rows returned under "objList".
                List<Map> newdatalist = new ArrayList<Map>();
                newdatalist.addAll(listObj);

                //思路，先查询数据，再查询不可视数据，最后赋值。让后执行公式。
                addPageUnvisibleData(newdatalist, objList, idlist, ui);//调用函数,查询不可视数据
                FormulaImgService vr = new FormulaImgService();
                for (Map dd : newdatalist) {
                    String ddid = (String) dd.get("id");
                    for (Map dd1 : listObj) {
                        if (ddid.equals(dd1.get("id"))) {
                            //根据公式查询值
                            for (TpSysSchemetable f1 : refimageFieldlist) {
                                if (dd.containsKey(f1.getSchemefieldName())) {
                                    String values = vr.recordValidate(ui, objList.get(0).getId(), dd1, null, f1.getExpression());
                                    if (values != null && (values.indexOf("#") != -1 || values.indexOf("=") != -1)) {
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

            String dyy = "select * from (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name "//
                    + "   from tp_sys_multi_lang t0 left outer join " //
                    + " tp_sys_multi_lang t1 "//
                    + "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "' " //
                    + " and t1.type='field' and t1.isdefault='0' "//
                    + "  " //
                    + " where t0.type='field' and t0.isdefault='1') t1 where t1.relation_id in "//
                    + QueryUtils.convertListToIn(fieldList);
            List<Map> multilanlist = queryBySQL(dyy);


            // 给fieldlist赋 nameLabel的值
            List<Map> headFieldList = new ArrayList<Map>();
            // Only fields with a label row get a header entry, in layout order.
            for (TpSysSchemetable field : fieldList) {
                for (Map mm : multilanlist) {
                    if (field.getId().equals(mm.get("relationId"))) {
                        field.setNameLabel((String) mm.get("labelName"));

                        Map m = BeanUtils.beanToMap(field);
                        // 调用组件查找的是名字不带点的
                        m.put("schemefieldName", QueryUtils.parseFieldName(field.getSchemefieldName()));
                        headFieldList.add(m);
                        break;
                    }
                }
            }

            sr.put("objList", listObj);
            if (jarray != null && jarray.size() > 0) {
                // The selected rows are queried only when ids were passed; otherwise an empty list
                // is returned.
                List<Map> selectedList = queryBySQL(s_selectedQuerySQL);
                sr.put("selectedList", selectedList);
            } else {
                sr.put("selectedList", new ArrayList<Map>());
            }
            sr.put("headLabel", headFieldList);
            sr.setSuccess(true);
            return sr;
        } catch (Exception e) {
            // The stack trace is printed and the exception is rethrown to the caller.
            e.printStackTrace();
            throw e;
        }
    }


    public ServiceResult searchVPage(String id) throws Exception {
        // Looks up a visual page by id and returns its page_url as "pageURL". An unknown id gives
        // a failure with the "page not found" text. Errors are rethrown unchanged.
        ServiceResult sr = new ServiceResult();
        try {
            List<Map> pagelist = queryBySQL("select id,label,name,page_url from tp_sys_visualpage where id='" + id + "'");
            if (pagelist.size() > 0) {
                sr.setSuccess(true);
                sr.put("pageURL", pagelist.get(0).get("pageUrl"));
            } else {
                sr.setSuccess(false);
                sr.setRtnInfo("页面不存在");
            }
            return sr;
        } catch (Exception e) {
            throw e;
        }
    }

    public ServiceResult searchProducts(String prefix, List<String> ids) {
        // Loads the rows of the object with this prefix whose ids are in ids. QueryUtilService
        // builds the select from all of the object's fields, and the rows are returned under
        // "products". Any exception, including an unknown prefix failing on get(0), gives success
        // false with no message.
        ServiceResult sr = new ServiceResult();
        try {
            QueryUtilService us = new QueryUtilService();
            List<TpSysObject> objlist = query(TpSysObject.class, "prefix='" + prefix + "'");
            List<TpSysSchemetable> stlist = query(TpSysSchemetable.class, "schemetableId='" + objlist.get(0).getId() + "'");
            String sql = us.getQuerySQLByFields(stlist, objlist.get(0));
            // The id list is appended directly after the generated select. For example, ids a and
            // b give " where id in('a','b')".
            String whereSql = " where id in(";
            for (String id : ids) {
                whereSql += "'" + id + "',";
            }
            if (whereSql.indexOf(",") != -1) {
                whereSql = whereSql.substring(0, whereSql.lastIndexOf(","));
            }
            whereSql += ")";
            List<Map> products = queryBySQL(sql + whereSql);
            sr.put("products", products);
            sr.setSuccess(true);
            return sr;
        } catch (Exception e) {
            sr.setSuccess(false);
            return sr;
        }
    }

    /**
     * 跟据查询条件查询条件标签属性
     *
     * @param lksch 查询字段id
     * @param lknm lookobj对象的唯一id
     * @return
     * @throws Exception
     */
    public ServiceResult queryConditionTag(String lksch, String lknm) throws Exception {
        // Returns the type of field lksch under "lkdp". For L and Q picklists it also returns the
        // options in the current language, and for R it returns the record types of the field's
        // object, both under "listObj". A blank argument or an unknown field id throws
        // BusiException with the permission-denied message.
        ServiceResult sr = new ServiceResult();
        try {
            if (lknm == null || "".equals(lknm)) {
                throw new BusiException(LocalUtils.getMessage("message.error.system.service.permissiondeny"));// 权限受限
            }

            if (lksch == null || "".equals(lksch)) {
                throw new BusiException(LocalUtils.getMessage("message.error.system.service.permissiondeny"));// 权限受限
            }

            List<TpSysSchemetable> tpfields = query(TpSysSchemetable.class, "id='" + lksch + "'");// 当前字段
            if (tpfields.size() == 0) {
                throw new BusiException(LocalUtils.getMessage("message.error.system.service.permissiondeny"));// 权限受限 lookuptypeid不存在！
            }

            String lkdp = tpfields.get(0).getSchemefieldType();// 查询字段类型
            sr.put("lkdp", lkdp);

            if ("L".equals(lkdp) || "Q".equals(lkdp)) {// 下拉框
                // The options are sorted on sortorder as text here, so "10" comes before "2";
                // quickCreate sorts with to_number instead.
                String queryOptions = "select t0.codevalue as key, t0.isactive,t0.isdefaultvalue,  "
                        + "case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code t0 "
                        + " left outer join tp_sys_code t1 on t0.id=t1.render " + "and t1.lang='" + LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'"
                        + " where t0.codetype='" + lksch + "' " + " and t0.isdefault='1' order by t0.sortorder";

                List<Map> options = queryBySQL(queryOptions);

                sr.put("listObj", options);
            } else if ("R".equals(lkdp)) {// 记录类型
                // Record types are those whose relatedObject is the object that owns the field.
                List recordtyps = query(TpSysRecordtype.class, "relatedObject='" + tpfields.get(0).getSchemetableId() + "'");
                sr.put("listObj", recordtyps);
            }

            sr.setSuccess(true);
            return sr;
        } catch (Exception e) {
            // The result is marked failed before the exception is rethrown.
            sr.setSuccess(false);
            throw e;
        }
    }

    public ServiceResult queryUserCollections(String userType, String keyWords) throws Exception {
        // Builds sharing targets in two forms. "data" is a bracketed text array of entries [type,
        // label, "Type:id", name], and "list" is a list of user maps with id "User:<id>" and a
        // display name. With hierarchy management on, it lists the child roles of the caller's
        // role, as Role and RoleAndSub entries, and the users allowed by that hierarchy. Otherwise
        // it lists role groups and all active users by name.
        ServiceResult sr = new ServiceResult();
        try {
            List<Map> usermaplist = new ArrayList<Map>();
            String data = "[";
            String pid = userInfo.getProfileId();
            UserManageService ums = new UserManageService();
            boolean fag = ums.getUserHierarchyManagement(pid);
            if (fag) {
                String rid = userInfo.getRoleId();
                List<TpSysRole> rolelist = query(TpSysRole.class, "parentroleId='" + rid + "'");
                String role = "";
                String roleandsub = "";
                for (TpSysRole g : rolelist) {
                    // Each child role adds two entries. For example, role Sales with id r1 gives
                    // "['Role', '<role label> : Sales', 'Role:r1','Sales'], " and a matching
                    // RoleAndSub entry.
                    role += "['Role', '" + LocalUtils.getMessage("label.role") + " : " + g.getRolename() + "', 'Role:" + g.getRoleid() + "','" + g.getRolename() + "'], ";
                    roleandsub += "['RoleAndSub', '" + LocalUtils.getMessage("label.roleandunderling") + ": " + g.getRolename() + "', 'RoleAndSub:" + g.getRoleid() + "','" + g.getRolename() + "'], ";
                }
                data += role;
                data += roleandsub;
                String uid = userInfo.getUserId();
                // The same rule as the USER lookup: users in child roles of the caller's role, and
                // among users of the caller's own role only the caller.
                String sql = "select u.id,u.name from tp_sys_user u left join tp_sys_role r on u.role=r.roleid where r.parentrole_id='" + rid + "' and ((u.id='" + uid + "' and r.roleid='" + rid + "') or r.roleid!='" + rid + "')";
                List<Map> userlist = queryBySQL(sql);
                for (Map u : userlist) {
                    Map<String, String> umap = new HashMap<String, String>();
                    data += "['User', '" + LocalUtils.getMessage("label.user") + " : " + u.get("name") + "', 'User:" + u.get("id") + "','" + u.get("name") + "'], ";
                    umap.put("id", "User:" + u.get("id"));
                    umap.put("name", LocalUtils.getMessage("label.user") + " : " + u.get("name"));
                    usermaplist.add(umap);
                }
            } else {
                // Only groups of type "1" and "2" are fetched, sorted by name. The other type
                // branches below add nothing.
                Expression groupexp = Expression.fromString("type='1' or type='2'");
                Ordering groupordering = new Ordering("name", SortOrder.ASCENDING);
                //类型=角色或角色及下属的TpSysGroup
                List<TpSysGroup> groupList = query(TpSysGroup.class, groupexp, groupordering);

                for (TpSysGroup g : groupList) {
                    // Type "1" becomes a Role entry and type "2" a RoleAndSub entry, both keyed by
                    // the group's relatedId.
                    if (g.getType().equals("1")) {// 角色数据
                        data += "['Role', '" + LocalUtils.getMessage("label.role") + " : " + g.getName() + "', 'Role:" + g.getRelatedId() + "','" + g.getName() + "'], ";
                    } else if (g.getType().equals("2")) {// 子角色数据
                        data += "['RoleAndSub', '" + LocalUtils.getMessage("label.roleandunderling") + ": " + g.getName() + "', 'RoleAndSub:" + g.getRelatedId() + "','" + g.getName() + "'], ";
                    } else if (g.getType().equals("area")) {// 区域
                    } else if (g.getType().equals("areaAndSub")) {// 区域及子区域
                    } else if (g.getType().equals("3")) {// 公共组
                    }
                }

                Expression exphis = Expression.fromString("isusing='1'");
                Ordering ordering = new Ordering("name", SortOrder.ASCENDING);
                List<TpSysUser> users = query(TpSysUser.class, exphis, ordering);
                for (TpSysUser u : users) {
                    Map<String, String> umap = new HashMap<String, String>();
                    data += "['User', '" + LocalUtils.getMessage("label.user") + " : " + u.getName() + "', 'User:" + u.getId() + "','" + u.getName() + "'], ";
                    umap.put("id", "User:" + u.getId());
                    umap.put("name", LocalUtils.getMessage("label.user") + " : " + u.getName());
                    usermaplist.add(umap);
                }
            }

            // Removes the trailing ", " after the last entry. For example, "[" plus "['User',...],
            // " becomes "['User',...]" before the closing bracket. With no entries, the result is
            // "[]".
            if (data.length() > 1) {
                data = data.substring(0, data.length() - 2);
            }
            data += "]";
            sr.put("list", usermaplist);
            sr.put("data", data);
            return sr;
        } catch (Exception e) {
            sr.setSuccess(false);
            throw e;
        }
    }


    public static boolean isEmail(String value) {
        // The pattern is compiled on every call, and matches() tests the whole string. A null
        // value throws.
        Pattern pattern = Pattern.compile(EMAIL, Pattern.CASE_INSENSITIVE);
        Matcher match = pattern.matcher(value);
        if (match.matches()) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean isNumber(String value) {
        // Whole-string test against NUMBER. For example, "1,234.5" gives true, and "1.2.3" and
        // "abc" give false.
        Pattern pattern = Pattern.compile(NUMBER, Pattern.CASE_INSENSITIVE);
        Matcher match = pattern.matcher(value);
        if (match.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPercent(String value) {
        // Applies ISPERCENT, which is the same pattern, so it accepts exactly what isNumber
        // accepts.
        Pattern pattern = Pattern.compile(ISPERCENT, Pattern.CASE_INSENSITIVE);
        Matcher match = pattern.matcher(value);
        if (match.matches()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 关联字段算法，查找未知表字段
     * @param expression 关联字段，保存每级字段的api字符串
     * @param id id
     * @param objid 第一级对象前缀
     * @return
     * @throws Exception
     */
    public ServiceResult queryRelatedField(String expression, String id, String objid) throws Exception {
        // Follows a chain of reference fields and returns the value at its end. In expression
        // "a,b,c", field a belongs to the object with prefix objid, b belongs to a's target, and c
        // is read from b's target. id must be a record of the first field's target object; each
        // middle step replaces it with the next reference value. At least two names are required.
        ServiceResult sr = new ServiceResult();
        String[] apiName = expression.split(",");
        String lookup_obj = "";

        for (int i = 0; i < apiName.length; i++) {
            //根据前缀查询对象
            List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + objid + "'");
            if (objList.size() == 0) {
                sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));// 对象不存在
                sr.setSuccess(false);
                return sr;
            }
            // The starting object id is set only on the first pass. After that, lookup_obj carries
            // the current object from one step to the next.
            if ("".equals(lookup_obj)) {
                lookup_obj = objList.get(0).getId();
            }

            //查找当前级关联字段
            String sql = "select * from tp_sys_schemetable t where t.schemefield_name = '" + apiName[i] + "' and t.schemetable_id = '" + lookup_obj + "'";
            List<Map> list = queryBySQL(sql);

            if(list != null && list.size() > 0){
                Map map = list.get(0);
                // Moves to the object this field references. A missing field row skips the step
                // and leaves lookup_obj unchanged.
                lookup_obj = map.get("lookup_obj") + "";

                //查询下一级对象
                String objsql = "select * from tp_sys_object where id = '" + lookup_obj + "'";
                List<Map> objlist = queryBySQL(objsql);
                if(objlist != null && objlist.size() > 0){
                    Map objmap = objlist.get(0);

                    //如果是最后一级，需要查询字段值
                    if (i == apiName.length -2){
                        //查询最后一级字段
                        String sql2 = "select * from tp_sys_schemetable t where t.schemefield_name = '" + apiName[i+1] + "' and t.schemetable_id = '" + lookup_obj + "'";
                        List<Map> list2 = queryBySQL(sql2);
                        Map map2 = list2.get(0);

                        String apistr = "";
                        // Summary (Z) and formula (C) fields are computed in SQL. The select
                        // becomes "(execute_expression [and aggcondtion]) as <name>", so the
                        // result still comes back under the field name. For example, "x+1" with no
                        // condition gives "select ( x+1) as total ...". Other types select the
                        // column directly.
                        if(map2.get("schemefield_type").toString().equals("Z")){//汇总字段
                            //查询过滤条件
                            String aggcondtion = map2.get("aggcondtion") == null ? "" : map2.get("aggcondtion").toString();
                            //过滤条件与执行公式取交集
                            if (!"".equals(aggcondtion)) {
                                apistr = "( " + (map2.get("execute_expression") == null ? "" : map2.get("execute_expression").toString()) + " and " + aggcondtion + ") as ";
                            } else {
                                apistr = "( " + (map2.get("execute_expression") == null ? "" : map2.get("execute_expression").toString()) + ") as ";
                            }

                        }

                        if(map2.get("schemefield_type").toString().equals("C")){//公式字段
                            //查询过滤条件
                            String aggcondtion = map2.get("aggcondtion") == null ? "" : map2.get("aggcondtion").toString();
                            //过滤条件与执行公式取交集
                            if (!"".equals(aggcondtion)) {
                                apistr = "( " + (map2.get("execute_expression") == null ? "" : map2.get("execute_expression").toString()) + " and " + aggcondtion + ") as ";
                            } else {
                                apistr = "( " + (map2.get("execute_expression") == null ? "" : map2.get("execute_expression").toString()) + ") as ";
                            }

                        }

                        String datasql = "select " +  apistr + apiName[i+1] + " from " + objmap.get("schemetable_name") + " t0 where t0.id = '" + id + "'";
                        List<Map> datalist = queryBySQL(datasql);
                        if(datalist != null && datalist.size() > 0){
                            Map datamap = datalist.get(0);
                            // When the final field is a reference, the result is the referenced
                            // record's name under "value" and its id under "lkid". If that record
                            // is not found, both are empty.
                            if(map2.get("schemefield_type").toString().equals("Y") || map2.get("schemefield_type").toString().equals("M")){
                                lookup_obj = map2.get("lookup_obj") + "";

                                //查询最后一级对象
                                String objsql2 = "select * from tp_sys_object where id = '" + lookup_obj + "'";
                                List<Map> objlist2 = queryBySQL(objsql2);
                                Map objmap2 = objlist2.get(0);

                                String datasql2 = "select name from " + objmap2.get("schemetable_name") + " where id = '" + datamap.get(apiName[i+1]) + "'";
                                List<Map> datalist2 = queryBySQL(datasql2);
                                if (datalist2 != null && datalist2.size() > 0) {
                                    Map datamap2 = datalist2.get(0);
                                    sr.put("value", datamap2.get("name") + "");
                                    sr.put("lkid", datamap.get(apiName[i+1]));
                                }else{
                                    sr.put("value", "");
                                    sr.put("lkid", "");
                                }

                            }else{
                                String value = datamap.get(apiName[i+1]) == null ? "" : datamap.get(apiName[i+1]).toString();
                                // Date-time values are cut to 19 characters ("yyyy-MM-dd
                                // HH:mm:ss") and dates to 10 ("yyyy-MM-dd"). For these plain
                                // values, "lkid" is empty.
                                if(map2.get("schemefield_type").toString().equals("F")){
                                    if (value.length() > 19){
                                        value = value.substring(0,19);
                                    }
                                }else if(map2.get("schemefield_type").toString().equals("D")){
                                    if (value.length() > 10){
                                        value = value.substring(0,10);
                                    }
                                }

                                sr.put("value", value);
                                sr.put("lkid", "");
                            }
                        }else {
                            sr.put("value", "");
                            sr.put("lkid", "");
                        }
                        return sr;
                    }else{
                        // A middle step reads the next reference id from the current record. If
                        // the record is missing, the method returns with empty value and lkid.
                        String datasql = "select " + apiName[i+1] + " from " + objmap.get("schemetable_name") + " t0 where t0.id = '" + id + "'";
                        List<Map> datalist = queryBySQL(datasql);
                        if(datalist != null && datalist.size() > 0){
                            Map datamap = datalist.get(0);
                            id = datamap.get(apiName[i+1]) + "";
                        }else {
                            sr.put("value", "");
                            sr.put("lkid", "");
                            return sr;
                        }
                    }
                }
            }
        }
        return sr;
    }

    /**
     * @方法说明：根据对象和姓名查询数据
     * @param vs
     * @return
     */
    public ServiceResult queryDataByName(ValueSet vs) {
        // Name autocomplete for the object with prefix objid. It returns up to 10 rows whose name
        // contains the text, ignoring case, under "temp" as JSON-like objects joined by commas
        // without surrounding brackets. For example:
        // {"id":"a","queryname":"Ann"},{"id":"b","queryname":"Bob"}. A null name throws; an empty
        // name matches every row.
        String objid = (String) vs.get("objid");
        String name  = (String) vs.get("name");
        ServiceResult sr = new ServiceResult();
        List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + objid + "'");
        if (objList == null || objList.size() == 0) {
            sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));// 对象不存在
            sr.setSuccess(false);
            return sr;
        }
        //查询sql
        String objname = objList.get(0).getSchemetableName();
        String sql = "select t0.id,t0.name,rownum from " + objname + " t0 where 1=1 ";
        if (!name.equals("")) { //如果输入查询的对象为空，默认查询所有
            //跟据名称字段查询
            if (name.indexOf("'") != -1) {
                name = name.replace("'", "''");
            }
            sql = sql + " and lower(t0.name) like '%" + name.toLowerCase() + "%'";
        }
        // 增加查询权限过滤
        SecurityService ss = new SecurityService();
        // If building the security limit throws, the exception is printed and the query runs
        // without that condition.
        try {
            String limitSql = ss.getLimitSQL(objList.get(0).getId(), vs.getUserInfo().getUserId());
            if (limitSql != null && !"".equals(limitSql.trim())) {
                sql = sql + " and id in(" + limitSql + ")";
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // 判断查询对象是否为标准对象，如果不是标准对象，要知道是否已经删除，没有删除才能查询
        if (!objList.get(0).getTableType().equals("1")) {
            sql += " and is_deleted='0'";
        }
        // USER rows are sorted by name, and all other objects by most recently modified.
        if ("USER".equalsIgnoreCase(objList.get(0).getId())) {// 用户排序
            sql += " order by t0.name";
        } else {
            sql += " order by t0.lastmodifydate desc";
        }
        // The ordered query is wrapped so the 10-row cap applies after sorting.
        String sql1 = "select a.id,a.name from (" + sql + ") a where rownum<=10";
        List<Map> list = queryBySQL(sql1);
        if (list == null || list.size() == 0){
            sr.setSuccess(true);
            sr.put("temp", "");
            return sr;
        }else{
            //用id-name返回数据
            String temp = "";
            for (int i= 0; i < list.size(); i++){
                // toString on id and name means a row with a null name throws. The values are
                // inserted into the text without escaping.
                String id =  list.get(i).get("id").toString();
                String queryname = list.get(i).get("name").toString();
                if(i == 0){
                    temp += "{\"id\":\"" + id + "\",\"queryname\":\"" + queryname + "\"}";
                }else {
                    temp += ",{\"id\":\"" + id + "\",\"queryname\":\"" + queryname + "\"}";
                }
            }
            sr.setSuccess(true);
            sr.put("temp", temp);
            return sr;
        }
    }

}
