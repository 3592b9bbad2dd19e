package standin.platform;

import com.meltevo.syseg.job.CCJobFactory;
import com.meltevo.syseg.job.JobForWs;

import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.quartz.SchedulerException;

/**
 * Stand-in for the platform's job server (settings key com.zentario.job.address): starts the
 * Quartz scheduler and registers each job it is sent through the application's own JobForWs /
 * JobMan, so that JobInvoker runs it at its time in this JVM.
 */
public class JobServer extends PlatformServer {

	private static final long serialVersionUID = 1L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		try {
			CCJobFactory.getScheduler().start();
		} catch (SchedulerException e) {
			throw new ServletException("Quartz scheduler did not start", e);
		}
	}

	@Override
	public void destroy() {
		try {
			CCJobFactory.getScheduler().shutdown();
		} catch (SchedulerException e) {
			log("Quartz scheduler did not shut down", e);
		}
		super.destroy();
	}

	/** "success" when the job was scheduled, "error" when not. */
	@Override
	public String registerJob(Map job) {
		return new JobForWs().register(job);
	}
}
