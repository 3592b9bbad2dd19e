/*
 * Provides the shared add, delete, edit, detail, list and search request handlers for entity
 * pages, each calling an IBaseBo and turning its ServiceResult into an outcome string. Handlers
 * share the fields objid, obj and objlist, along with paging fields and rtnURL inherited from
 * BaseAction. On success they mostly return SUCCESS. They return "rtn_page" when rtnURL is set, or
 * the relationTable listing when both relationfield and relationvalue are set. A false isSuccess
 * or a thrown exception adds a message through addActionMessage and returns ERROR. Subclasses pass
 * the entity class and business object to the constructor and may override init,
 * searchButtonCondition and searchButtonExpression.
 */
package com.meltevo.platform.common.actions;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.SessionManage;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.common.exceptions.ServiceException;
import com.meltevo.platform.login.modlogin.LoginAction;
import com.meltevo.syseg.servicecore.QueryCondition;
import com.meltevo.util.TranCharset;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.exp.Expression;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 实体类的基础功能action的抽象类，继承BaseAction，添加了基础增删改查的方法
 */
public abstract class StdBaseAction extends BaseAction {
	private static final long serialVersionUID = 1L;
	protected static final Log log = LogFactory.getLog(LoginAction.class);
	/**
	 * Business object that every handler calls; it is set by the constructor or setBo, and no
	 * handler checks it for null.
	 */
	protected IBaseBo bo;
	/**
	 * Entity being worked on: a fresh instance from the constructor, replaced by editPage and
	 * detailPage with the first queried row, and passed unchanged to bo.add and bo.modify.
	 */
	protected Object obj;
	
