/*
 * Maps a FieldProperty type code to the Field subclass that renders it. The codes are
 * case-sensitive: "S" and "c" both give Text, while "C" gives Summary.
 */
package com.meltevo.platform.ui.components;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;


public class FieldFactory {
	@SuppressWarnings("unchecked")
	public static Field createField(FieldProperty property, Map data) {
		// A null type throws NullPointerException at the first equals call.
		String type = property.getType();
		if(type.equals("S")){
			return new Text(property, data);
		}else if(type.equals("V")){
			return new AutoNumber(property, data);
		}else if(type.equals("B")){
			return new Checkbox(property, data);
		}else if(type.equals("D")){
			return new Date(property, data);
		}else if(type.equals("F")){
			return new DateTime(property, data);
		}else if(type.equals("E")){
			return new Email(property, data);
		}else if(type.equals("Z")){
			return new Formula(property, data);
		}else if(type.equals("Y")){
			return new Lookup(property, data);
		}else if(type.equals("M")){
			return new LookupMD(property, data);
		}else if(type.equals("MR")){
			return new LookupMuti(property, data);
		}else if(type.equals("N")){
			return new Number(property, data);
		}else if(type.equals("P")){
			return new Percent(property, data);
		}else if(type.equals("H")){
			return new Phone(property, data);
		}else if(type.equals("L")){
			return new Select(property, data);
		}else if(type.equals("Q")){
			return new SelectMulti(property, data);
		}else if(type.equals("C")){
			return new Summary(property, data);
		}else if(type.equals("IMG")){
			return new Cimage(property, data);
		}else if(type.equals("X")){
			return new TextArea(property, data);
		}else if(type.equals("J")){
			return new TextAreaLong(property, data);
		}else if(type.equals("A")){
			return new TextAreaRich(property, data);
		}else if(type.equals("R")){
			return new RecordType(property, data);
		}else if(type.equals("U")){
			return new URL(property, data);
		}else if(type.equals("c")){
			return new Text(property, data);
		}else if(type.equals("ct")){
			return new CurrencyType(property, data);
		} else if (type.equals("SCORE")) {
			return new Score(property, data);
		}
		// Unknown codes return null, so callers must check before calling getFieldHTML.
		return null;
	}
}
