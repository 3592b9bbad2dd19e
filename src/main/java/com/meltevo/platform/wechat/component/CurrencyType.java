/*
 * Renders a currency field as a select built from the field's options. A stored value that matches
 * none of the rendered options is added as an extra selected option.
 */
package com.meltevo.platform.wechat.component;

import com.meltevo.platform.common.service.Currency;
import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

/**
 * @ClassName CurrencyType
 * @PackagePath com.meltevo.platform.wechat.component
 */
public class CurrencyType extends Text{

	/**
	 * 构造函数
	 * @param FieldProperty property
	 * @param Map data
	 */
	public CurrencyType(FieldProperty property, Map data) {
		super(property, data);
	}

	/**
	 * 构造某个字段控件
	 */
	public String getItemAsHTML() {
		StringBuffer rtnStr = new StringBuffer();
		rtnStr.append("<select id='"+id+"' name='"+id+"' data-native-menu='false' >");
		boolean flag=false;
		for (Object item : property.getSelectOptions()) {
			SelectOption op = (SelectOption) item;
			// Inactive options are skipped unless they match the current value, so a record still
			// shows its saved choice.
			if (!op.getIsActive().equals("1")&&!op.getValue().equals(value)) {
				continue;
			} else {
				if(op.getValue().equals(value)){
					flag=true;
				}
				// An option is selected when it equals the value, or when the value is empty and
				// the option's default flag is "1".
				rtnStr.append("<option index='"+op.getSortorder()+"' value='"+op.getValue()
						+"' "+((op.getValue().equals(value)||("".equals(value)&&"1".equals(op.getIsDefault())))?"selected":"")+">"
						+op.getLabel()+"</option>");
			}
		}
		
		// flag stays false when no option matched. A non-empty value is then appended as "code -
		// name", with the name looked up through Currency.getCurrencyName.
		if(!flag && !"".equals(value)){
			Currency dao = new Currency();
			rtnStr.append("<option value='"+value+"' selected>"+value+" - "+dao.getCurrencyName(value)+"</option>");
		}
		
		rtnStr.append("</select>");
		return rtnStr.toString();
	}

}
