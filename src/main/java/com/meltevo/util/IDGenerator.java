/*
 * Builds string IDs from a numeric sequence value. generateID(String) fetches the next value from
 * a database query, and the long overloads combine the current year, an 11-digit zero-padded
 * sequence and random letters and digits. generateIDForList derives a batch of IDs that share one
 * base and differ by a numbered suffix, and the service and label methods build year-month codes.
 * getRandom supplies the random parts, and nothing is shared between calls.
 */
package com.meltevo.util;

import com.zentario.core.utils.ConfUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.cayenne.DataRow;
import org.apache.cayenne.conf.DButil;

/**
 * 获取数据库序列值，产生相应ID,根据业务类型生成不同的格式
 *
 */
public class IDGenerator {
	public static void main(String[] args){
		System.out.println(IDGenerator.generateIDForService(1));
	}
	
	public static String generateIdWithPrefix(long seq, String prefix){
		return generateID(seq, prefix);
	}
	
	public static String generateID(long seq){
		return generateID(seq, null);
	}
	
	public static String generateID(String prefix){
		List id_seq = null;
		
		String version =  // PRIVATE 为私有部署，其余为公共库
				ConfUtil.getCCPropertie("com.zentario.app.version");
		
		// "PRIVATE" in any letter case selects the user context of the org node named in
		// configuration, and any other version selects the public context; both run the named
		// query "select_id_seq".
		if("PRIVATE".equals(version.toUpperCase())){
			//从私有部署的机构节点库取序列
			String dbIndex = 
					ConfUtil.getCCPropertie("zentario.private.orgnode");
			id_seq =  DButil.getUserContext(dbIndex).performQuery(
					"select_id_seq", false);
		}else{  //Public
			id_seq =  DButil.getPublicContext().performQuery(
					"select_id_seq", false);
		}
		
		DataRow data = 
			(DataRow) id_seq.get(0);	

		// The first row's nextval column is read as a BigDecimal.
		BigDecimal tem = 
			(BigDecimal)data.get("nextval");	
		return generateID(tem.longValue(),prefix);
	}
	
	public static String generateID(long seq, String prefix){
		String ID="";
		String sequence = seq+"";
		
		// 序列值左补0至11位
		String temp = seq+"";
		// Pads to 11 digits, e.g. 42 becomes 00000000042; values of 11 or more digits are left as
		// they are.
		if(temp.length()==1) temp="0000000000"+temp;
		else if(temp.length()==2) temp="000000000"+temp;
		else if(temp.length()==3) temp="00000000"+temp;
		else if(temp.length()==4) temp="0000000"+temp;
		else if(temp.length()==5) temp="000000"+temp;
		else if(temp.length()==6) temp="00000"+temp;
		else if(temp.length()==7) temp="0000"+temp;
		else if(temp.length()==8) temp="000"+temp;
		else if(temp.length()==9) temp="00"+temp;
		else if(temp.length()==10) temp="0"+temp;
		sequence = temp;
		
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		if(prefix != null){
			// With a prefix the first three padded digits are dropped, giving prefix + year + 8
			// digits + 5 random characters; without one the ID is year + 11 digits + 5 random, 20
			// characters for a 4-digit year.
			ID = prefix+year+sequence.substring(3)+getRandom(5);
		}else{
			ID = year+sequence+getRandom(5);
		}
		return ID;
	}
	
	/**
	 * 根据当前序列值和序列长度产生序列对应序列的ID列表(长度超过999时改用前缀+年份+随机串+序号的方式生成)
	 * @param seq 当前序列值
	 * @param length 序列长度
	 * @param prefix ID前缀
	 * @return 根据序列生成的ID列表
	 */
	public static String[] generateIDForListWithPrefix(long seq, int length, String prefix){
		return generateIDForList(seq, length, prefix);
	}
	
	public static String[] generateIDForList(long seq, int length){
		return generateIDForList(seq, length, null);
	}
	
