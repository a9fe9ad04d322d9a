package standin;

import org.junit.rules.ExternalResource;

/** For a test: World seeded afresh and the web stand-in up (@Rule). */
public class WebServerRule extends ExternalResource {

	@Override
	protected void before() throws Throwable {
		World.reset();
		WebServer.start();
	}

	@Override
	protected void after() {
		WebServer.stop();
	}
}
