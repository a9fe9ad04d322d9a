// Stands in for DNS: every host name the code calls resolves to this machine, where the stand-ins listen.
package standin;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.net.spi.InetAddressResolver;
import java.net.spi.InetAddressResolverProvider;
import java.util.stream.Stream;

/** Found through META-INF/services on the test class path (src/test/resources). */
public class Loopback extends InetAddressResolverProvider {

	@Override
	public InetAddressResolver get(Configuration configuration) {
		return new InetAddressResolver() {
			@Override
			public Stream<InetAddress> lookupByName(String host, LookupPolicy policy) throws UnknownHostException {
				return Stream.of(InetAddress.getByAddress(host, new byte[] { 127, 0, 0, 1 }));
			}

			@Override
			public String lookupByAddress(byte[] addr) {
				return "localhost";
			}
		};
	}

	@Override
	public String name() {
		return "standin.Loopback";
	}
}
