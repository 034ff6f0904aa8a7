package stubs.nacos;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the "nacosService" bean that an application's Nacos naming integration provides:
 * instances are registered to it by service name, and getOneHealthyUrl answers with the URL of a
 * healthy one, or null when the service has none.
 */
public class NacosService {

	private final List<String[]> instances = new ArrayList<String[]>();

	public synchronized void registerInstance(String serviceName, String url, boolean healthy) {
		instances.add(new String[] { serviceName, url, String.valueOf(healthy) });
	}

	public synchronized String getOneHealthyUrl(String serviceName) {
		for (String[] instance : instances) {
			if (instance[0].equals(serviceName) && Boolean.parseBoolean(instance[2])) {
				return instance[1];
			}
		}
		return null;
	}
}