	/**
	 * 根据当前序列值和序列长度产生序列对应序列的ID列表(长度超过999时改用前缀+年份+随机串+序号的方式生成)
	 * @param seq 当前序列值
	 * @param length 序列长度
	 * @param prefix ID前缀
	 * @return 根据序列生成的ID列表
	 */
	public static String[] generateIDForList(long seq, int length, String prefix){
		String[] ids = new String[length];
		
		if(length > 999){
			Date date = new Date();
			String temp ="";
			
			if(prefix != null){
				temp = prefix;
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat ("yyyy");
			// The random part is sized so that prefix, year, random text and zero-padded index
			// total 20 characters, e.g. no prefix and length 1500 give 4 year digits, a 4-digit
			// index and 12 random characters; that size must stay within 0 to 62 for getRandom.
			temp += sdf.format(date);
			
			// 计算当前ID长度
			int cl = temp.toString().length();
			
			// 计算序号长度
			int len = (""+length).length();

			// 计算刚好够20长度下的随机数长度
			int rl = 20 - cl - len;
			
			// 生成随机数
			temp += getRandom(rl);
			
			// 生成带序号的ID列表
			for(int i = 0; i < length; i++) {
				String tt = temp;
				
				// 补齐序号前面的0
				for(int c = String.valueOf(i).length(); c < len; c++) {
					tt += "0";
				}
				
				// Indexes run from 0 to length-1, padded to the width of length, e.g. 0000 to
				// 1499.
				ids[i] = tt + i;
			}
			
			return ids;
		}
		
		// 生产ID
		String id = "";
		if(prefix != null){
			id = generateIdWithPrefix(seq,prefix);
		}else{
			id = generateID(seq);
		}	
		
		// 循环生成ID列表
		String part_1 = id.substring(0,17);	
		// Each ID keeps the first 17 characters of one generated ID and appends a 3-digit index
		// from 000 to 998; without a prefix those 17 are the year, 11 sequence digits and two of
		// the random characters.
		String part_2 = "";
		for(int i = 0; i < length; i++){
			if(i<10){
				part_2 = "00"+i;				
			}else if(i >= 10 && i <= 99){
				part_2 = "0"+i;
			}else if(i>99 && i<=999){
				part_2 = i+"";
			}
			ids[i] = part_1+part_2;
		}
		
		return ids;
	}
	
	//获取随机字符串
	public static String getRandom(int length){
		// Fills positions 0-9 with digits, 10-35 with A-Z and 36-61 with a-z; codes 91 to 96 are
		// skipped, which leaves slots 62-67 unused.
		char[] c = new char[68];
		//数字0-9
		for(int i = 0; i < 10; i++){
			c[i] = (char)(48 + i);
		}
		//大小写字母
		int index = 10;
		for(int i = 10; i < 68; i++){
			if((i+55 > 64 && i+55 < 91) || (i+55 > 96 && i+55<124)){
				c[index] = (char)(55 + i);
				index ++;
			}
		}
		
		Random random = new Random();
		boolean[] flag = new boolean[62];
		char[] result = new char[length];
		for(int i=0 ; i<length; i++){
			// 字符表中 0-9 为数字
			// 10-35 为大写字母
			// 36-61 为小写字母
			// 每个字符只取一次
			int position = 0;
			// Redraws until an unused position comes up, so no character repeats and length must
			// not exceed 62.
			do{
				position = random.nextInt(62); 
			}while(flag[position]);
			result[i] = c[position];
			flag[position] = true;
		}
		
		String rtn = "";
		for(char ch:result){
			rtn += ch;
		}
		
		return rtn;
	}
	
	/**
	 * 根据当前序列值生产服务单号
	 * @param seq 当前序列值
	 * @return 根据该序列生产的服务单号
	 */
	public static String generateIDForService(long seq) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH)+1;
		// The month is zero-padded to two digits and seq is appended unpadded, e.g. March and seq
		// 7 give YYYY03SVC7.
		String id = year + "" + (month < 10 ? "0"+month : month) + "SVC" + seq;
		
		return id;					
	}
	
	
	/**
	 * 根据当前序列值生产标签号
	 * @param seq 当前序列值
	 * @return 根据该序列生产的标签号
	 */
	public static String generateIDForLabel(long seq) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH)+1;
		// Same layout as the service number with LAB, e.g. YYYY11LAB120.
		String id = year + "" + (month < 10 ? "0"+month : month) + "LAB" + seq;
		
		return id;					
	}
	
}
