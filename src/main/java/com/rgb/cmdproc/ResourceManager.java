package com.rgb.cmdproc;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Loads the resource files bundled with the control panel.
 */
public class ResourceManager {

	/**
	 * The bytes of resource name under path, such as ("resources/images/", "logo_icon.gif").
	 * A missing resource throws an IllegalArgumentException.
	 */
	public static byte[] GetResource(String path, String name) {
		String fullName = path + name;
		InputStream in = ResourceManager.class.getClassLoader().getResourceAsStream(fullName);
		if (in == null) {
			throw new IllegalArgumentException("Resource not found: " + fullName);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalArgumentException("Resource not readable: " + fullName);
		}
	}
}
