/*
 * Writes one value, resolved from request attributes, into the JSP output and skips the tag body.
 * A key with no dot prints that request attribute. A dotted key starts from the attribute named by
 * its first segment. Any middle segments are walked with BeanUtils.accessBean, and the last
 * segment names the property that getProperty reads. getProperty first tries a TpSysMultiLang
 * label for the join value in the current language. Only when no label exists does it query
 * tableClass by joinField. Lookup errors are printed, and the empty string is written instead.
 */
package com.meltevo.taglib;

import com.meltevo.dbu.oltp.TpSysMultiLang;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.apache.velocity.util.StringUtils;

public class PropertyTag extends TagSupport {
    private String key;
    private String tableClass;

    public int doStartTag() throws JspException {
        // Queries in getProperty run against the data context of the logged-in user's domain.
        DataContext context = DButil.getUserContext(WebUtils.getLoginUserDomain());
        Object value = "";
        if (key != null) {
            // Splits on a literal dot after trimming, so "order.customer.name" gives three
            // segments.
            String[] keyArr = key.trim().split("\\.");
            if (keyArr.length == 1) {
                value = pageContext.getRequest().getAttribute(key);
            } else if (keyArr.length == 2) {
                try {
                    // For "order.status" the attribute "order" is the join value and "status" is
                    // the property read.
                    value = getProperty(context, pageContext.getRequest().getAttribute(keyArr[0]), keyArr[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (keyArr.length > 2) {
                try {
                    // For "a.b.c.d" the middle path is "b.c", the text between the first and last
                    // dot, walked from attribute "a". The property read is "d".
                    value = getProperty(
                            context,
                            BeanUtils.accessBean(pageContext.getRequest().getAttribute(keyArr[0]), key.substring(key.indexOf(".") + 1, key.lastIndexOf("."))),
                            key.substring(key.lastIndexOf(".") + 1, key.length()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            pageContext.getOut().write(value.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The tag never evaluates its body.
        return SKIP_BODY;
    }

    private Object getProperty(DataContext context, Object joinValue, String valueName) throws Exception {
        // A null or empty-string join value returns "" without running any query.
        if (joinValue != null && !"".equals(joinValue)) {
            // Both sides are compared as strings: relationId against the join value, and country
            // against the current language.
            Expression exp = ExpressionFactory.matchExp("relationId", String.valueOf(joinValue))
                    .andExp(ExpressionFactory.matchExp("country", String.valueOf(LocalUtils.getCurrentLanguage())));
            SelectQuery langquery = new SelectQuery(TpSysMultiLang.class, exp);
            List<TpSysMultiLang> langlist = context.performQuery(langquery);
            if (langlist.size() > 0) {
                // The first matching label wins and replaces the property value entirely. Any
                // further matches are ignored.
                return langlist.get(0).getLabelName();
            }else{
                // tableClass must be a fully qualified, loadable class name. Otherwise the
                // exception reaches doStartTag, which prints it and writes "".
                Class objClass = Class.forName(tableClass);
                // Unlike the label query, the join value is matched here as passed, not converted
                // to a string.
                SelectQuery query = new SelectQuery(objClass, ExpressionFactory.matchExp(joinField, joinValue));
                List objList = context.performQuery(query);
                if (objList.size() > 0) {
                    // Builds the getter from valueName, so "name" calls getName on the first row.
                    // A null result becomes "".
                    Method method = objClass.getMethod("get" + StringUtils.capitalizeFirstLetter(valueName));
                    Object ro = method.invoke(objList.get(0));
                    return ro == null ? "" : ro;
                }
            }
        }
        // Also reached when the fallback query returns no rows.
        return "";
    }

    /**
     * Property matched against the join value in the fallback query. It is "id" unless the tag
     * sets it.
     */
    private String joinField="id";
    
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTableClass() {
        return tableClass;
    }

    public void setTableClass(String tableClass) {
        this.tableClass = tableClass;
    }

    public String getJoinField() {
        return joinField;
    }

    public void setJoinField(String joinField) {
        this.joinField = joinField;
    }
    
}
