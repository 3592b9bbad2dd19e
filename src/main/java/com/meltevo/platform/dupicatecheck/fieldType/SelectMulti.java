/*
 * Renders a field of type "Q" over the same code rows as Select, loaded through
 * Select.getOptionValue, with the given value stored under the data key "name".
 */
package com.meltevo.platform.dupicatecheck.fieldType;

import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.ui.components.Field;
import com.meltevo.platform.ui.components.FieldFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectMulti {
	
	public static String getItemAsHTML(String value, String id, String fieldIdsIn, String recordtype){
		
		String rtnStr = "";
		FieldProperty field = new FieldProperty();
		List<SelectOption> selectOption_l = new ArrayList<SelectOption>();
		//依据codetype获取code set
		List<Map> optionValue_l = Select.getOptionValue(fieldIdsIn, recordtype);
		
		for (int i = 0; i < optionValue_l.size(); i++) {
			 Map option_m = optionValue_l.get(i);
			 SelectOption op = new SelectOption();
			 op.setIsActive((String)option_m.get("isactive"));
			 // fieldIdsIn must be a parenthesised list. Options get positions 0, 1, 2 after the
			 // query's numeric ordering, and the translated codevalue serves as both value and
			 // label.
			 op.setSortorder(i);
			 op.setValue((String)option_m.get("codevalue"));
			 op.setLabel((String)option_m.get("codevalue"));
			 selectOption_l.add(op);
		}
		
		 field.setSelectOptions(selectOption_l);
		 field.setId(id);
		 field.setType("Q");
		 field.setName("name");
		 field.setRequired("1");
		 field.setReadonly("1");
		 Map data = new HashMap();
		 data.put("name", value);
		 Field selectMulti = FieldFactory.createField(field, data);
		 rtnStr = selectMulti.getItemAsHTML();
		return rtnStr;
	}

}
