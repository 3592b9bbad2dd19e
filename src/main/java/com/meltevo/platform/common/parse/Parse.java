/*
 * Tokenizes an expression to find its variable names and then substitutes record values for them.
 * lexan reads the source one character at a time through getchar and ungetc, skips quoted
 * constants and keywords, and rewrites each variable in temp as _{!name!}_. A replaceToken
 * overload must run after lexan, because it only fills those markers. A name followed, possibly
 * after spaces, by ( or ' is not marked.
 */
package com.meltevo.platform.common.parse;

import com.meltevo.dbu.oltp.TpSysSchemetable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 解析表达式类
 */
public class Parse {
	String source;             //当前语句
	/**
	 * Index of the next character getchar reads; it keeps growing past the end of source.
	 */
	int char_index;            //当前位置
	/**
	 * Count of marker characters added to temp so far, six per marked name, used to translate
	 * char_index into a position in temp.
	 */
	int offset;                //偏移量
	/**
	 * Copy of source that lexan rewrites with markers and replaceToken fills.
	 */
	String temp;
	String expresstion;         //保存表达式
	public Parse(String source){
		this.source = source;
		this.temp = source;
	}
	
	String lookahead = "";
	/**
	 * Words that lookup rejects, so they are never marked as variables.
	 */
	String[] keywords = {"true","false","new","while","if","else","for"};
	public List<String> lexan(){
		String t = getchar();
		Set<String> wordList = new HashSet<String>();
		while(!t.equals("EOF")){
			String token = "";
			if(isalpha(t)){
				// Identifier characters include $, _ and '.', so a dotted path such as a.b is one
				// token; afterwards t holds the first character after the name.
				while(isalnum(t)){
					token = token + t;
					t = getchar();
				}
				//跳过空白；名称后紧跟“(”或“'”时不作为变量
				while(t.equals(" ")||t.equals("\t")||t.equals("(")||t.equals("'")){
					if(t.equals("(")||t.equals("'")){
						token = null;
						break;
					}
					t = getchar();
					if(!t.equals(" ")&&!t.equals("\t")&&!t.equals("(")&&!t.equals("'")){
						// Steps back one character, so the next getchar returns the character
						// after the spaces again.
						ungetc();
					}
				}
				if(lookup(token)&&token!=null){
					wordList.add(token);
					// char_index+offset is the scan position translated into temp, and searching
					// back from there finds this occurrence. For a>b, a is found at 0, then b at 8
					// in _{!a!}_>b, giving _{!a!}_>_{!b!}_.
					int pos = temp.lastIndexOf(token, char_index+offset);
					temp = temp.substring(0,pos)+"_{!"+token+"!}_"+temp.substring(pos+token.length());
					offset = offset+6;
				}
			}
			
			// Quoted text is skipped, so names inside string constants are not marked; a backslash
			// makes the next character part of the constant.
			if(t.equals("\"")||t.equals("'")){
				boolean constantOpen = true;
				String quote = t;
				while(!t.equals("EOF")){
					t = getchar();
					if(t.equals("\\")){
						t = getchar();
						continue;
					}else if(t.equals(quote)){
						constantOpen = false;
						break;
					}
				}
				if(constantOpen){
					// An unclosed quote fails with the scan position.
					throw new RuntimeException("缺少"+quote+", 位置："+this.char_index);
				}
			}
			t = getchar();
		}
		// Distinct names in HashSet order.
		List<String> resultList = new ArrayList<String>();
		Iterator<String> it = wordList.iterator();
		while(it.hasNext()){
			resultList.add(it.next());
		}
		return resultList;
	}

	/**
	 * Every name in list must be a key of record, or an Exception names it. String values go in
	 * single quotes with backslashes and quotes escaped; other values are written with toString.
	 */
	public String replaceToken(Map record,List<String> list)throws Exception{
		
		String replacement = temp;
		Collection<?> keys = record.keySet();
		Iterator<?> it = keys.iterator();
		for(String token : list){
			if(!record.containsKey(token)){
				throw new Exception("变量 "+token+"不存在，请检查字段");
			}
			if(record.get(token) instanceof String){
				replacement = replacement.replace("_{!"+token+"!}_", "'"+escapeLiteral(record.get(token).toString())+"'");
			}else{
				replacement = replacement.replace("_{!"+token+"!}_", record.get(token).toString());
			}
		}
		return replacement;
	}
	
