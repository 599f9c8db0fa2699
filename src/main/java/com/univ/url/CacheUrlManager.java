package com.univ.url;

import com.jaldavex.jtf.core.ApplicationContextManager;
import com.univ.multisites.InfosSite;
import com.univ.multisites.dao.InfosSiteDao;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cache of the site aliases by host name (http and https), reloaded from the infosSiteDao bean of
 * the core context.
 */
public class CacheUrlManager {

	private static final Logger LOG = LoggerFactory.getLogger(CacheUrlManager.class);

	private static final CacheUrlManager INSTANCE = new CacheUrlManager();

	private volatile Map<String, String> aliasParHost = Collections.emptyMap();

	public static CacheUrlManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Reloads the cache on a background thread. A failed reload is logged and keeps the previous
	 * content.
	 */
	public void asyncRefresh() {
		Thread rechargement = new Thread(() -> {
			try {
				Map<String, String> hosts = new HashMap<>();
				for (InfosSite infosSite : ApplicationContextManager.getCoreContextBean(InfosSiteDao.ID_BEAN, InfosSiteDao.class).getListeInfosSites()) {
					for (String host : new String[] { infosSite.getHttpHostname(), infosSite.getHttpsHostname() }) {
						if (StringUtils.isNotBlank(host)) {
							hosts.put(host, infosSite.getAlias());
						}
					}
				}
				aliasParHost = hosts;
			} catch (Exception e) {
				LOG.error("Rechargement du cache des urls impossible", e);
			}
		}, "CacheUrlManager-refresh");
		rechargement.setDaemon(true);
		rechargement.start();
	}

}
