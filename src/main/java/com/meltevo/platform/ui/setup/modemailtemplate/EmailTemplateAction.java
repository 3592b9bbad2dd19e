/*
 * Manages e-mail templates: execute() routes each request to one handler by comparing m with fixed
 * strings. Each handler calls EmailTemplateBo, copies entries from the ServiceResult into fields,
 * and returns a result name for the view. Fields set before execute (template, related_to_id,
 * istext, ret, prefix) steer the handlers, while list, template, objlist and Mainbody are filled
 * for the view to read. On a failed result, the handler adds the returned info, or a localized
 * unknown-error message, as an action message and returns "setuperror". An exception is printed
 * and its text is added the same way.
 */
package com.meltevo.platform.ui.setup.modemailtemplate;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysEmailtemplate;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TranCharset;

import java.util.List;

/**
 * 电子邮件模版
 */
public class EmailTemplateAction extends BaseAction{
	private static final long serialVersionUID = 1L;

	@Override
	public String execute(){
		// Each branch compares a literal with m, so a null m matches none of them; any unmatched
		// value, null included, falls through to query() and the list view.
		if("tochose".equals(m))
			return toChose();
		if("toinsert".equals(m))
			return toInsert();
		if("save".equals(m))
			return toSave();
		if("delete".equals(m))
			return delete();
		if("edit".equals(m))
			return toedit();
		if("detail".equals(m))
			return detail();
		if("copy".equals(m))
			return copy();
		if("preview".equals(m))
			return preview();
		if("chose".equals(m))
			return chose();
		if("chosemore".equals(m))
			return chosemore();
		return query();
	}
	
	/*到选择模版*/
	private String toChose(){
		return "tochose";
	}
	
