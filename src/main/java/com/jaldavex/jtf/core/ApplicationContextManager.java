package com.jaldavex.jtf.core;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Gives code outside Spring the beans of the core context. Declared first in the core context, so
 * that the beans created after it can already look others up.
 */
public class ApplicationContextManager implements ApplicationContextAware {

	private static ApplicationContext coreContext;

	@Override
	public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
		coreContext = applicationContext;
	}

	/**
	 * @return le bean d'id idBean du contexte core
	 */
	public static <T> T getCoreContextBean(final String idBean, final Class<T> type) {
		return coreContext.getBean(idBean, type);
	}

}
