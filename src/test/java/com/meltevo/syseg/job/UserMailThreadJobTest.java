package com.meltevo.syseg.job;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import com.meltevo.dbu.opcf.TblOpOrganization;

import support.AppTestCase;

/**
 * Job 144 (user e-mails): mailing users from the user list runs in a thread of its own
 * (UserOperateFinishToSendEmail), which mails each chosen active user through the organization's
 * SMTP host, this machine, where the test takes the mail.
 */
public class UserMailThreadJobTest extends AppTestCase {

	@Test
	public void usersAreMailedFromABackgroundThread() throws Exception {
		loginAs(ADMIN);
		DButil.getPublicContext().performNonSelectingQuery(new SQLTemplate(TblOpOrganization.class,
				"update tbl_op_organization set emailaddress='127.0.0.1', emailname='crm@localhost', emailpw='pw'"));
		// no mail chosen: back to choosing one
		run("/user.action", "m", "sendemail", "checkedid", "0050000000000000001");
		assertEquals("choseemailid", result);

		List<String> recipients = Collections.synchronizedList(new ArrayList<String>());
		try (ServerSocket smtp = ReminderJobTest.smtpPort()) {
			Thread server = new Thread(() -> ReminderJobTest.takeMail(smtp, recipients));
			server.setDaemon(true);
			server.start();
			run("/user.action", "m", "sendemail", "checkedid", "0050000000000000001", "emailid", "zidingyi",
					"biaoti", "Welcome", "zhengwen", "Hello {!User.username}");
			assertEquals("sendsuccess", result);
			assertTrue(JobServerTestCase.await(() -> recipients.contains("<admin@example.com>")));
		}
	}
}
