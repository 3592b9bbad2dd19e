/*
 * Drives a duplicate-record check: it loads selectable fields, fetches candidate records by
 * user-chosen rules, groups them, lets the user step through groups, and merges the records of one
 * group. execute picks one handler by comparing m with six command strings. reObjDataList,
 * groupDetail, nextGroup, jumpMerge and merge each rebuild the same page of groups from
 * request-bound fields. They fill groupsMap, condition and conditionMap afresh, and views read the
 * results through the getters. cur_group and yhbsl are carried by the page between requests, and
 * only nextGroup and merge move them.
 */
package com.meltevo.platform.dupicatecheck.action;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.DateJsonValueProcessor;
import com.meltevo.common.ListRange;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.LocalUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import org.apache.struts2.ServletActionContext;

public class DupicateCheckAction extends BaseAction{
	private static final long serialVersionUID = 1L;
	/**
	 * Only fromJson is used here, to turn the rules JSON into a list of string maps;
	 * serializeNulls has no effect on parsing.
	 */
	private Gson gson = new GsonBuilder().serializeNulls().create();
	private List<Map> fieldList = null;
	private String prefix;
	private String objid;
	private String fieldId;
	private String obj;
	private String conditions;
	private String expression;
	private String rules;
	private String pagenum;
	private String pagesize;
	/**
	 * page_start and page_end keep 1 and 50 unless a handler sees a page number above 1, so page 1
	 * always asks for rows 1 to 50 whatever pagesize is.
	 */
	private int page_start = 1;
	private int page_end = 50;
	private int total_group_num;//总重复组数
	private int total_record_num;//总重复记录数
	private int total_page_num;//总重复组页码
	private Map<String,Map<String,Object>> conditionMap;//条件map
	private Map condition;//条件
	private Map<String,Object> groupsMap;//组Map
	/**
	 * Taken from ServletActionContext when the action is constructed; the handlers use it to
	 * publish the groupsize attribute.
	 */
	private HttpServletRequest request = ServletActionContext.getRequest();
	/**
	 * Zero-based index into the groupdata list of groupsMap; nextGroup and merge advance it, and
	 * the other handlers only pass it back to the view.
	 */
	private int cur_group;//当前组
	private int yhbsl;//用户操作数量
	/**
	 * Read and written only through its getter and setter.
	 */
	private int disnum;
	private List<Map> listObj;//主表格相关
	private String searchKeyWord;
	private String statetype;
	private String headLabel;
	@Override
	public String getRtnURL() {
		return rtnURL;
	}

