package com.kportal.core.config;

import java.lang.reflect.Field;
import java.util.Properties;

/**
 * Lets a test change a setting of core.properties after PropertyHelper has read it.
 */
public final class CorePropertiesDeTest {

	/**
	 * @return the previous value, to hand back to this method once the test is done
	 */
	public static String definir(String cle, String valeur) throws ReflectiveOperationException {
		Field champ = PropertyHelper.class.getDeclaredField("CORE_PROPERTIES");
		champ.setAccessible(true);
		Properties proprietes = (Properties) champ.get(null);
		String precedente = proprietes.getProperty(cle);
		if (valeur == null) {
			proprietes.remove(cle);
		} else {
			proprietes.setProperty(cle, valeur);
		}
		return precedente;
	}

}
