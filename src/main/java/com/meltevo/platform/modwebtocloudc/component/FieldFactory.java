/*
 * Chooses the Field subclass that renders a property by comparing its type code against a fixed
 * chain of string literals.
 */
package com.meltevo.platform.modwebtocloudc.component;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class FieldFactory {
	
	/**
	 * 
	 * @param FieldProperty property
	 * @param Map data 实例数据
	 * @return Field field（具体类型field）
	 */
	public static Field createField(FieldProperty property, Map data) {
		// Stays null for unrecognised codes; FieldComponent.getFieldHTML(FieldProperty, Map)
		// checks for this.
		Field field = null;
		// Codes are case-sensitive: "c" yields a Text field, "C" yields Summary and "ct" yields
		// CurrencyType. The type must be non-null.
		String type = property.getType();
		if (type.equals("S")) {//单行文本
			field = new Text(property, data);
		}else if (type.equals("V")) {//自动编号
			field = new AutoNumber(property, data);
		} else if (type.equals("B")) {//复选框
			field = new Checkbox(property, data);
		} else if (type.equals("D")) {//日期
			field = new Date(property, data);
		} else if (type.equals("F")) {//日期时间
			field = new DateTime(property, data);
		} else if (type.equals("E")) {//电子邮件
			field = new Email(property, data);
		} else if (type.equals("Z")) {//公式
			field = new Formula(property, data);
		} else if (type.equals("Y")) {//查找关系
			field = new Lookup(property, data);
		} else if (type.equals("M")) {//主细关系
			field = new LookupMD(property, data);
		}else if (type.equals("MR")) {//多选查找关系
			field = new LookupMuti(property, data);
		}else if (type.equals("N")) {//数字
			field = new Number(property, data);
		} else if (type.equals("P")) {//百分比
			field = new Percent(property, data);
		} else if (type.equals("H")) {//电话
			field = new Phone(property, data);
		} else if (type.equals("L")) {//选项列表
			field = new Select(property, data);
		} else if (type.equals("Q")) {//多选列表
			field = new SelectMulti(property, data);
		} else if (type.equals("C")) {//分类汇总
			field = new Summary(property, data);
		} else if (type.equals("IMG")) {//上传图片
			field = new Cimage(property, data);
		} else if (type.equals("X")) {//文本域(短)
			field = new TextArea(property, data);
		} else if (type.equals("J")) {//文本域(长)
			field = new TextAreaLong(property, data);
		} else if (type.equals("A")) {//富文本示例
			field = new TextAreaRich(property, data);
		} else if (type.equals("R")) {//记录类型
			field = new RecordType(property, data);
		} else if (type.equals("U")) {//URL
			field = new URL(property, data);
		} else if (type.equals("c")) {//货币	
			field = new Text(property, data);
		} else if (type.equals("ct")) {
			field = new CurrencyType(property, data);
		}else if (type.equals("SCORE")) {
			field = new Score(property, data);
		}
		return field;
	}
	
}
