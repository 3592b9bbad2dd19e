/*
 * Fills email templates by replacing {!...} placeholders in a subject and body with built-in
 * values or with field values read from database records. A public method first loads the template
 * by id or by name, or takes the text directly. It then walks the text to group dotted
 * placeholders by object name and passes those groups to expConvert, together with a map of record
 * ids keyed by their 3-character prefix. expConvert queries the object and schema tables, reads
 * one record per object, and follows lookup chains through expConvertMore. Each placeholder is
 * then swapped for its value with String.replace.
 */
package com.meltevo.platform.common.service.emailservice;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysEmailtemplate;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.syseg.dbmanage.DBMan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Analytical {
	private Logger logger = Logger.getLogger(Analytical.class);
	/**
	 * Built from the same UserInfo as ui, so every query in this class runs in that user's
	 * context.
	 */
	private DBMan dbman;
	/**
	 * Kept for error logging, for the session language in expConvert and for the org id that the
	 * domain variable uses.
	 */
	private UserInfo ui;
	public Analytical(UserInfo ui){
		this.dbman = new DBMan(ui);
		this.ui = ui;
	}
	
	/**
	 * Returns "istext", "subject" and "context" for the template with the given id, filling
	 * placeholders from the records whose ids are passed. If no template matches, the returned map
	 * is empty.
	 */
	public Map<String,String> getMessageByTemplateid(String emailtemplateid,String...id) throws Exception{
		Map<String,String> map = new HashMap<String,String>();
		try{
			List<TpSysEmailtemplate> elist = this.dbman.queryById(TpSysEmailtemplate.class, emailtemplateid);
			if(elist.size()>0){
				// A template whose text flag is null counts as plain text, so callers always get
				// an "istext" entry.
				if(elist.get(0).getIsText()==null){
					map.put("istext", "true");
				}else{
					map.put("istext", elist.get(0).getIsText());
				}
				// Record ids keyed by their first three characters, which expConvert matches
				// against the object prefix. Null and empty ids are skipped, and only the first id
				// with a given prefix is kept: for "a01X" then "a01Y", the map is {"a01": "a01X"}.
				// An id shorter than three characters throws.
				Map idmap=new HashMap();
				for(int i=0;i<id.length;i++){
					if(id[i]!=null&&!"".equals(id[i])&&idmap.get(id[i].substring(0, 3))==null){
						idmap.put(id[i].substring(0, 3), id[i]);
					}
				}
				// Both objmap and the two buffers are shared by the subject pass and the body
				// pass, so the body's lookup also resolves any object fields that only the subject
				// used.
				Map objmap = new HashMap();
				StringBuffer exp=new StringBuffer("");
				StringBuffer message = new StringBuffer("");
				//subject
				if(elist.get(0).getTitle().indexOf("{!")==-1){
					map.put("subject", elist.get(0).getTitle());
				}else{
					//crete exp map
					String tempstr = elist.get(0).getTitle();
					StringBuffer tempsb = new StringBuffer(elist.get(0).getTitle());
					// Each pass consumes one placeholder. tempsb holds the text not yet scanned,
					// and the loop ends when no "{!" is left in it.
					while(tempsb.indexOf("{!")!=-1){
		                exp.delete(0, exp.length());
		                // Everything after the first "}" becomes the next scan text. The first "}"
		                // in the remaining text is taken as the closing brace, so no stray "}" may
		                // come before a placeholder.
		                exp.append(tempsb.substring(tempsb.indexOf("}")+1));
		                message.delete(0, message.length());
		                // For "Hi {!account.name}!" this gives "account.name".
		                message.append(tempsb.substring(tempsb.indexOf("{!")+2,tempsb.indexOf("}")));
		                //get obj_api
		                if(message.indexOf(".")==-1){
		                	tempstr = tempstr.replace(message.toString(), 
		        					expConvert(message));
		                }else{
		        			// The text before the first dot is the object name and the rest is a
		        			// field path, so "account.name" followed by "account.owner.email"
		        			// builds {"account": "name,owner.email"}.
		        			if(objmap.get(message.substring(0, message.indexOf(".")))==null){
		        				objmap.put(message.substring(0, message.indexOf(".")), message.substring(message.indexOf(".")+1));
		        			}else{
		        				objmap.put(message.substring(0, message.indexOf(".")), 
		        						(String)objmap.get(message.substring(0, message.indexOf("."))) 
		        						+ "," + message.substring(message.indexOf(".")+1));
		        			}
		        		}
		                // Drops the consumed placeholder so the while condition looks only at what
		                // follows it.
		                tempsb.delete(0, tempsb.length());
		                tempsb.append(exp);
					}
					// Keys of fieldmap are whole placeholders such as "{!account.name}". Each one
					// is replaced everywhere it occurs in tempstr, including repeats.
					Map fieldmap = this.expConvert(objmap,idmap);
					for(Object o:fieldmap.keySet()){
						tempstr = tempstr.replace(o.toString(), fieldmap.get(o).toString());
					}
					map.put("subject", tempstr);
				}
				//context
				if(elist.get(0).getMainbody().indexOf("{!")==-1){
					map.put("context", elist.get(0).getMainbody());
				}else{
					//crete exp map
					String tempstr = elist.get(0).getMainbody();
					StringBuffer tempsb = new StringBuffer(elist.get(0).getMainbody());
					// Same scan as for the subject. Entries are added to the objmap already filled
					// there.
					while(tempsb.indexOf("{!")!=-1){
		                exp.delete(0, exp.length());
		                exp.append(tempsb.substring(tempsb.indexOf("}")+1));
		                message.delete(0, message.length());
		                message.append(tempsb.substring(tempsb.indexOf("{!")+2,tempsb.indexOf("}")));
		                //get obj_api
		                if(message.indexOf(".")==-1){
		                	tempstr = tempstr.replace(message.toString(), 
		        					expConvert(message));
		                }else{
		        			if(objmap.get(message.substring(0, message.indexOf(".")))==null){
		        				objmap.put(message.substring(0, message.indexOf(".")), message.substring(message.indexOf(".")+1));
		        			}else{
		        				objmap.put(message.substring(0, message.indexOf(".")), 
		        						(String)objmap.get(message.substring(0, message.indexOf("."))) 
		        						+ "," + message.substring(message.indexOf(".")+1));
		        			}
		        		}
		                tempsb.delete(0, tempsb.length());
		                tempsb.append(exp);
					}
					Map fieldmap = this.expConvert(objmap,idmap);
					for(Object o:fieldmap.keySet()){
						tempstr = tempstr.replace(o.toString(), fieldmap.get(o).toString());
					}
					map.put("context", tempstr);
				}
			}
		}catch(Exception e){
			// Logs the error against the user and rethrows it, so callers see the failure rather
			// than a partial map.
			CCLog.wSystemErrorLog(this.ui, e.toString(), e);
			e.printStackTrace();
			throw e;
		}
		return map;
	}
	
	/**
	 * Works like getMessageByTemplateid, except that body fields are read in the given language
	 * while subject fields still use the session language.
	 */
	public Map<String,String> getNosessionMessageByTemplateid(String lang,String emailtemplateid,String...id) throws Exception{
		Map<String,String> map = new HashMap<String,String>();
		try{
			List<TpSysEmailtemplate> elist = this.dbman.queryById(TpSysEmailtemplate.class, emailtemplateid);
			if(elist.size()>0){
				if(elist.get(0).getIsText()==null){
					map.put("istext", "true");
				}else{
					map.put("istext", elist.get(0).getIsText());
				}
				Map idmap=new HashMap();
				for(int i=0;i<id.length;i++){
					if(id[i]!=null&&!"".equals(id[i])&&idmap.get(id[i].substring(0, 3))==null){
						idmap.put(id[i].substring(0, 3), id[i]);
					}
				}
				Map objmap = new HashMap();
				StringBuffer exp=new StringBuffer("");
				StringBuffer message = new StringBuffer("");
				//subject
				if(elist.get(0).getTitle().indexOf("{!")==-1){
					map.put("subject", elist.get(0).getTitle());
				}else{
					//crete exp map
					String tempstr = elist.get(0).getTitle();
					StringBuffer tempsb = new StringBuffer(elist.get(0).getTitle());
					while(tempsb.indexOf("{!")!=-1){
		                exp.delete(0, exp.length());
		                exp.append(tempsb.substring(tempsb.indexOf("}")+1));
		                message.delete(0, message.length());
		                message.append(tempsb.substring(tempsb.indexOf("{!")+2,tempsb.indexOf("}")));
		                //get obj_api
		                if(message.indexOf(".")==-1){
		                	tempstr = tempstr.replace(message.toString(), 
		        					expConvert(message));
		                }else{
		        			if(objmap.get(message.substring(0, message.indexOf(".")))==null){
		        				objmap.put(message.substring(0, message.indexOf(".")), message.substring(message.indexOf(".")+1));
		        			}else{
		        				objmap.put(message.substring(0, message.indexOf(".")), 
		        						(String)objmap.get(message.substring(0, message.indexOf("."))) 
		        						+ "," + message.substring(message.indexOf(".")+1));
		        			}
		        		}
		                tempsb.delete(0, tempsb.length());
		                tempsb.append(exp);
					}
					Map fieldmap = this.expConvert(objmap,idmap);
					for(Object o:fieldmap.keySet()){
						tempstr = tempstr.replace(o.toString(), fieldmap.get(o).toString());
					}
					map.put("subject", tempstr);
				}
				//context
				if(elist.get(0).getMainbody().indexOf("{!")==-1){
					map.put("context", elist.get(0).getMainbody());
				}else{
					//crete exp map
					String tempstr = elist.get(0).getMainbody();
					StringBuffer tempsb = new StringBuffer(elist.get(0).getMainbody());
					while(tempsb.indexOf("{!")!=-1){
		                exp.delete(0, exp.length());
		                exp.append(tempsb.substring(tempsb.indexOf("}")+1));
		                message.delete(0, message.length());
		                message.append(tempsb.substring(tempsb.indexOf("{!")+2,tempsb.indexOf("}")));
		                //get obj_api
		                if(message.indexOf(".")==-1){
		                	tempstr = tempstr.replace(message.toString(), 
		        					expConvert(message));
		                }else{
		        			if(objmap.get(message.substring(0, message.indexOf(".")))==null){
		        				objmap.put(message.substring(0, message.indexOf(".")), message.substring(message.indexOf(".")+1));
		        			}else{
		        				objmap.put(message.substring(0, message.indexOf(".")), 
		        						(String)objmap.get(message.substring(0, message.indexOf("."))) 
		        						+ "," + message.substring(message.indexOf(".")+1));
		        			}
		        		}
		                tempsb.delete(0, tempsb.length());
		                tempsb.append(exp);
					}
					// The only difference from getMessageByTemplateid: lang goes to the query
					// builder instead of the user's language.
					Map fieldmap = this.expConvert(objmap,idmap,lang);
					for(Object o:fieldmap.keySet()){
						tempstr = tempstr.replace(o.toString(), fieldmap.get(o).toString());
					}
					map.put("context", tempstr);
				}
			}
		}catch(Exception e){
			CCLog.wSystemErrorLog(this.ui, e.toString(), e);
			e.printStackTrace();
			throw e;
		}
		return map;
	}
	
	/**
	 * Looks a template up by name and picks the one whose type equals lang. The returned map is
	 * raw at runtime, but it only ever holds String keys and values.
	 */
	public Map<String,String> getMessageByTemplateName(String lang, String name,String...id) throws Exception{
		Map map = new HashMap();
		try{
			// The name is quote-escaped before it is placed inside the literal.
			List<TpSysEmailtemplate> elist = this.dbman.query(TpSysEmailtemplate.class, "name='"+escapeSql(name)+"'");
			// The first row is the fallback when lang is empty or no row's type matches. If no
			// template has this name, get(0) throws, and the error is logged and rethrown below.
			TpSysEmailtemplate template=elist.get(0);
			if(lang!=null&&!"".equals(lang)){
				// The loop does not stop at a match, so when several rows share the language the
				// last one wins.
				for(int i=0;i<elist.size();i++){
					if(lang.equals(elist.get(i).getType())){
						template = elist.get(i);
					} 
				}
			}
			if(template.getIsText()==null){
				map.put("istext", "true");
			}else{
				map.put("istext", template.getIsText());
			}
			Map idmap=new HashMap();
			for(int i=0;i<id.length;i++){
				if(id[i]!=null&&!"".equals(id[i])&&idmap.get(id[i].substring(0, 3))==null){
					idmap.put(id[i].substring(0, 3), id[i]);
				}
			}
			Map objmap = new HashMap();
			StringBuffer exp=new StringBuffer("");
			StringBuffer message = new StringBuffer("");
			//subject
			if(template.getTitle().indexOf("{!")==-1){
				map.put("subject", template.getTitle());
			}else{
				//crete exp map
				String tempstr = template.getTitle();
				StringBuffer tempsb = new StringBuffer(template.getTitle());
				while(tempsb.indexOf("{!")!=-1){
	                exp.delete(0, exp.length());
	                exp.append(tempsb.substring(tempsb.indexOf("}")+1));
	                message.delete(0, message.length());
	                message.append(tempsb.substring(tempsb.indexOf("{!")+2,tempsb.indexOf("}")));
	                //get obj_api
	                if(message.indexOf(".")==-1){
	                	tempstr = tempstr.replace(message.toString(), 
	        					expConvert(message));
	                }else{
	        			if(objmap.get(message.substring(0, message.indexOf(".")))==null){
	        				objmap.put(message.substring(0, message.indexOf(".")), message.substring(message.indexOf(".")+1));
	        			}else{
	        				objmap.put(message.substring(0, message.indexOf(".")), 
	        						(String)objmap.get(message.substring(0, message.indexOf("."))) 
	        						+ "," + message.substring(message.indexOf(".")+1));
	        			}
	        		}
	                tempsb.delete(0, tempsb.length());
	                tempsb.append(exp);
				}
				Map fieldmap = this.expConvert(objmap,idmap);
				for(Object o:fieldmap.keySet()){
					tempstr = tempstr.replace(o.toString(), fieldmap.get(o).toString());
				}
				map.put("subject", tempstr);
			}
			//context
			if(template.getMainbody().indexOf("{!")==-1){
				map.put("context", template.getMainbody());
			}else{
				//crete exp map
				String tempstr = template.getMainbody();
				StringBuffer tempsb = new StringBuffer(template.getMainbody());
				while(tempsb.indexOf("{!")!=-1){
	                exp.delete(0, exp.length());
	                exp.append(tempsb.substring(tempsb.indexOf("}")+1));
	                message.delete(0, message.length());
	                message.append(tempsb.substring(tempsb.indexOf("{!")+2,tempsb.indexOf("}")));
	                //get obj_api
	                if(message.indexOf(".")==-1){
	                	tempstr = tempstr.replace(message.toString(), 
	        					expConvert(message));
	                }else{
	        			if(objmap.get(message.substring(0, message.indexOf(".")))==null){
	        				objmap.put(message.substring(0, message.indexOf(".")), message.substring(message.indexOf(".")+1));
	        			}else{
	        				objmap.put(message.substring(0, message.indexOf(".")), 
	        						(String)objmap.get(message.substring(0, message.indexOf("."))) 
	        						+ "," + message.substring(message.indexOf(".")+1));
	        			}
	        		}
	                tempsb.delete(0, tempsb.length());
	                tempsb.append(exp);
				}
				Map fieldmap = this.expConvert(objmap,idmap);
				for(Object o:fieldmap.keySet()){
					tempstr = tempstr.replace(o.toString(), fieldmap.get(o).toString());
				}
				map.put("context", tempstr);
			}
		}catch(Exception e){
			CCLog.wSystemErrorLog(this.ui, e.toString(), e);
			e.printStackTrace();
			throw e;
		}
		return map;
	}
	
	/**
	 * Fills placeholders in caller-supplied text and returns the result. Any exception is printed
	 * and swallowed, and the text is returned unchanged.
	 */
	public String getMessageByContext(String emailcontext,String... id){
		try{
			// Text with no "{!" needs no database access and is returned as is.
			if(emailcontext.indexOf("{!")==-1){
				return emailcontext;
			}else{
				Map idmap=new HashMap();
				for(int i=0;i<id.length;i++){
					if(id[i]!=null&&!"".equals(id[i])&&idmap.get(id[i].substring(0, 3))==null){
						idmap.put(id[i].substring(0, 3), id[i]);
					}
				}
				Map objmap = new HashMap();
				String tempstr = emailcontext;
				StringBuffer tempsb = new StringBuffer(emailcontext);
				StringBuffer exp=new StringBuffer("");
				StringBuffer message = new StringBuffer("");
				while(tempsb.indexOf("{!")!=-1){
	                exp.delete(0, exp.length());
	                exp.append(tempsb.substring(tempsb.indexOf("}")+1));
	                message.delete(0, message.length());
	                message.append(tempsb.substring(tempsb.indexOf("{!")+2,tempsb.indexOf("}")));
	                //get obj_api
	                if(message.indexOf(".")==-1){
	                	tempstr = tempstr.replace(message.toString(), 
	        					expConvert(message));
	                }else{
	        			if(objmap.get(message.substring(0, message.indexOf(".")))==null){
	        				objmap.put(message.substring(0, message.indexOf(".")), message.substring(message.indexOf(".")+1));
	        			}else{
	        				objmap.put(message.substring(0, message.indexOf(".")), 
	        						(String)objmap.get(message.substring(0, message.indexOf("."))) 
	        						+ "," + message.substring(message.indexOf(".")+1));
	        			}
	        		}
	                tempsb.delete(0, tempsb.length());
	                tempsb.append(exp);
				}
				Map fieldmap = this.expConvert(objmap,idmap);
				for(Object o:fieldmap.keySet()){
					tempstr = tempstr.replace(o.toString(), fieldmap.get(o).toString());
				}
				return tempstr;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Reached only after an exception. A null emailcontext fails at indexOf above, so null is
		// returned.
		return emailcontext;
	}
	
	/**
	 * Resolves {!object.field} placeholders to the values of the referenced records.
	 * @param objmap object api name to comma separated field api names
	 * @param idmap id prefix to record id
	 * @return placeholder to value
	 * @throws Exception
	 */
	private Map expConvert(Map objmap,Map idmap) throws Exception{
		Map map = new HashMap();
		try{
			String objapis = "";
			for(Object o:objmap.keySet()){
				// Builds a quoted IN list such as 'account','contact', escaping each name.
				if("".equals(objapis)){objapis = "'"+escapeSql(String.valueOf(o))+"'";}else{objapis=objapis+",'"+escapeSql(String.valueOf(o))+"'";}
			}
			// Maps each object name to its id and its 3-character id prefix. Names with no
			// matching row simply produce no iteration below.
			List<Map> objlist = dbman.queryBySQL("select id,prefix,schemetable_name tablename from tp_sys_object where schemetable_name in("+objapis+")");
			for(int i=0;i<objlist.size();i++){
				String objapi=(String)objlist.get(i).get("tablename");
				// The row's tablename is the key used in objmap, so this is the comma list
				// gathered for that object.
				String fieldapi = (String)objmap.get(objapi);
				String [] fapis = fieldapi.split(",");
				Map moremap = new HashMap();
				for(int j=0;j<fapis.length;j++){
					// Every requested placeholder is seeded with "" first, so one with no value
					// still gets replaced by nothing.
					if(fapis[j].indexOf(".")==-1){
						map.put("{!"+objapi+"."+fapis[j]+"}", "");
					}else{
						// For "owner.email", api1 is "owner". The path in fieldapi is cut back to
						// that first field so the schema query below fetches the lookup field
						// itself.
						String api1 = fapis[j].substring(0, fapis[j].indexOf("."));
						fieldapi=fieldapi.replace(fapis[j], api1);
						map.put("{!"+objapi+"."+fapis[j]+"}", "");
						// Records what is left of the path ("email") and the placeholder key it
						// must fill, for use once the lookup id is known.
						Map inmap = new HashMap();
						inmap.put("api", fapis[j].substring(fapis[j].indexOf(".")+1));
						inmap.put("objapi", "{!"+objapi+"."+fapis[j]+"}");
						// Paths that start with the same lookup field share one list under
						// "object.field". For example, "owner.email" and "owner.phone" both go
						// under "account.owner".
						if(moremap.get(objapi+"."+api1)==null){
							List<Map> list = new ArrayList();
							list.add(inmap);
							moremap.put(objapi+"."+api1, list);
						}else{
							List<Map> list = (List<Map>)moremap.get(objapi+"."+api1);
							list.add(inmap);
							moremap.put(objapi+"."+api1, list);
						}
					}
				}
				// Loads schema rows for the fields still listed, which are plain fields and first
				// segments of paths, within this object's schema table.
				List<TpSysSchemetable> schemelist = dbman.query(TpSysSchemetable.class, "schemefieldName in ('"+escapeSql(fieldapi).replace(",", "','")
						+"') and schemetableId='"+escapeSql(String.valueOf(objlist.get(i).get("id")))+"'");
				QueryWidget qw = new QueryWidget();
				// QueryWidget builds the record query from the schema rows, in the session
				// language.
				String sql = qw.getQuerySQL(dbman, (String)objlist.get(i).get("tablename"), schemelist,this.ui.getLanguage());
				// Limits the query to the record whose id has this object's prefix. The first row
				// of the result is the only one read.
				sql = sql + " and t0.id='"+escapeSql((String)idmap.get(objlist.get(i).get("prefix")))+"'";
				List<Map> datalist = dbman.queryBySQL(sql);
				// When no record matches, the seeded "" values stay in the map.
				if(datalist.size()>0){
					for(int j=0;j<schemelist.size();j++){
						String fiapi = schemelist.get(j).getSchemefieldName();
						// Types "Y" and "M" are lookup-style fields. Their display name comes back
						// in a column named after the field in lower case plus "ccname".
						if("Y".equals(schemelist.get(j).getSchemefieldType())||"M".equals(schemelist.get(j).getSchemefieldType())){
							// A lookup field that begins a dotted path is followed through
							// expConvertMore. Its raw column value is the id of the linked record.
							if(moremap.get(objapi+"."+fiapi)!=null){
								//More
								if(datalist.get(0).get(fiapi.toLowerCase()) != null){
									List<Map> list = (List<Map>)moremap.get(objapi+"."+fiapi);
									for(int k=0;k<list.size();k++){
										String r = expConvertMore(schemelist.get(j).getLookupObj(),
												(String)datalist.get(0).get(fiapi.toLowerCase()), (String)list.get(k).get("api"));
										map.put((String)list.get(k).get("objapi"), r);
									}
								}
							}else{
								//lookup
								if(datalist.get(0).get(fiapi.toLowerCase()+"ccname")!=null){
									// Used directly as a placeholder, a lookup field shows its
									// display name, or "" when that is null.
									map.put("{!"+objapi+"."+fiapi+"}", datalist.get(0).get(fiapi.toLowerCase()+"ccname"));
								}else{
									map.put("{!"+objapi+"."+fiapi+"}", "");
								}
							}
						}else{
							// Type "R" also reads the "ccname" column. Any other type uses the
							// plain lower-case column value.
							if("R".equals(schemelist.get(j).getSchemefieldType())){
								if(datalist.get(0).get(fiapi.toLowerCase()+"ccname")!=null){
									map.put("{!"+objapi+"."+fiapi+"}", datalist.get(0).get(fiapi.toLowerCase()+"ccname"));
								}else{
									map.put("{!"+objapi+"."+fiapi+"}", "");
								}
							}else{
								if(datalist.get(0).get(fiapi.toLowerCase())!=null){
									map.put("{!"+objapi+"."+fiapi+"}", datalist.get(0).get(fiapi.toLowerCase()));
								}else{
									map.put("{!"+objapi+"."+fiapi+"}", "");
								}
							}
						}
					}
				}
			}
		}catch(Exception e){
			// Errors are printed only, and the map built so far is returned, so some placeholders
			// may still hold "".
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Resolves {!object.field} placeholders to the values of the referenced records in the given language.
	 * @param objmap object api name to comma separated field api names
	 * @param idmap id prefix to record id
	 * @param lang language of the query
	 * @return placeholder to value
	 * @throws Exception
	 */
	private Map expConvert(Map objmap,Map idmap,String lang) throws Exception{
		// Same resolution as expConvert(Map, Map), but the record query is built in lang rather
		// than the session language.
		Map map = new HashMap();
		try{
			String objapis = "";
			for(Object o:objmap.keySet()){
				if("".equals(objapis)){objapis = "'"+escapeSql(String.valueOf(o))+"'";}else{objapis=objapis+",'"+escapeSql(String.valueOf(o))+"'";}
			}
			List<Map> objlist = dbman.queryBySQL("select id,prefix,schemetable_name tablename from tp_sys_object where schemetable_name in("+objapis+")");
			for(int i=0;i<objlist.size();i++){
				String objapi=(String)objlist.get(i).get("tablename");
				String fieldapi = (String)objmap.get(objapi);
				String [] fapis = fieldapi.split(",");
				Map moremap = new HashMap();
				for(int j=0;j<fapis.length;j++){
					if(fapis[j].indexOf(".")==-1){
						map.put("{!"+objapi+"."+fapis[j]+"}", "");
					}else{
						String api1 = fapis[j].substring(0, fapis[j].indexOf("."));
						fieldapi=fieldapi.replace(fapis[j], api1);
						map.put("{!"+objapi+"."+fapis[j]+"}", "");
						Map inmap = new HashMap();
						inmap.put("api", fapis[j].substring(fapis[j].indexOf(".")+1));
						inmap.put("objapi", "{!"+objapi+"."+fapis[j]+"}");
						if(moremap.get(objapi+"."+api1)==null){
							List<Map> list = new ArrayList();
							list.add(inmap);
							moremap.put(objapi+"."+api1, list);
						}else{
							List<Map> list = (List<Map>)moremap.get(objapi+"."+api1);
							list.add(inmap);
							moremap.put(objapi+"."+api1, list);
						}
					}
				}
				List<TpSysSchemetable> schemelist = dbman.query(TpSysSchemetable.class, "schemefieldName in ('"+escapeSql(fieldapi).replace(",", "','")
						+"') and schemetableId='"+escapeSql(String.valueOf(objlist.get(i).get("id")))+"'");
				QueryWidget qw = new QueryWidget();
				String sql = qw.getQuerySQL(dbman, (String)objlist.get(i).get("tablename"), schemelist,lang);
				sql = sql + " and t0.id='"+escapeSql((String)idmap.get(objlist.get(i).get("prefix")))+"'";
				List<Map> datalist = dbman.queryBySQL(sql);
				if(datalist.size()>0){
					for(int j=0;j<schemelist.size();j++){
						String fiapi = schemelist.get(j).getSchemefieldName();
						if("Y".equals(schemelist.get(j).getSchemefieldType())||"M".equals(schemelist.get(j).getSchemefieldType())){
							if(moremap.get(objapi+"."+fiapi)!=null){
								//More
								if(datalist.get(0).get(fiapi.toLowerCase()) != null){
									List<Map> list = (List<Map>)moremap.get(objapi+"."+fiapi);
									for(int k=0;k<list.size();k++){
										String r = expConvertMore(schemelist.get(j).getLookupObj(),
												(String)datalist.get(0).get(fiapi.toLowerCase()), (String)list.get(k).get("api"));
										map.put((String)list.get(k).get("objapi"), r);
									}
								}
							}else{
								//lookup
								if(datalist.get(0).get(fiapi.toLowerCase()+"ccname")!=null){
									map.put("{!"+objapi+"."+fiapi+"}", datalist.get(0).get(fiapi.toLowerCase()+"ccname"));
								}else{
									map.put("{!"+objapi+"."+fiapi+"}", "");
								}
							}
						}else{
							if("R".equals(schemelist.get(j).getSchemefieldType())){
								if(datalist.get(0).get(fiapi.toLowerCase()+"ccname")!=null){
									map.put("{!"+objapi+"."+fiapi+"}", datalist.get(0).get(fiapi.toLowerCase()+"ccname"));
								}else{
									map.put("{!"+objapi+"."+fiapi+"}", "");
								}
							}else{
								if(datalist.get(0).get(fiapi.toLowerCase())!=null){
									map.put("{!"+objapi+"."+fiapi+"}", datalist.get(0).get(fiapi.toLowerCase()));
								}else{
									map.put("{!"+objapi+"."+fiapi+"}", "");
								}
							}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Reads a field path starting from a record in a known table. It returns "" when the record or
	 * value is missing or an error occurs.
	 */
	private String expConvertMore(String objapi,String id,String fieldapi){
		String ret="";
		try{
			// A single field is read directly from the given table by id.
			if(fieldapi.indexOf(".")==-1){
				String sql = "select "+fieldapi +" from " + objapi + " where id='"+escapeSql(id)+"'";
				List<Map> list=dbman.queryBySQL(sql);
				if(list.size()>0){
					if(list.get(0).get(fieldapi)!=null){
						ret = (String)list.get(0).get(fieldapi);
					}
				}
			}else{
				// For a path such as "manager.email", "manager" is read first. Its value is taken
				// as the id of the next record, and "email" is resolved from there.
				String tfieldapi = fieldapi.substring(0,fieldapi.indexOf("."));
				String sql = "select "+tfieldapi +" as "+tfieldapi +" from " + objapi + " where id='"+escapeSql(id)+"'";
				List<Map> list=dbman.queryBySQL(sql);
				if(list.size()>0){
					if(list.get(0).get(tfieldapi)!=null){
						String inid = (String)list.get(0).get(tfieldapi);
						String infieldapi = fieldapi.substring(fieldapi.indexOf(".")+1);
						// The next table is not known here, so the two-argument overload finds it
						// from the id's prefix.
						ret=this.expConvertMore(inid,infieldapi);
					}
				}
			}
		}catch(Exception e){
			CCLog.wSystemErrorLog(this.ui, e.toString(), e);
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Resolves a field path from a record id alone, one segment per recursive call, until a single
	 * field is left.
	 */
	private String expConvertMore(String id,String fieldapi){
		String ret="";
		try{
			// The first three characters of the id select the object, and that object's
			// schemetable_name gives the table to query. For an id starting "abc", the row with
			// prefix 'abc' is used.
			String objsql = "select o.schemetable_name as api from tp_sys_object o where o.prefix='"+escapeSql(id.substring(0, 3))+"'";
			List<Map> objlist=dbman.queryBySQL(objsql);
			// An id whose prefix matches no object resolves to "".
			if(objlist.size()<1){
				return ret;
			}
			String objapi = (String)objlist.get(0).get("api");
			if(fieldapi.indexOf(".")==-1){
				String sql = "select "+fieldapi +" from " + objapi + " where id='"+escapeSql(id)+"'";
				List<Map> list=dbman.queryBySQL(sql);
				if(list.size()>0){
					if(list.get(0).get(fieldapi)!=null){
						ret = (String)list.get(0).get(fieldapi);
					}
				}
			}else{
				String tfieldapi = fieldapi.substring(0,fieldapi.indexOf("."));
				String sql = "select "+tfieldapi +" as "+tfieldapi +" from " + objapi + " where id='"+escapeSql(id)+"'";
				List<Map> list=dbman.queryBySQL(sql);
				if(list.size()>0){
					if(list.get(0).get(tfieldapi)!=null){
						String inid = (String)list.get(0).get(tfieldapi);
						String infieldapi = fieldapi.substring(fieldapi.indexOf(".")+1);
						ret=this.expConvertMore(inid,infieldapi);
					}
				}
			}
		}catch(Exception e){
			CCLog.wSystemErrorLog(this.ui, e.toString(), e);
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Doubles each single quote so a value stays inside its quoted SQL literal: O'Neil becomes
	 * O''Neil. Null is returned as null.
	 */
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Resolves a built-in variable (today, loginname, password, domain).
	 * @param exp
	 * @return
	 */
	private String expConvert(StringBuffer exp){
		// Takes the name between "{!" and the first "}". The checks below ignore case, so
		// "{!Today}" and "{!today}" behave the same.
		String tempstr = exp.substring(exp.indexOf("{!")+2, exp.indexOf("}"));
		if("today".equals(tempstr.toLowerCase())){
			// The current date in year-month-day form, for example four-digit year, then two-digit
			// month and day separated by hyphens.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.format(new Date());
		}else{
			if("loginname".equals(tempstr.toLowerCase())){
				// Login name and password are not looked up here. Fixed marker strings are
				// returned instead.
				return "@loginname";
			}else{
				if("password".equals(tempstr.toLowerCase())){
					return "@password";
				}else{
					if("password".equals(tempstr.toLowerCase())){
						return "@password";
					}else{
						if("domain".equals(tempstr.toLowerCase())){
							// The domain variable is resolved to the URL that MailContext returns
							// for the user's organization.
							MailContext mc = new MailContext();
							return mc.getURL(this.ui.getOrgId());
						}
					}
				}
			}
		}
		// An unrecognized variable name resolves to "".
		return "";
	}
}
