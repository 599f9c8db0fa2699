package com.kportal.core.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Reads the settings of core.properties, found on the classpath and loaded once.
 */
public class PropertyHelper {

	private static final String FICHIER_CORE = "core.properties";

	private static final Properties CORE_PROPERTIES = charger();

	private static Properties charger() {
		final Properties proprietes = new Properties();
		try (InputStream in = PropertyHelper.class.getClassLoader().getResourceAsStream(FICHIER_CORE)) {
			if (in == null) {
				throw new IllegalStateException(FICHIER_CORE + " introuvable dans le classpath");
			}
			proprietes.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException("Lecture de " + FICHIER_CORE + " impossible", e);
		}
		return proprietes;
	}

	/**
	 * @return la valeur de la propriété, null si elle est absente
	 */
	public static String getCoreProperty(final String key) {
		return CORE_PROPERTIES.getProperty(key);
	}

}