	/**
	 * Same as the two-argument replaceToken.
	 */
	public String validateToken(Map record,List<String> list)throws Exception{
		return this.replaceToken(record, list);
	}
	
	/**
	 * fields gives each name's type code, and colMap gives its column, whose lower-cased name is
	 * the key in record; both maps must contain every name in list. Text and date codes become
	 * single-quoted literals (null gives ''), N is written as is (null gives 0), and P is divided
	 * by 100, so 25 becomes 0.25. Any other code leaves the marker in place.
	 */
	public String replaceToken(Map record,List<String> list,Map<String,String> colMap,Map<String,TpSysSchemetable> fields)throws Exception{
		String replacement = temp;
		for(String token : list){
			//list 是已被转译的词
			if(fields.get(token).getSchemefieldType().equals("S")
					||fields.get(token).getSchemefieldType().equals("H")
					||fields.get(token).getSchemefieldType().equals("E")
					||fields.get(token).getSchemefieldType().equals("Y")
					||fields.get(token).getSchemefieldType().equals("D")
					||fields.get(token).getSchemefieldType().equals("F")
					||fields.get(token).getSchemefieldType().equals("M")
					||fields.get(token).getSchemefieldType().equals("L")
					||fields.get(token).getSchemefieldType().equals("Q")
					||fields.get(token).getSchemefieldType().equals("X")
					||fields.get(token).getSchemefieldType().equals("V")){
				replacement = replacement.replace("_{!"+token+"!}_", 
						record.get(colMap.get(token).toLowerCase())==null?"''":"'"+escapeLiteral(record.get(colMap.get(token).toLowerCase())+"")+"'");
			}else if(fields.get(token).getSchemefieldType().equals("N")){
				replacement = replacement.replace("_{!"+token+"!}_", 
						record.get(colMap.get(token).toLowerCase())==null?"0":record.get(colMap.get(token).toLowerCase()).toString());
			}else if(fields.get(token).getSchemefieldType().equals("P")){
				String recordValue = record.get(colMap.get(token).toLowerCase())==null?"0":record.get(colMap.get(token).toLowerCase())+"";
				replacement = replacement.replace("_{!"+token+"!}_", Double.parseDouble(recordValue)/100+"");
			}
		}
		return replacement;
	}
	
	public boolean validateStatment(){
		return true;
	}
	
	/**
	 * Escapes backslashes and single quotes, so O'Neil becomes O\'Neil inside the quotes.
	 */
	private static String escapeLiteral(String value){
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++){
			char c = value.charAt(i);
			if (c == '\\' || c == '\''){
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * Returns the next character as a one-character string, or "EOF" past the end; the index
	 * advances either way.
	 */
	public String getchar(){
		String ch = "";
		if(this.char_index < this.source.length()){
			ch = this.source.charAt(this.char_index)+"";
		}else{
			ch = "EOF";
		}
		this.char_index++;
		return ch;
	}
	
	/**
	 * Moves back one character, but never below 0.
	 */
	public void ungetc(){
		this.char_index--;
		if(this.char_index <= 0){
			this.char_index = 0;
		}
	}
	
	public boolean isalpha(String ch){
		String alpha = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_$";
		return alpha.indexOf(ch) != -1;
	}
	public boolean isalnum(String ch){
		// Wider than isalpha, because digits and '.' also count, so a name may contain dots after
		// its first character.
		String alpha = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_$.";
		return alpha.indexOf(ch) != -1;
	}
	/**
	 * Returns false for a keyword and true otherwise, including for null.
	 */
	public boolean lookup(String word){
		for(String s : keywords)
			if(s.equals(word)){
				return false;
			}
		return true;
	}
	
	public String getSource() {
		return source;
	}
	
}
