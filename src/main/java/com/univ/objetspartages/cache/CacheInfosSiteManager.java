package com.univ.objetspartages.cache;

import com.jaldavex.jtf.core.ApplicationContextManager;
import com.univ.multisites.InfosSite;
import com.univ.multisites.dao.InfosSiteDao;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cache of the sites by alias, reloaded from the infosSiteDao bean of the core context.
 */
public class CacheInfosSiteManager {

	private static final Logger LOG = LoggerFactory.getLogger(CacheInfosSiteManager.class);

	private static final CacheInfosSiteManager INSTANCE = new CacheInfosSiteManager();

	private volatile Map<String, InfosSite> infosSitesParAlias = Collections.emptyMap();

	public static CacheInfosSiteManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Reloads the cache on a background thread. A failed reload is logged and keeps the previous
	 * content.
	 */
	public void asyncRefresh() {
		Thread rechargement = new Thread(() -> {
			try {
				Map<String, InfosSite> sites = new HashMap<>();
				for (InfosSite infosSite : ApplicationContextManager.getCoreContextBean(InfosSiteDao.ID_BEAN, InfosSiteDao.class).getListeInfosSites()) {
					sites.put(infosSite.getAlias(), infosSite);
				}
				infosSitesParAlias = sites;
			} catch (Exception e) {
				LOG.error("Rechargement du cache des sites impossible", e);
			}
		}, "CacheInfosSiteManager-refresh");
		rechargement.setDaemon(true);
		rechargement.start();
	}

}