	protected Class objClass;
	/**
	 * Builds obj with the class's no-argument constructor; if that throws InstantiationException
	 * or IllegalAccessException the trace is printed and obj stays null, so a later saveButton
	 * passes null to bo.add.
	 */
	public StdBaseAction(Class objClass,IBaseBo bo) {
		this.bo = bo;
		try {
			this.obj=objClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Clears the session state held by SessionManage before running the init hook, so init always
	 * runs against a cleared session; the result is always "success".
	 */
	public String initPage() {
		String rtnPage = "input";
		SessionManage.clearSession();
		rtnPage = "success";
		init();
		return rtnPage;
	}
	
	/**
	 * 在init方法中为obj设定某些属性。
	 * 继承类重写此方法
	 */
	public void init(){
		
	}
	
	/**
	 * 新加页面
	 * @return
	 */
	public String newPage() {
		setRelationfield(getRelationfield());
		setRelationvalue(getRelationvalue());
		return SUCCESS;
	}
	
	/**
	 * 新加后的保存
	 * @return
	 */
	public String saveButton() {
		try {
			
			currentPageURL = getCurPageURL();
			ServiceResult sr = bo.add(obj);
			if (sr.isSuccess()) {
				// Related-record context takes priority: after a successful add the handler lists
				// records matching relationfield = relationvalue instead of going to the usual
				// page.
				if (getRelationfield() != null && getRelationvalue() != null) {
					return relationTable();
				}
				if (rtnURL == null || rtnURL.equals("")) {
					// The key the service returns under "id" is kept in objid so the success page
					// can address the new record; a result without that key leaves objid null.
					this.objid = (String) sr.get("id");
					setRelationfield(getRelationfield());
					setRelationvalue(getRelationvalue());
					return SUCCESS;
				} else {
					return "rtn_page";
				}
			} else {
				// A failed result carries its reason in getRtnInfo, which becomes an action
				// message before the method falls through to ERROR.
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (BusiException e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		} catch (ServiceException e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return ERROR;
	}

	/**
	 * 删除操作
	 * @return
	 */
	public String deleteButton() {
		try {
			// objid must already hold the key of the record to delete.
			ServiceResult sr = bo.delete(objid);
			if (sr.isSuccess()) {
				if (getRelationfield() != null && getRelationvalue() != null) {
					return relationTable();
				}
				if (rtnURL == null || rtnURL.equals("")) {
					setRelationfield(getRelationfield());
					setRelationvalue(getRelationvalue());
					return SUCCESS;
				} else {
					return "rtn_page";
				}
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (BusiException e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		} catch (ServiceException e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return ERROR;
	}

	/**
	 * 编辑界面
	 * @return
	 */
	public String editPage() {
		try {
			ServiceResult sr=bo.queryById(objid);
			if (sr.isSuccess()) {
				// Only the first row of "objList" is used; an empty list throws
				// IndexOutOfBoundsException, which the generic catch turns into ERROR.
				obj=((List)sr.get("objList")).get(0);
				setRelationfield(getRelationfield());
				setRelationvalue(getRelationvalue());
				return SUCCESS;
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (BusiException e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		} catch (ServiceException e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		
		return ERROR;
	}

	/**
	 * 到编辑完成后点击保存按钮
	 * @return
	 */
	public String editSaveButton() {
		try {
			// obj carries the edited fields; here BusiException has no catch of its own and lands
			// in the generic branch below.
			ServiceResult sr=bo.modify(obj);
			if (sr.isSuccess()) {
				if (getRelationfield() != null && getRelationvalue() != null) {
					return relationTable();
				}
				if (rtnURL == null || rtnURL.equals("")) {
					setRelationfield(getRelationfield());
					setRelationvalue(getRelationvalue());
					return SUCCESS;
				} else {
					return "rtn_page";
				}
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
			// With a return URL set, the exception text goes back to that page instead of the
			// error view; tabs, newlines, form feeds and carriage returns are removed, so
			// "Exception: bad\nrow" becomes "Exception: badrow".
			try {
				if (rtnURL == null || rtnURL.equals("")) {
					return ERROR;
				}else{
					returnMessage = (e.toString()).replaceAll("[\\t\\n\\f\\r]*", "");
					return "rtn_page";
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return ERROR;
	}

	
	/**
	 * 详情页面
	 * @return
	 */
	public String detailPage() {
		currentPageURL = getCurPageURL();
		try {
			ServiceResult sr=bo.queryById(objid);
			// The first row is read before isSuccess is checked, so a result without a non-empty
			// "objList" ends in the generic catch rather than the else branch.
			obj=((List)sr.get("objList")).get(0);
			if (sr.isSuccess()) {
				if (getRelationfield() != null && getRelationvalue() != null) {
					return relationTable();
				}
				setRelationfield(getRelationfield());
				setRelationvalue(getRelationvalue());
				return SUCCESS;
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (BusiException e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		} catch (ServiceException e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return ERROR;
	}
	
	
	protected String objid;

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	protected List objlist;

	/**
	 * 实体列表界面
	 * @return
	 */
	public String listPage() {
		currentPageURL = getCurPageURL();
		try {
			// With relation context set, the unfiltered query is skipped and relationTable
			// supplies objlist and the totals.
			if (getRelationfield() != null && getRelationvalue() != null) {
				return relationTable();
			}
			// page and pageSize come from the inherited paging fields; the service reports
			// totalPage and totalCount, read back as Integer.
			ServiceResult sr=bo.queryAll(page,pageSize);
			if (sr.isSuccess()) {
				objlist = (List) sr.get("objList");
				totalPage=(Integer)sr.get("totalPage");
				totalCount=(Integer)sr.get("totalCount");
				
				//添加test
				list = new ArrayList();
				Map map = new HashMap();
				map.put("name", "bob");
				map.put("sex", "male");
				list.add(map);
				Map map2 = new HashMap();
				map2.put("name", "alice");
				map2.put("sex", "female");
				list.add(map2);
				
				
				return SUCCESS;
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (BusiException e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		} catch (ServiceException e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		
		return ERROR;
	}

	/**
	 * 搜索界面按默认条件搜索
	 * @return
	 */
	public String searchPage() {
		try {
			// Runs the same unfiltered paged query as listPage but without the relation shortcut.
			ServiceResult sr=bo.queryAll(page,pageSize);
			if (sr.isSuccess()) {
				objlist =(List)sr.get("objList");
				setRelationfield(getRelationfield());
				setRelationvalue(getRelationvalue());
				totalPage=(Integer)sr.get("totalPage");
				totalCount=(Integer)sr.get("totalCount");
				return SUCCESS;
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (BusiException e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		} catch (ServiceException e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		
		return ERROR;
	}

	/**
	 * 搜索界面点击搜索按钮搜索
	 * @return
	 */
	public String searchButton() {
		try {
			// A condition list wins over an expression; since both hooks return null by default,
			// the search then falls back to the unfiltered paged query.
			List<QueryCondition> conditionList=searchButtonCondition();//从方法searchButtonCondition中去取得搜索条件
			Expression queryExpression=searchButtonExpression();//从方法 searchButtonExpression中去取得搜索的Expression
			ServiceResult sr;
			if(conditionList!=null){
				sr=bo.search(conditionList,page,pageSize);
			}else if(queryExpression!=null){
				sr=bo.search(queryExpression,page,pageSize);
			}else{
				sr=bo.queryAll(page,pageSize);
			}
			if (sr.isSuccess()) {
				objlist = (List) sr.get("objList");
				setRelationfield(getRelationfield());
				setRelationvalue(getRelationvalue());
				totalCount=(Integer)sr.get("totalCount");
				totalPage=(Integer)sr.get("totalPage");
				return SUCCESS;
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (BusiException e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		} catch (ServiceException e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return ERROR;
	}
	
	
	
	/**
	 * Subclass hook: a non-null list makes searchButton search by these conditions.
	 */
	public List<QueryCondition> searchButtonCondition() {
		return null;
	}

	/**
	 * Consulted only when searchButtonCondition returns null; a non-null expression is passed to
	 * bo.search.
	 */
	public Expression searchButtonExpression() {
		return null;
	}
	
	
	protected String relationfield;
	protected String relationvalue;
	/**
	 * Display name sent with a relation request; relationTable caches it in the session under
	 * relationvalue.
	 */
	protected String relationname;
	
	/**
	 * Reads the name back from the session using relationvalue as the key, not the relationname
	 * field, and gives "" when nothing is cached; after relationTable ran with relationvalue "42",
	 * it returns the name stored under "42".
	 */
	public String getRelationname() {
		String name = (String)WebUtils.getSession().get(getRelationvalue());
	    if (name==null) name="";
		
		return name;
	}

	public void setRelationname(String relationname) {
		this.relationname = relationname;
	}
	
	public IBaseBo getBo() {
		return bo;
	}

	public void setBo(IBaseBo bo) {
		this.bo = bo;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public List getObjlist() {
		return objlist;
	}

	public void setObjlist(List objlist) {
		this.objlist = objlist;
	}

	public String getRelationfield() {
		return relationfield;
	}

	public void setRelationfield(String relationfield) {
		this.relationfield = relationfield;
	}

	public String getRelationvalue() {
		return relationvalue;
	}

	public void setRelationvalue(String relationvalue) {
		this.relationvalue = relationvalue;
	}
	
	private List list;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}


	/**
	 * 关联的页面
	 * @return
	 */
	public String relationTable() {
		currentPageURL = getCurPageURL();
		try {
			List condList=new ArrayList();
			// Filters with a single "precise" condition of relationfield equal to relationvalue,
			// paged like the other lists.
			QueryCondition cond=new QueryCondition("precise",getRelationfield(),getRelationvalue());
			condList.add(cond);
			ServiceResult sr=bo.search(condList,page,pageSize);
			setRelationfield(getRelationfield());
			setRelationvalue(getRelationvalue());
			totalPage=(Integer)sr.get("totalPage");
			totalCount=(Integer)sr.get("totalCount");
			// Caches the charset-converted relationname only when relationvalue is non-null and
			// not yet a session key, so the first name stored for a value stays; a later request
			// for "42" with a different name keeps the old one.
			if (getRelationvalue()!=null&&!WebUtils.getSession().containsKey(getRelationvalue())){
				WebUtils.getSession().put(getRelationvalue(),TranCharset.TranEncodeTOUTF8(relationname));
			}
			if (sr.isSuccess()) {
				objlist = (List) sr.get("objList");
				return SUCCESS;
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (BusiException e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		} catch (ServiceException e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return ERROR;
	}
	
}