	@Override
	public void setRtnURL(String rtnURL) {
		this.rtnURL = rtnURL;
	}
	private String ajax;
	/**
	 * Parsed in merge as a JSON array of objects with apiname and value, and also passed unchanged
	 * to mergeRecords.
	 */
	private String mergeResult;//合并结果集
	@Override
	public String execute()
	{
		// Stays "error" when m matches none of the six commands; otherwise the handler's string
		// becomes the Struts result name.
		String rtnStr = "error";
		if("setcondition".equals(m))
        {
            rtnStr = setCondition();
        }
		else if("sucgetdata".equals(m))
        {
            rtnStr = reObjDataList();
        }
		else if("groupDetail".equals(m))
		{
			rtnStr = groupDetail();
		}
		else if("jumpMerge".equals(m))
		{
			rtnStr = jumpMerge();
		}
		else if ("merge".equals(m)) 
		{
			rtnStr = merge();
		}
		else if ("nextGroup".equals(m)) 
		{
			rtnStr = nextGroup();
		}
		return rtnStr;
	}
	/**
	 * 进入重复定义查询页面，先查询字段，再展示
	 */
	private String setCondition()
	{
		// rtnURL is set before the query, so it holds the current page URL even when the query
		// throws.
		rtnURL = getCurPageURL();
		ServiceResult sr = new ServiceResult();
		DupicateCheckBo bo = new DupicateCheckBo();
		try 
		{
			// A failed service result still returns "setcondition", with fieldList left null and
			// obj unchanged; only an exception yields "error".
			sr = bo.queryFieldsAndValuesList(prefix);
			if (sr.isSuccess())
			{
				obj = (String)sr.get("objid");
				fieldList = (List)sr.get("fieldList");
			}
			return "setcondition";
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		return "error";
	}
	
	/**
	 * 在下一步的页面中点击，按规则预查询显示结果数据
	 */
	private String reObjDataList() 
	{
		ServiceResult sr = new ServiceResult();
		DupicateCheckBo bo = new DupicateCheckBo();
		long start = System.currentTimeMillis();
		String num = "";
		String groupsnum = "";
		String rtn = "error";
		obj = obj;
		groupsMap = new HashMap<String, Object>();
		condition = new HashMap();
		List<Map<String,Object>> rulesList = new ArrayList<Map<String,Object>>();
		conditionMap = new HashMap<String, Map<String,Object>>();
		// Only null is defaulted here (page 1, size 50); an empty or non-numeric string makes
		// parseInt throw before the try block, so the exception leaves execute.
		int page_num = Integer.parseInt(pagenum == null?"1":pagenum);//页码数
		int page_size = Integer.parseInt(pagesize == null?"50":pagesize);//页面展示数据量
		// condition echoes the paging values and the raw conditions and rules strings, and is
		// later stored in conditionMap under obj so the view can send them back.
		condition.put("page_num", String.valueOf(page_num));
		condition.put("page_size", String.valueOf(page_size));
		condition.put("conditions", conditions);
		condition.put("rules", rules);
		// An empty rules string leaves rulesList empty, and the method then returns "error"
		// without calling the service.
		if(!"".equals(rules))
		{
			rulesList = gson.fromJson(rules, new TypeToken<List<Map<String,String>>>(){}.getType());
		}
		List<Map<String,Object>> group_list = new ArrayList<Map<String,Object>>();//所需数据对应的分组
		List<Map<String,Object>> group_data = null;
		Map<String,Object> group_map = null;//分组
		List<Map> res = new ArrayList<Map>();//原始数据
		try 
		{
			//获取原始数据
			if(!rulesList.isEmpty())
			{
				// Rows are 1-based and inclusive: page 3 with size 50 gives page_start 101 and
				// page_end 150.
				if(page_num>1)
				{
					page_start = (page_num*page_size)-page_size+1;
					page_end = page_num*page_size;
				}
				// The service result is read under resultList, num, groupsnum and obj, and num and
				// groupsnum must parse as integers.
				sr = bo.reCheckObjList(conditions,rulesList,prefix,page_start,page_end);//根据选定的规则，将查询到的类目数据集合重新按类目分组
				// On an unsuccessful result, res stays empty, the totals keep their earlier values
				// and conditionMap stays empty, but the method still returns "success" with no
				// groups.
				if (sr.isSuccess())
				{
					res = (List)sr.get("resultList");//原始数据
					num = (String)sr.get("num");
					groupsnum = (String)sr.get("groupsnum");
					obj = (String)sr.get("obj");
					total_record_num = Integer.parseInt(num);
					total_group_num = Integer.parseInt(groupsnum);
					request.setAttribute("groupsize", total_group_num);
					// Ceiling division: 101 groups at size 50 give 3 pages, and 100 groups give 2.
					total_page_num = total_group_num%page_size == 0?total_group_num/page_size:(total_group_num/page_size+1);
					condition.put("total_page_num", String.valueOf(total_page_num));
					conditionMap.put(obj,condition);
				}
				//根据规则将原始数据进行分组
				String key = "";
				String next_key = "";
				for (Map<String,Object> ro : res) //根据查重条件生成key
				{
					for (Map<String,Object> r : rulesList) 
					{
						// Boolean.parseBoolean is true only for "true" in any letter case, so a
						// missing or other value selects prefix matching.
						boolean matchonly = Boolean.parseBoolean(String.valueOf(r.get("matchonly")));
						String fieldname = String.valueOf(r.get("fieldname"));
						// An empty chars value becomes 0, which makes a prefix rule add an empty
						// string to the key. A null chars value throws inside the try block.
						int chars = r.get("chars").equals("")?0:Integer.parseInt(String.valueOf(r.get("chars")));
						if(matchonly)
						{
							// A missing or null field turns into "null" and then "NULL", so
							// records lacking the field share that key part.
							key += String.valueOf(ro.get(fieldname)).toUpperCase();
						}
						else
						{
							String temp = String.valueOf(ro.get(fieldname));
							temp = temp.length()>chars?temp.substring(0,chars):temp;
							// Prefix example: chars 3 and the value "Beijing Co" add "BEI". Key
							// parts are joined with no separator, so values ("AB","C") and
							// ("A","BC") give the same key.
							key += temp.toUpperCase();
						}
					}	
					// Only records that follow one another in res with equal keys share a group;
					// equal keys separated by another key start a new group.
					if(key.equals(next_key))  // 同一key值下的数据归为一类
					{
						group_data.add(ro);
					}
					else
					{
						// Each group is a map whose data entry is the list of its records, and
						// groups are kept in the order the service returned them.
						group_map = new HashMap<String,Object>();
						group_data = new ArrayList<Map<String,Object>>();
						group_data.add(ro);
						group_map.put("data", group_data);
						group_list.add(group_map);
					}
					next_key = key;
					key = "";
				} 
				// groupsMap holds count (total records), groupsize (total groups), groupdata (the
				// groups of this page) and cost (elapsed milliseconds for fetch and grouping).
				long end = System.currentTimeMillis();
				groupsMap.put("count", total_record_num);
				groupsMap.put("groupsize", total_group_num);
				groupsMap.put("groupdata", group_list);
				groupsMap.put("cost", end-start);
				return "success";
			}
			else
			{
				return "error";
			}
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		return rtn;
	}
	
	/**
	 * 每组数据点击查看详情
	 */
	public String groupDetail() 
	{
		ServiceResult sr = new ServiceResult();
		DupicateCheckBo bo = new DupicateCheckBo();
		long start = System.currentTimeMillis();
		String num = "";
		String groupsnum = "";
		// cur_group and yhbsl are left as bound from the request, so the detail view gets them
		// back unchanged.
		cur_group = cur_group;
		yhbsl = yhbsl;
		groupsMap = new HashMap<String, Object>();
		condition = new HashMap();
		conditionMap = new HashMap<String, Map<String,Object>>();
		// Unlike reObjDataList, empty strings default here to 1 and 50, while null reaches
		// parseInt and throws outside the try block.
		if("".equals(pagenum))
		{
			pagenum = "1";
		}
		if("".equals(pagesize))
		{
			pagesize = "50";
		}
		int page_num = Integer.parseInt(pagenum);//页码数
		int page_size = Integer.parseInt(pagesize);//页面展示数据量
		condition.put("page_num", String.valueOf(page_num));
		condition.put("page_size", String.valueOf(page_size));
		condition.put("conditions", conditions);
		condition.put("rules", rules);
		List<Map<String,Object>> rulesList = new ArrayList<Map<String,Object>>();
		if(!"".equals(rules))
		{
			rulesList = gson.fromJson(rules, new TypeToken<List<Map<String,String>>>(){}.getType());
		}
		List<Map<String,Object>> group_list = new ArrayList<Map<String,Object>>();//所需数据对应的分组
		List<Map<String,Object>> group_data = null;
		Map<String,Object> group_map = null;//分组
		List<Map> res = new ArrayList<Map>();//原始数据
		try 
		{
			//获取原始数据
			if(!rulesList.isEmpty())
			{
				if(page_num>1)
				{
					page_start = (page_num*page_size)-page_size+1;
					page_end = page_num*page_size;
				}
				// Fetch and grouping match reObjDataList step for step; only the result name
				// "sucgroupdetail" differs.
				sr = bo.reCheckObjList(conditions,rulesList,prefix,page_start,page_end);
				if (sr.isSuccess())
				{
					res = (List)sr.get("resultList");//原始数据
					num = (String)sr.get("num");
					groupsnum = (String)sr.get("groupsnum");
					obj = (String)sr.get("obj");
					total_record_num = Integer.parseInt(num);
					total_group_num = Integer.parseInt(groupsnum);
					request.setAttribute("groupsize", total_group_num);
					total_page_num = total_group_num%page_size == 0?total_group_num/page_size:(total_group_num/page_size+1);
					condition.put("total_page_num", String.valueOf(total_page_num));
					conditionMap.put(obj,condition);
				}
				//根据规则将原始数据进行分组
				String key = "";
				String next_key = "";
				for (Map<String,Object> ro : res) //根据查重条件生成key
				{
					for (Map<String,Object> r : rulesList) 
					{
						boolean matchonly = Boolean.parseBoolean(String.valueOf(r.get("matchonly")));
						String fieldname = String.valueOf(r.get("fieldname"));
						int chars = r.get("chars").equals("")?0:Integer.parseInt(String.valueOf(r.get("chars")));
						if(matchonly)
						{
							key += String.valueOf(ro.get(fieldname)).toUpperCase();
						}
						else
						{
							String temp = String.valueOf(ro.get(fieldname));
							temp = temp.length()>chars?temp.substring(0,chars):temp;
							key += temp.toUpperCase();
						}
					}	
					if(key.equals(next_key))  // 同一key值下的数据归为一类
					{
						group_data.add(ro);
					}
					else
					{
						group_map = new HashMap<String,Object>();
						group_data = new ArrayList<Map<String,Object>>();
						group_data.add(ro);
						group_map.put("data", group_data);
						group_list.add(group_map);
					}
					next_key = key;
					key = "";
				} 
				long end = System.currentTimeMillis();
				groupsMap.put("count", total_record_num);
				groupsMap.put("groupsize", total_group_num);
				groupsMap.put("groupdata", group_list);
				groupsMap.put("cost", end-start);
				return "sucgroupdetail";
			}
			else
			{
				return "error";
			}
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		return "error";
	}
	
	/**
	 * 跳过功能
	 */
	public String nextGroup() {
		String rtn = "error";
		yhbsl = yhbsl;
		// The skip is only an index step on the rebuilt page: the next page of records is not
		// loaded.
		int curgroup = cur_group + 1;//跳过后，组数加一
		prefix = prefix;
		//跳过（不加载下一页数据，跳转到下一组）
		ServiceResult sr = new ServiceResult();
		DupicateCheckBo bo = new DupicateCheckBo();
		long start = System.currentTimeMillis();
		String num = "";
		String groupsnum = "";
		groupsMap = new HashMap<String, Object>();
		condition = new HashMap();
		conditionMap = new HashMap<String, Map<String,Object>>();
		// An empty page number becomes 0, and since only values above 1 move the row range, 0
		// fetches rows 1 to 50 like page 1.
		if("".equals(pagenum))
		{
			pagenum = "0";
		}
		if("".equals(pagesize))
		{
			pagesize = "50";
		}
		int page_num = Integer.parseInt(pagenum);//页码数
		int page_size = Integer.parseInt(pagesize);//页面展示数据量
		condition.put("page_num", String.valueOf(page_num));
		condition.put("page_size", String.valueOf(page_size));
		condition.put("conditions", conditions);
		condition.put("rules", rules);
		List<Map<String,Object>> rulesList = new ArrayList<Map<String,Object>>();
		if(!"".equals(rules))
		{
			rulesList = gson.fromJson(rules, new TypeToken<List<Map<String,String>>>(){}.getType());
		}
		List<Map<String,Object>> grouplist = new ArrayList<Map<String,Object>>();//所需数据对应的分组
		List<Map<String,Object>> groupdata = null;
		Map<String,Object> groupmap = null;//分组
		List<Map> res = new ArrayList<Map>();//原始数据
		try 
		{
			//获取原始数据
			if(!rulesList.isEmpty())
			{
				if(page_num>1)
				{
					page_start = (page_num*page_size)-page_size+1;
					page_end = page_num*page_size;
				}
				sr = bo.reCheckObjList(conditions,rulesList,prefix,page_start,page_end);
				if (sr.isSuccess())
				{
					res = (List)sr.get("resultList");//原始数据
					num = (String)sr.get("num");
					groupsnum = (String)sr.get("groupsnum");
					obj = (String)sr.get("obj");
					total_record_num = Integer.parseInt(num);
					total_group_num = Integer.parseInt(groupsnum);
					request.setAttribute("groupsize", total_group_num);
					total_page_num = total_group_num%page_size == 0?total_group_num/page_size:(total_group_num/page_size+1);
					condition.put("total_page_num", String.valueOf(total_page_num));
					conditionMap.put(obj,condition);
				}
				//根据规则将原始数据进行分组
				String key = "";
				String next_key = "";
				for (Map<String,Object> ro : res) //根据查重条件生成key
				{
					for (Map<String,Object> r : rulesList) 
					{
						boolean matchonly = Boolean.parseBoolean(String.valueOf(r.get("matchonly")));
						String fieldname = String.valueOf(r.get("fieldname"));
						int chars = r.get("chars").equals("")?0:Integer.parseInt(String.valueOf(r.get("chars")));
						if(matchonly)
						{
							key += String.valueOf(ro.get(fieldname)).toUpperCase();
						}
						else
						{
							String temp = String.valueOf(ro.get(fieldname));
							temp = temp.length()>chars?temp.substring(0,chars):temp;
							key += temp.toUpperCase();
						}
					}	
					if(key.equals(next_key))  // 同一key值下的数据归为一类
					{
						groupdata.add(ro);
					}
					else
					{
						groupmap = new HashMap<String,Object>();
						groupdata = new ArrayList<Map<String,Object>>();
						groupdata.add(ro);
						groupmap.put("data", groupdata);
						grouplist.add(groupmap);
					}
					next_key = key;
					key = "";
				} 
				long end = System.currentTimeMillis();
				groupsMap.put("count", total_record_num);
				groupsMap.put("groupsize", total_group_num);
				groupsMap.put("groupdata", grouplist);
				groupsMap.put("cost", end-start);
				// With 3 groups and cur_group 2, curgroup becomes 3 and is stepped back to 2, so
				// skipping at the last group keeps showing it. An empty group list turns cur_group
				// 0 back into 0.
				if(curgroup>grouplist.size()-1)//此处必须减一
				{
					curgroup -= 1;
					cur_group = curgroup;
					return "sucgroupdetail";
				}
				// Otherwise the next group is loaded and its index becomes the new cur_group
				// returned to the view.
				groupmap = grouplist.get(curgroup);
				groupdata = (List<Map<String,Object>>) groupmap.get("data");
				cur_group = curgroup;
				if(groupdata.size()>=2)//现找到了下一组
				{
					return "sucgroupdetail";
				}
				return "sucgroupdetail";
			}
			else
			{
				return "error";
			}
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		return "error";
	}
	
	/**
	 * 跳转到合并页面
	 */
	public String jumpMerge() {
		cur_group = cur_group;
		yhbsl = yhbsl;
		ServiceResult sr = new ServiceResult();
		DupicateCheckBo bo = new DupicateCheckBo();
		long start = System.currentTimeMillis();
		String num = "";
		String groupsnum = "";
		groupsMap = new HashMap<String, Object>();
		condition = new HashMap();
		conditionMap = new HashMap<String, Map<String,Object>>();
		if("".equals(pagenum))
		{
			pagenum = "0";
		}
		if("".equals(pagesize))
		{
			pagesize = "50";
		}
		int page_num = Integer.parseInt(pagenum);//页码数
		int page_size = Integer.parseInt(pagesize);//页面展示数据量
		condition.put("page_num", String.valueOf(page_num));
		condition.put("page_size", String.valueOf(page_size));
		condition.put("conditions", conditions);
		condition.put("rules", rules);
		List<Map<String,Object>> rulesList = new ArrayList<Map<String,Object>>();
		if(!"".equals(rules))
		{
			rulesList = gson.fromJson(rules, new TypeToken<List<Map<String,String>>>(){}.getType());
		}
		List<Map<String,Object>> grouplist = new ArrayList<Map<String,Object>>();//所需数据对应的分组
		List<Map<String,Object>> groupdata = null;
		Map<String,Object> groupmap = null;//分组
		List<Map> res = new ArrayList<Map>();//原始数据
		try 
		{
			// This local request hides the field of the same name, but both come from
			// ServletActionContext for the current request.
			HttpServletRequest request = ServletActionContext.getRequest();
			//获取原始数据
			if(page_num>1)
			{
				page_start = (page_num*page_size)-page_size+1;
				page_end = page_num*page_size;
			}
			// There is no rulesList emptiness check here, so the service is called even when rules
			// is empty.
			sr = bo.reCheckObjList(conditions,rulesList,prefix,page_start,page_end);
			if (sr.isSuccess())
			{
				res = (List)sr.get("resultList");//原始数据
				num = (String)sr.get("num");
				groupsnum = (String)sr.get("groupsnum");
				obj = (String)sr.get("obj");
				total_record_num = Integer.parseInt(num);
				total_group_num = Integer.parseInt(groupsnum);
				request.setAttribute("groupsize", total_group_num);
				total_page_num = total_group_num%page_size == 0?total_group_num/page_size:(total_group_num/page_size+1);
				condition.put("total_page_num", String.valueOf(total_page_num));
				conditionMap.put(obj,condition);
			}
			//根据规则将原始数据进行分组
			String key = "";
			String next_key = "";
			for (Map<String,Object> ro : res) //根据查重规则生成key
			{
				for (Map<String,Object> r : rulesList) 
				{
					boolean matchonly = Boolean.parseBoolean(String.valueOf(r.get("matchonly")));
					String fieldname = String.valueOf(r.get("fieldname"));
					int chars = r.get("chars").equals("")?0:Integer.parseInt(String.valueOf(r.get("chars")));
					if(matchonly)
					{
						key += String.valueOf(ro.get(fieldname)).toUpperCase();
					}
					else
					{
						String temp = String.valueOf(ro.get(fieldname));
						temp = temp.length()>chars?temp.substring(0,chars):temp;
						key += temp.toUpperCase();
					}
				}	
				if(key.equals(next_key))  // 同一key值下的数据归为一类
				{
					groupdata.add(ro);
				}
				else
				{
					groupmap = new HashMap<String,Object>();
					groupdata = new ArrayList<Map<String,Object>>();
					groupdata.add(ro);
					groupmap.put("data", groupdata);
					grouplist.add(groupmap);
				}
				next_key = key;
				key = "";
			} 
			long end = System.currentTimeMillis();
			groupsMap.put("count", total_record_num);
			groupsMap.put("groupsize", total_group_num);
			groupsMap.put("groupdata", grouplist);
			groupsMap.put("cost", end-start);
			
			// An ids request parameter, when present, replaces searchKeyWord as the filter for the
			// list query below.
			String ids = request.getParameter("ids");
			if (ids != null)
				searchKeyWord = ids;

			// Re-reads the ISO-8859-1 bytes of rtnURL as UTF-8, which restores UTF-8 text that had
			// been decoded as Latin-1.
			if (null != rtnURL)
				rtnURL = new String(rtnURL.getBytes("iso8859-1"), "UTF-8");
			// Paging for this list uses the inherited page and pageSize, not the pagenum and
			// pagesize strings used for grouping.
			sr = bo.queryList(prefix, page, pageSize, searchKeyWord, true);
			if(sr.isSuccess())
			{
				listObj = (List<Map>) sr.get("listObj");
				headLabel = net.sf.json.JSONArray.fromObject((List<Map>) sr.get("headLabel")).toString();
				ListRange<Map> list = new ListRange<Map>();
				list.setList(listObj);
				JsonConfig config = new JsonConfig();
				// Timestamp values in the list JSON are written in the yyyy-MM-dd HH:mm:ss format
				// instead of as objects.
				config.registerJsonValueProcessor(Timestamp.class, new DateJsonValueProcessor("yyyy-MM-dd HH:mm:ss"));
				ajax = JSONObject.fromObject(list, config).toString();
				// A "query" request with a non-empty keyword gets the JSON written straight to the
				// response, and returning null tells Struts to render no result view.
				if("query".equals(statetype)&&(searchKeyWord!=null&&searchKeyWord.length()>0))
				{
					HttpServletResponse response = ServletActionContext.getResponse();
					response.setCharacterEncoding("utf-8");
					response.getWriter().print(ajax);
					return null;
				}
				return "sucmerge";
			}
			// Reached when queryList fails; the service's message is shown and the method returns
			// "error".
			addActionMessage(sr.getRtnInfo());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}
		return "error";
	}
	
	/**
	 * 点击合并
	 */
	public String merge() {
		cur_group = cur_group;
		String rtn = "error";
		ServiceResult sr = new ServiceResult();
		ServiceResult sr2 = new ServiceResult();
		DupicateCheckBo bo = new DupicateCheckBo();
		long start = System.currentTimeMillis();
		String num = "";
		String groupsnum = "";
		groupsMap = new HashMap<String, Object>();
		condition = new HashMap();
		conditionMap = new HashMap<String, Map<String,Object>>();
		if("".equals(pagenum))
		{
			pagenum = "0";
		}
		if("".equals(pagesize))
		{
			pagesize = "50";
		}
		int page_num = Integer.parseInt(pagenum);//页码数
		int page_size = Integer.parseInt(pagesize);//页面展示数据量
		condition.put("page_num", String.valueOf(page_num));
		condition.put("page_size", String.valueOf(page_size));
		condition.put("conditions", conditions);
		condition.put("rules", rules);
		List<Map<String,Object>> rulesList = new ArrayList<Map<String,Object>>();
		if(!"".equals(rules))
		{
			rulesList = gson.fromJson(rules, new TypeToken<List<Map<String,String>>>(){}.getType());
		}
		List<Map<String,Object>> grouplist = new ArrayList<Map<String,Object>>();//所需数据对应的分组
		List<Map<String,Object>> groupdata = null;
		Map<String,Object> groupmap = null;//分组
		List<Map> res = new ArrayList<Map>();//原始数据
		try 
		{
			// With empty rules, groupsMap gets no groupdata, so a successful merge below then
			// reads a null list and ends in the catch block with "error".
			if(!rulesList.isEmpty())
			{
				if(page_num>1)
				{
					page_start = (page_num*page_size)-page_size+1;
					page_end = page_num*page_size;
				}
				sr = bo.reCheckObjList(conditions,rulesList,prefix,page_start,page_end);
				if (sr.isSuccess())
				{
					res = (List)sr.get("resultList");//原始数据
					num = (String)sr.get("num");
					groupsnum = (String)sr.get("groupsnum");
					obj = (String)sr.get("obj");
					total_record_num = Integer.parseInt(num);
					total_group_num = Integer.parseInt(groupsnum);
					request.setAttribute("groupsize", total_group_num);
					total_page_num = total_group_num%page_size == 0?total_group_num/page_size:(total_group_num/page_size+1);
					condition.put("total_page_num", String.valueOf(total_page_num));
					conditionMap.put(obj,condition);
				}
				//根据规则将原始数据进行分组
				String key = "";
				String next_key = "";
				for (Map<String,Object> ro : res) //根据查重规则生成key
				{
					for (Map<String,Object> r : rulesList) 
					{
						boolean matchonly = Boolean.parseBoolean(String.valueOf(r.get("matchonly")));
						String fieldname = String.valueOf(r.get("fieldname"));
						int chars = r.get("chars").equals("")?0:Integer.parseInt(String.valueOf(r.get("chars")));
						if(matchonly)
						{
							key += String.valueOf(ro.get(fieldname)).toUpperCase();
						}
						else
						{
							String temp = String.valueOf(ro.get(fieldname));
							temp = temp.length()>chars?temp.substring(0,chars):temp;
							key += temp.toUpperCase();
						}
					}	
					if(key.equals(next_key))  // 同一key值下的数据归为一类
					{
						groupdata.add(ro);
					}
					else
					{
						groupmap = new HashMap<String,Object>();
						groupdata = new ArrayList<Map<String,Object>>();
						groupdata.add(ro);
						groupmap.put("data", groupdata);
						grouplist.add(groupmap);
					}
					next_key = key;
					key = "";
				} 
				long end = System.currentTimeMillis();
				groupsMap.put("count", total_record_num);
				groupsMap.put("groupsize", total_group_num);
				groupsMap.put("groupdata", grouplist);
				groupsMap.put("cost", end-start);
			}
			// The records are merged by mergeRecords first, and only after it succeeds is the
			// rebuilt group list trimmed to match.
			sr2 = bo.mergeRecords(prefix, mergeResult);
			if(sr2.isSuccess()) 
			{
				//处理前端的groupList
				List<Map<String,Object>> resultList = (List<Map<String, Object>>)groupsMap.get("groupdata");
				// cur_group must index a group on the rebuilt page; an index out of range throws
				// and is caught as a service error.
				Map<String,Object> group = resultList.get(cur_group);//当前组
				List<Map<String,Object>> group_data = (List<Map<String, Object>>)group.get("data");
				
				// Builds an apiname to value map from mergeResult; if an apiname appears twice,
				// the later value wins.
				JSONArray jlist = JSONArray.fromObject(mergeResult);
				Map<String,String> datafieldmap = new HashMap<String,String>();
				for(int i=0;i<jlist.size();i++)
				{
					JSONObject json = jlist.getJSONObject(i);
					datafieldmap.put(json.getString("apiname"), json.getString("value"));
				}
				// The value under othre1_alex is a semicolon list: "12;15" gives ids 12 and 15 to
				// drop from the group. If that entry is missing, get returns null and split
				// throws.
				String[] other_ids = datafieldmap.get("othre1_alex").split(";");//需从当前组移除的数据id集合
				// Each record's id, as a string, is compared with every id in the list, and the
				// first match removes it.
				for(int i =0;i<group_data.size();i++)
				{
					Map<String,Object> map = group_data.get(i);
					String curid = String.valueOf(map.get("id"));
					for(int j=0;j<other_ids.length;j++)
					{
						if(curid.equals(other_ids[j]))
						{
							group_data.remove(map);//前端缓存数据也进行更新
							// When one record is left, the group is dropped from resultList, while
							// group_data still refers to the removed list for the checks below.
							if(group_data.size()==1)
							{
								resultList.remove(cur_group);
							}
							else if(group_data.size()>1)
							{
								group.put("data", group_data);//更新当前组数据
								resultList.remove(cur_group);//删除老数据
								resultList.add(cur_group, group);//将更新数据放回列表中
							}
							groupsMap.put("groupdata", resultList);
							i--; // the next record has moved to index i
							break;
						}
						
					}
					
				}
				// One record left means the group is finished: the operation count and cur_group
				// both go up by one before the next group is checked.
				if(group_data.size()==1)
				{
					yhbsl += 1;//操作数+1
					cur_group++;//当前组+1,取出下一组
					// Returns to the condition page when cur_group passes the last index or
					// reaches 50. For example, 4 remaining groups and cur_group 4 end the walk.
					if(cur_group>resultList.size()-1||cur_group>=50)
					{
						rtn = "setcondition";
						return rtn;
					}
					// The next group is shown only if it has at least two records; otherwise rtn
					// stays "error".
					group_data = (List<Map<String, Object>>) resultList.get(cur_group).get("data");//取出处理后的下一组
					if(group_data.size()>=2)
					{
						rtn = "sucgroupdetail";
					}
					return rtn;
					
				}
				else
				{
					// Two or more records still left also count as one operation and move to the
					// next group. An empty group leaves rtn as "error".
					if(group_data.size()>=2)
					{
						yhbsl += 1;//操作数+1
		    			cur_group++;//当前组+1,取出下一组
		    			rtn = "sucgroupdetail";
		    			
					}
					return rtn;
				}
			}
			else
			{
				// mergeRecords failed, so its message is shown and rtn is still "error".
				addActionMessage(sr2.getRtnInfo());
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}
		return  rtn;
	}
	
	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}
	public List<Map> getFieldList() {
		return fieldList;
	}

	public void setFieldList(List<Map> fieldList) {
		this.fieldList = fieldList;
	}
	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	@Override
	public String getObjid() {
		return objid;
	}

	@Override
	public void setObjid(String objid) {
		this.objid = objid;
	}

	/**
	 * After any fetch this holds the obj value returned by the service, not the value bound from
	 * the request.
	 */
	public String getObj() {
		return obj;
	}
	public void setObj(String obj) {
		this.obj = obj;
	}
	
	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}
	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getRules() {
		return rules;
	}

	/**
	 * Expected as a JSON array of objects with fieldname, matchonly and chars, all read as
	 * strings; an empty string means no rules.
	 */
	public void setRules(String rules) {
		this.rules = rules;
	}

	public String getPagenum() {
		return pagenum;
	}

	public void setPagenum(String pagenum) {
		this.pagenum = pagenum;
	}

	public String getPagesize() {
		return pagesize;
	}

	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}
	public void setPage_end(int page_end) {
		this.page_end = page_end;
	}

	public int getTotal_group_num() {
		return total_group_num;
	}

	public void setTotal_group_num(int total_group_num) {
		this.total_group_num = total_group_num;
	}

	public int getTotal_record_num() {
		return total_record_num;
	}

	public void setTotal_record_num(int total_record_num) {
		this.total_record_num = total_record_num;
	}

	/**
	 * Ceiling of total groups over page size, as computed by the last successful fetch.
	 */
	public int getTotal_page_num() {
		return total_page_num;
	}

	public void setTotal_page_num(int total_page_num) {
		this.total_page_num = total_page_num;
	}

	/**
	 * Holds at most one entry, keyed by obj, whose value is the condition map of paging values and
	 * raw inputs.
	 */
	public Map<String,Map<String, Object>> getConditionMap() {
		return conditionMap;
	}

	public void setConditionMap(Map<String,Map<String, Object>> conditionMap) {
		this.conditionMap = conditionMap;
	}

	public Map getCondition() {
		return condition;
	}

	public void setCondition(Map condition) {
		this.condition = condition;
	}

	/**
	 * Zero-based index into the groupdata list exposed by getGroupsMap.
	 */
	public int getCur_group() {
		return cur_group;
	}

	public void setCur_group(int cur_group) {
		this.cur_group = cur_group;
	}



	/**
	 * Increased only in merge, by one for each group step that merge completes.
	 */
	public int getYhbsl() {
		return yhbsl;
	}



	public void setYhbsl(int yhbsl) {
		this.yhbsl = yhbsl;
	}



	public List<Map> getListObj() {
		return listObj;
	}



	public void setListObj(List<Map> listObj) {
		this.listObj = listObj;
	}



	/**
	 * Rebuilt by every fetching handler with count, groupsize, groupdata and cost; each groupdata
	 * entry keeps its records under data.
	 */
	public Map<String, Object> getGroupsMap() {
		return groupsMap;
	}



	public void setGroupsMap(Map<String, Object> groupsMap) {
		this.groupsMap = groupsMap;
	}



	public String getSearchKeyWord() {
		return searchKeyWord;
	}



	public void setSearchKeyWord(String searchKeyWord) {
		this.searchKeyWord = searchKeyWord;
	}



	public String getStatetype() {
		return statetype;
	}



	public void setStatetype(String statetype) {
		this.statetype = statetype;
	}



	/**
	 * JSON array text of the head labels from the last successful queryList in jumpMerge.
	 */
	public String getHeadLabel() {
		return headLabel;
	}



	public void setHeadLabel(String headLabel) {
		this.headLabel = headLabel;
	}
	@Override
	public String getAjax() {
		return ajax;
	}

	@Override
	public void setAjax(String ajax) {
		this.ajax = ajax;
	}



	public String getMergeResult() {
		return mergeResult;
	}



	/**
	 * Bound from the merge form as JSON text; merge reads from it both the fields to merge and the
	 * ids to drop.
	 */
	public void setMergeResult(String mergeResult) {
		this.mergeResult = mergeResult;
	}



	public int getDisnum() {
		return disnum;
	}



	public void setDisnum(int disnum) {
		this.disnum = disnum;
	}
	
}
