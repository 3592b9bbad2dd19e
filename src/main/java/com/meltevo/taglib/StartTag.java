/*
 * JSP tag that writes the StarUtil star widget. Its value and maxnum attributes name request
 * attributes. initparam replaces each with the string stored there, and value falls back to "0"
 * when that attribute is empty. doStartTag then renders the markup and writes it before including
 * the body.
 */
package com.meltevo.taglib;

import com.meltevo.platform.common.StringUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 界面评级标签
 */
public class StartTag extends BodyTagSupport {
    /**
     * 最大评级数目
     */
    private String maxnum;
    /**
     * 评级数目
     */
    private String value;
    /**
     * 标签id
     */
    private String relateid;
    /**
     * 是否可编辑 true:可编辑；false:不可编辑
     */
    private String isedit;
    public int doStartTag() throws JspException {
        try {
            // Must run before rendering, because value and maxnum still hold attribute names until
            // it resolves them.
            initparam();
            String star = StarUtil.getStarComponent(relateid,relateid,maxnum,value,isedit);
            pageContext.getOut().write(star);
        }catch (Exception e){
            e.printStackTrace();
        }
        return EVAL_BODY_INCLUDE;
    }

    /**
     * 初始化参数
     */
    public void initparam(){
        if(value!=null&&!"".equals(value)){
            if(StringUtils.isNotNullAndEmpty(pageContext.getRequest().getAttribute(value))){
                // The attribute must be a String. Any other type throws ClassCastException, which
                // doStartTag prints.
                value = (String)pageContext.getRequest().getAttribute(value);
            }else{
                value = "0";
            }
        }
        // When no request attribute of that name exists, the given text is kept and parsed as the
        // count, so a literal "10" works here. value, by contrast, would become "0".
        if(maxnum!=null&&!"".equals(maxnum)&&StringUtils.isNotNullAndEmpty(pageContext.getRequest().getAttribute(maxnum))){
            maxnum = (String)pageContext.getRequest().getAttribute(maxnum);
        }
    }

    public String getMaxnum() {
        return maxnum;
    }

    public void setMaxnum(String maxnum) {
        this.maxnum = maxnum;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRelateid() {
        return relateid;
    }

    public void setRelateid(String relateid) {
        this.relateid = relateid;
    }

    public String getIsedit() {
        return isedit;
    }

    public void setIsedit(String isedit) {
        this.isedit = isedit;
    }
}
