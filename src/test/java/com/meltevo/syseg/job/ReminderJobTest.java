/*
 * Checks the reminder path of events end to end. Saving an event through the task action with a
 * future reminder must register a Quartz job in the "sms" group whose trigger starts at the
 * reminder minute, and a past reminder must register none. Saving the same event again must
 * register a "sendmail" job. That job is then fired at once while a minimal SMTP responder on
 * loopback port 25 records recipients, and the test waits until the owner's address arrives.
 * smtpPort and takeMail are public and static so other tests can take mail the same way.
 */
package com.meltevo.syseg.job;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Trigger;

import com.meltevo.dbu.opcf.TblOpOrganization;

/**
 * Job 141: a reminder set on an event is an SMS job of the job server, set again on edit it is an
 * e-mail job; when that fires, JobInvoker mails the reminder to the owner (through the
 * organization's SMTP host, this machine, where the test takes the mail).
 */
public class ReminderJobTest extends JobServerTestCase {

	/**
	 * Compares times to the minute, so a trigger starting at 14:05:00 matches a reminder computed
	 * as 14:05:37, because both format as "... 14:05".
	 */
	private static final SimpleDateFormat MINUTE = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Posts the task form and returns the row id looked up by subject, so subjects must be unique
	 * within the table or get(0) may return a different row.
	 */
	private String saveEvent(String id, String subject, Date remind) throws Exception {
		String[] fields = { "m", "save", "obj.subject", subject, "obj.isTask", "0", "obj.begintime", "2030-03-02 09:00",
				"obj.endtime", "2030-03-02 10:00", "obj.issms", "true", "obj.remindertime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(remind),
				"obj.belongtoid", "0050000000000000001", "obj.id", id };
		// With a null id the last two entries ("obj.id" and the id) are dropped, 18 down to 16, so
		// the action creates a row; with an id it saves that row.
		run("/task.action", id == null ? java.util.Arrays.copyOf(fields, fields.length - 2) : fields);
		return (String) rows("select id from tp_sys_task where subject='" + subject + "'").get(0).get("ID");
	}

	/**
	 * Scans every job of the group and matches the "record_id" entry of its data map; returns null
	 * when no job carries that record.
	 */
	private JobKey jobOf(String group, String recordId) throws Exception {
		for (JobKey key : jobs(group)) {
			JobDetail detail = CCJobFactory.getScheduler().getJobDetail(key);
			if (recordId.equals(detail.getJobDataMap().getString("record_id"))) {
				return key;
			}
		}
		return null;
	}

	@Test
	public void remindersBecomeJobsAndMailTheOwner() throws Exception {
		loginAs(ADMIN);
		// The statement has no where clause, so every organization's mail host becomes loopback,
		// where takeMail listens.
		DButil.getPublicContext().performNonSelectingQuery(new SQLTemplate(TblOpOrganization.class,
				"update tbl_op_organization set emailaddress='127.0.0.1', emailname='crm@localhost', emailpw='pw'"));
		Date inAnHour = new Date(System.currentTimeMillis() + 3600 * 1000L);
		String review = saveEvent(null, "M18 review", inAnHour);
		String call = saveEvent(null, "M18 call", inAnHour);
		for (String id : new String[] { review, call }) {
			JobKey sms = jobOf("sms", id);
			assertNotNull(sms);
			// The first trigger of the job must start in the same minute as the reminder.
			Trigger t = CCJobFactory.getScheduler().getTriggersOfJob(sms).get(0);
			assertEquals(MINUTE.format(inAnHour), MINUTE.format(t.getStartTime()));
		}
		// a reminder already past is no job
		String past = saveEvent(null, "M18 past", new Date(System.currentTimeMillis() - 3600 * 1000L));
		assertNull(jobOf("sms", past));

		// Saving again with the existing id edits the review; this second save is what should
		// produce a "sendmail" job.
		saveEvent(review, "M18 review", inAnHour);
		JobKey mail = jobOf("sendmail", review);
		assertNotNull(mail);

		// Synchronized because the responder thread adds while the await condition reads from the
		// test thread.
		List<String> recipients = Collections.synchronizedList(new ArrayList<String>());
		// If port 25 cannot be bound, smtpPort skips the test. Closing the socket at the end makes
		// accept throw, which ends takeMail.
		try (ServerSocket smtp = ReminderJobTest.smtpPort()) {
			Thread server = new Thread(() -> takeMail(smtp, recipients));
			server.setDaemon(true);
			server.start();
			// Runs the job immediately instead of waiting an hour for its trigger.
			CCJobFactory.getScheduler().triggerJob(mail);
			assertTrue(await(() -> recipients.contains("<admin@example.com>")));
		}
		// Cleanup runs only when every assertion above has passed.
		exec("delete from tp_sys_task where subject like 'M18 %'");
	}

	/** The SMTP port of this machine (the organization's mail host); the test is skipped where it cannot be bound. */
	public static ServerSocket smtpPort() {
		try {
			return new ServerSocket(25, 5, InetAddress.getByName("127.0.0.1"));
		} catch (java.io.IOException e) {
			// Throws an assumption failure, so the test is reported as skipped and the return
			// below is not reached.
			org.junit.Assume.assumeNoException("SMTP port 25 cannot be bound here", e);
			return null;
		}
	}

	/** The least of an SMTP server: accepts every message and keeps its recipients. */
	public static void takeMail(ServerSocket smtp, List<String> recipients) {
		// Serves one connection at a time until the socket closes. Any exception, including the
		// one accept throws on close, ends the thread.
		while (!smtp.isClosed()) {
			try (Socket s = smtp.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				PrintWriter out = new PrintWriter(s.getOutputStream(), true);
				// SMTP requires the server to speak first, so the greeting is sent before any line
				// is read.
				out.print("220 localhost\r\n");
				out.flush();
				String line;
				while ((line = in.readLine()) != null) {
					String cmd = line.toUpperCase();
					if (cmd.startsWith("RCPT TO:")) {
						recipients.add(line.substring(8).trim());
					}
					// After DATA, replies 354 and discards body lines up to the lone "."
					// terminator. It then falls through to the 250 below, which accepts the
					// message.
					if (cmd.startsWith("DATA")) {
						out.print("354 go on\r\n");
						out.flush();
						while ((line = in.readLine()) != null && !".".equals(line)) {
						}
					} else if (cmd.startsWith("QUIT")) {
						// QUIT is answered with 221 alone; the break skips the 250.
						out.print("221 bye\r\n");
						out.flush();
						break;
					}
					out.print("250 ok\r\n");
					out.flush();
				}
			} catch (Exception e) {
				return;
			}
		}
	}
}
