/*
 * Rewrites query text that uses schema-level names, where fields end in "__c" and objects end in
 * "__ccobj", into physical column and table names taken from TpSysSchemetable and TpSysObject
 * metadata. The two-argument fromString prefixes each mapped column with "t0.". The one-argument
 * fromString only strips the suffix. cqlToSql swaps whole field names and then the object name,
 * and main prints one sample conversion.
 */
package com.meltevo.platform.query.service;

import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CCExpression {
	public static String fromString(List<TpSysSchemetable> fieldList,String exp){
		//select id,ownerid,zycid__c,createddate from Opportunity where zycid__c>5000
		for(TpSysSchemetable field:fieldList){
			// The test needs the name at the start or after a space, but replace then swaps every
			// occurrence of the text. For example, with zycid mapped to str_field26, "where
			// zycid__c>5000" becomes "where t0.str_field26>5000".
			if(exp.contains(" "+field.getSchemefieldName()+"__c")||exp.indexOf(field.getSchemefieldName()+"__c")==0){
				exp = exp.replace(field.getSchemefieldName()+"__c", "t0."+field.getDatafieldRef());
			}
		}
		return exp;
	}
	public static String fromString(String exp){
		exp = exp.replace("__c", "");
		return exp;
	}
	
	public static String cqlToSql(TpSysObject sysObject,List<TpSysSchemetable> fieldList,String cql){
		// The trailing space lets an object name at the very end, as in "from bgd__ccobj", pass
		// the space-bounded check below.
		cql = cql+" ";
		for(TpSysSchemetable field:fieldList){
			if(cql.contains(field.getSchemefieldName()+"__c")){
				// a field name stands after a space, comma or parenthesis ("select a__c ,b__c"), not inside another name
				cql = cql.replaceAll("(?<![\\w.])"+Pattern.quote(field.getSchemefieldName()+"__c")+"(?!\\w)", Matcher.quoteReplacement(field.getDatafieldRef()));
			}
		}
		// The object name must stand between spaces, so "from bgd__ccobj" matches only because of
		// the appended space.
		if(cql.contains(" "+sysObject.getSchemetableName()+"__ccobj ")){
			cql = cql.replace(sysObject.getSchemetableName()+"__ccobj", sysObject.getDatatableName());
		}
		return cql;
	}
	
	/**
	 * A manual driver that prints the conversion of a sample select using the list built below.
	 */
	public static void main(String[] args){
		String aaa = "select sum(yqsr__c) from Opportunity__ccobj where yqsr__c>5000";
		String bbb = "select  id, name , zycid__c as zycid from bgd__ccobj";
		if(bbb.contains("id__c")){
			System.out.println("**a");
		}
		List<TpSysSchemetable> fieldList  = new ArrayList<>();
		TpSysSchemetable tss = new TpSysSchemetable();
		tss.setSchemefieldName("id");
		tss.setDatafieldRef("id");
		
		TpSysSchemetable tss1 = new TpSysSchemetable();
		tss1.setSchemefieldName("zycid");
		tss1.setDatafieldRef("str_field26");
		
		TpSysSchemetable tss2 = new TpSysSchemetable();
		tss2.setSchemefieldName("zycidsfaid");
		tss2.setDatafieldRef("str_field22");
		
		fieldList.add(tss);
		
		System.out.println(cqlToSql(null,fieldList,bbb));
	}
}