	/*到新增*/
	@SuppressWarnings("unchecked")
	private String toInsert(){
		// The result name picks the editor view: only istext equal to "false" gives "tohtml",
		// while null, "true" or any other value keeps "totxt".
		String ret = "totxt";
		if("false".equals(istext))
			ret = "tohtml";
		try{
			// Loads objlist and list from queryObject for the editor; if the call fails or throws,
			// both fields keep their prior values and the editor view is still returned.
			ServiceResult sr = bo.queryObject();
			if(sr.isSuccess()){
				objlist = (List)sr.get("objlist");
				list = (List<TpSysEmailtemplate>)sr.get("list");
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	/*保存*/
	@SuppressWarnings("unchecked")
	private String toSave(){
		ServiceResult sr = new ServiceResult();
		try{
			// A null template stops the save before any service call is made.
			if(template == null){
				this.addActionMessage("保存的对象不能为空，请重试");
				return "setuperror";
			}
			sr = bo.saveTemplate(template);
			if(sr.isSuccess()){
				// After a successful save, ret chooses the next view: "tochose" returns the
				// selection view directly, and any other value, null included, reloads the list
				// through query().
				if("tochose".equals(ret))
					return this.toChose();
				return this.query();
			}else{
				if(sr.getRtnInfo()!=null){
					this.addActionMessage(sr.getRtnInfo());
				}else
					this.addActionMessage(LocalUtils.getMessage("message.error.unknown"));
			}
		}catch(Exception e){
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "setuperror";
	}
	
	/*删除*/
	@SuppressWarnings("unused")
	private String delete(){
		// Both a null and an empty id are rejected with a message instead of being sent to the
		// delete service.
		if(id!=null&&!"".equals(id)){
			try{
				ServiceResult sr = bo.deleteTemplate(id);
				if(sr.isSuccess()){
					
					// A successful delete reuses query(), so the caller receives the refreshed
					// list view.
					return this.query();
				}else{
					if(sr.getRtnInfo()!=null){
						this.addActionMessage(sr.getRtnInfo());
					}else
						this.addActionMessage(LocalUtils.getMessage("message.error.unknown"));
				}
			}catch(Exception e){
				e.printStackTrace();
				this.addActionMessage(e.toString());
			}
		}else{
			this.addActionMessage("删除的对象不能为空");
		}
		return "setuperror";
	}
	
	/*到编辑*/
	@SuppressWarnings("unchecked")
	private String toedit(){
		if(id!=null&&!"".equals(id)){
			ServiceResult sr = new ServiceResult();
			try{
				sr = bo.queryTemplate(id);
				if(sr.isSuccess()){
					List<TpSysEmailtemplate> tlist = (List<TpSysEmailtemplate>)sr.get("list");
					// An empty result leaves template unchanged rather than failing, and the edit
					// view is still shown.
					if(tlist.size()>0)
						template = tlist.get(0);
					// The first result is cleared and replaced by the queryObject result, which
					// fills objlist and list for the edit form.
					sr.clear();
					sr = bo.queryObject();
					objlist = (List)sr.get("objlist");
					list = (List<TpSysEmailtemplate>)sr.get("list");
					return "edit";
				}else{
					if(sr.getRtnInfo()!=null){
						this.addActionMessage(sr.getRtnInfo());
					}else
						this.addActionMessage(LocalUtils.getMessage("message.error.unknown"));
				}
			}catch(Exception e){
				e.printStackTrace();
				this.addActionMessage(e.toString());
			}
		}else{
			this.addActionMessage("编辑的对象不能为空");
		}
		return "setuperror";
	}
	
	/*查看明细*/
	private String detail(){
		if(id!=null&&!"".equals(id)){
			ServiceResult sr = new ServiceResult();
			try{
				sr = bo.queryTemplate(id);
				if(sr.isSuccess()){
					// Requires the query to return at least one template, since element 0 is read
					// directly.
					list = (List<TpSysEmailtemplate>)sr.get("list");
					template = (TpSysEmailtemplate)list.get(0);
					// Only when isText is the string "true" is the body converted with textToHtml;
					// the converted body is also what is sent to AnalyticalByContext below.
					if("true".equals(template.getIsText()))
						template.setMainbody(TranCharset.textToHtml(template.getMainbody()));
					// With a non-empty related_to_id, the body and that id go to
					// AnalyticalByContext and the returned "context" string becomes Mainbody;
					// otherwise the body is shown as held in template.
					if(related_to_id!=null&&!"".equals(related_to_id)){
						sr = bo.AnalyticalByContext(template.getMainbody(), related_to_id);
						this.setMainbody((String)sr.get("context"));
						return "detail";
					}else{
						this.setMainbody(template.getMainbody());
						return "detail";
					}
					
				}else{
					if(sr.getRtnInfo()!=null){
						this.addActionMessage(sr.getRtnInfo());
					}else
						this.addActionMessage(LocalUtils.getMessage("message.error.unknown"));
				}
			}catch(Exception e){
				e.printStackTrace();
				this.addActionMessage(e.toString());
			}
		}else{
			this.addActionMessage("查看的对象不能为空");
		}
		return "setuperror";
	}
	
	/*到复制*/
	@SuppressWarnings("unchecked")
	private String copy(){
		if(id!=null&&!"".equals(id)){
			ServiceResult sr = new ServiceResult();
			try{
				sr = bo.queryTemplate(id);
				if(sr.isSuccess()){
					// This local list shadows the field, which is why the queryObject result is
					// assigned through this.list below.
					List<TpSysEmailtemplate> list = (List<TpSysEmailtemplate>)sr.get("list");
					if(list.size()>0)
						template = list.get(0);
					sr.clear();
					// As in toedit, objlist and the field list come from queryObject, so the copy
					// view gets the same form data as editing.
					sr = bo.queryObject();
					objlist = (List)sr.get("objlist");
					this.list = (List<TpSysEmailtemplate>)sr.get("list");
					return "copy";
				}else{
					if(sr.getRtnInfo()!=null){
						this.addActionMessage(sr.getRtnInfo());
					}else
						this.addActionMessage(LocalUtils.getMessage("message.error.unknown"));
				}
			}catch(Exception e){
				e.printStackTrace();
				this.addActionMessage(e.toString());
			}
		}else{
			this.addActionMessage("编辑的对象不能为空");
		}
		return "setuperror";
	}
	
	/*预览*/
	private String preview(){
		if(id!=null&&!"".equals(id)){
			try{
				ServiceResult sr = bo.queryTemplate(id);
				if(sr.isSuccess()){
					list = (List<TpSysEmailtemplate>)sr.get("list");
					// Follows detail but skips the text-to-HTML step, so the body is passed on as
					// stored.
					template = (TpSysEmailtemplate)list.get(0);
					if(related_to_id!=null&&!"".equals(related_to_id)){
						sr = bo.AnalyticalByContext(template.getMainbody(), related_to_id);
						this.setMainbody((String)sr.get("context"));
						return "preview";
					}else{
						this.setMainbody(template.getMainbody());
						return "preview";
					}
				}else{
					if(sr.getRtnInfo()!=null){
						this.addActionMessage(sr.getRtnInfo());
					}else
						this.addActionMessage(LocalUtils.getMessage("message.error.unknown"));
				}
			}catch(Exception e){
				e.printStackTrace();
				this.addActionMessage(e.toString());
			}
		}else{
			this.addActionMessage("非法操作");
		}
		return "setuperror";
	}
	
	/*选择模版*/
	private String chose(){
		try{
			// The boolean literal selects the boolean overload, so the query carries isenable=true
			// rather than an id.
			ServiceResult sr = bo.queryTemplate(true);
			if(sr.isSuccess()){
				list = (List<TpSysEmailtemplate>)sr.get("list");
				return "chose";
			}else{
				if(sr.getRtnInfo()!=null){
					this.addActionMessage(sr.getRtnInfo());
				}else
					this.addActionMessage(LocalUtils.getMessage("message.error.unknown"));
			}
		}catch(Exception e){
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "setuperror";
	}
	
	/*按前缀选择模版*/
	private String chosemore(){
		try{
			// prefix is passed as it stands, including null when none was set.
			ServiceResult sr = bo.queryMore(prefix);
			if(sr.isSuccess()){
				list = (List<TpSysEmailtemplate>)sr.get("list");
				return "chosemore";
			}else{
				if(sr.getRtnInfo()!=null){
					this.addActionMessage(sr.getRtnInfo());
				}else
					this.addActionMessage(LocalUtils.getMessage("message.error.unknown"));
			}
		}catch(Exception e){
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "setuperror";
	}
	
	/*默认查询*/
	private String query(){
		ServiceResult sr = new ServiceResult();
		try{
			// A null literal resolves to the String overload of queryTemplate, so the query is
			// sent with an id parameter of null.
			sr = bo.queryTemplate(null);
			if(sr.isSuccess()){
				list = (List<TpSysEmailtemplate>)sr.get("list");
				return "list";
			}else{
				if(sr.getRtnInfo()!=null){
					this.addActionMessage(sr.getRtnInfo());
				}else
					this.addActionMessage(LocalUtils.getMessage("message.error.unknown"));
			}
		}catch(Exception e){
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "setuperror";
	}
	
	/**
	 * The Bo has no fields, so this instance carries no state between calls.
	 */
	private EmailTemplateBo bo = new EmailTemplateBo();
	/**
	 * 邮件模版列表
	 */
	private List list;
	/**
	 * 邮件模版
	 */
	private TpSysEmailtemplate template;
	/**
	 * 相关项ID
	 */
	private String related_to_id;
	
	/**
	 * Body text for the detail and preview views, set through setMainbody after the optional
	 * AnalyticalByContext step.
	 */
	private String Mainbody;
	/**
	 * 对象列表(制作模版时使用)
	 */
	@SuppressWarnings("unchecked")
	private List objlist;
	
	/**
	 * Compared only with "false" in toInsert to choose between the two editor views.
	 */
	private String istext;
	
	/**
	 * Read by toSave: "tochose" sends a successful save to the selection view.
	 */
	private String ret;
	
	/**
	 * Passed to queryMore by chosemore.
	 */
	private String prefix;
	
	public List getList() {
		return list;
	}
	public void setList(List list) {
		this.list = list;
	}
	public TpSysEmailtemplate getTemplate() {
		return template;
	}
	public void setTemplate(TpSysEmailtemplate template) {
		this.template = template;
	}
	public String getRelated_to_id() {
		return related_to_id;
	}
	public void setRelated_to_id(String relatedToId) {
		related_to_id = relatedToId;
	}
	public String getMainbody() {
		return Mainbody;
	}
	public void setMainbody(String mainbody) {
		Mainbody = mainbody;
	}
	@Override
	@SuppressWarnings("unchecked")
	public List getObjlist() {
		return objlist;
	}
	@Override
	@SuppressWarnings("unchecked")
	public void setObjlist(List objlist) {
		this.objlist = objlist;
	}
	public String getIstext() {
		return istext;
	}
	public void setIstext(String istext) {
		this.istext = istext;
	}
	public String getRet() {
		return ret;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
}
