/*
 * Wraps each e-mail template operation as a call to the "Tp.Sys.EmailTemplate" service. Every
 * method builds a new ServiceCaller and adds an operationType equal to the name passed to execute,
 * plus that operation's arguments. It then returns the ServiceResult without inspecting it. No
 * state is kept between calls, so the methods can be called in any order.
 */
package com.meltevo.platform.ui.setup.modemailtemplate;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysEmailtemplate;

public class EmailTemplateBo
{
  public ServiceResult saveTemplate(TpSysEmailtemplate template)
    throws Exception
  {
    ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
    caller.addParameter("operationType", "save");
    caller.addParameter("template", template);
    return caller.execute("save");
  }
  
  public ServiceResult deleteTemplate(String id) throws Exception
  {
    ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
    caller.addParameter("id", id);
    caller.addParameter("operationType", "delete");
    return caller.execute("delete");
  }
  
  /**
   * Sends isenable as a Boolean object; the action's chose() passes true.
   */
  public ServiceResult queryTemplate(boolean isenable) throws Exception
  {
    ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
    caller.addParameter("operationType", "query");
    caller.addParameter("isenable", Boolean.valueOf(isenable));
    return caller.execute("query");
  }
  
  /**
   * Sends only the operation type, with neither id nor isenable.
   */
  public ServiceResult queryTemplate() throws Exception
  {
    ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
    caller.addParameter("operationType", "query");
    return caller.execute("query");
  }
  
  /**
   * id may be null: the action's query() calls this overload with a null literal to build the list
   * view.
   */
  public ServiceResult queryTemplate(String id) throws Exception
  {
    ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
    caller.addParameter("operationType", "query");
    caller.addParameter("id", id);
    return caller.execute("query");
  }
  
  /**
   * Sends raw body text with a record id; AnalyticalByTemplateId below uses the same operation but
   * sends a template id instead of the text.
   */
  public ServiceResult AnalyticalByContext(String context, String recordid) throws Exception
  {
    ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
    caller.addParameter("operationType", "Analytical");
    caller.addParameter("context", context);
    caller.addParameter("recordid", recordid);
    return caller.execute("Analytical");
  }
  
  public ServiceResult AnalyticalByTemplateId(String emailid, String recordid) throws Exception {
    ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
    caller.addParameter("operationType", "Analytical");
    caller.addParameter("id", emailid);
    caller.addParameter("recordid", recordid);
    return caller.execute("Analytical");
  }
  
  /**
   * The action reads "objlist" and "list" from this result when preparing its insert, edit and
   * copy views.
   */
  public ServiceResult queryObject() throws Exception
  {
    ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
    caller.addParameter("operationType", "queryObject");
    return caller.execute("queryObject");
  }
  
  /**
   * The action reads "list" from this result for the chosemore view.
   */
  public ServiceResult queryMore(String prefix) throws Exception
  {
    ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
    caller.addParameter("operationType", "querymore");
    caller.addParameter("prefix", prefix);
    return caller.execute("querymore");
  }
}
